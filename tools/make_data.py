#!/usr/bin/env python3
"""Writes blank placeholder game data into src/main/resources (standard library only).

Sprite files (*.dat) follow unnamed.SpriteSheet.load: objects (frames of shapes,
rect groups and point groups; animations of pages), images the loader reads, text groups.
Frames are plain rectangles with short text labels, screen 128x149.
Also writes plain PNGs and empty MIDI files.  Run: python3 tools/make_data.py
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

K, W, Y, RED, G = (0, 0, 0), (255, 255, 255), (255, 220, 0), (220, 30, 30), (100, 100, 100)
P, D, BL, LG = (232, 220, 180), (60, 50, 40), (30, 50, 100), (200, 200, 200)


# shapes: 1 filled rect, 2 outline rect, 3 text (align 0 left, 1 centre, 2 right), 6 sub-frame
def R(w, h, c, x, y): return (1, w, h, c, x, y)
def O(w, h, c, x, y): return (2, w, h, c, x, y)
def T(s, c, x, y, a=1, f=0): return (3, s, c, x, y, a, f)
def box(w, h, x, y, c=P): return [R(w, h, c, x, y), O(w, h, D, x, y)]


class Sheet:
    def __init__(self, texts=None):
        self.objs, self.labels = {}, []
        self.texts = texts or {}          # group -> list of strings (group 0 = labels)
        self.images = []                  # (path, regions) the loader reads

    def obj(self, o):
        return self.objs.setdefault(o, ({}, {}))

    def fr(self, o, i, shapes=(), r=(), p=()):
        self.obj(o)[0][i] = (list(shapes), r, p)

    def an(self, o, i, pages):
        self.obj(o)[1][i] = [pg + (0,) * (4 - len(pg)) for pg in pages]

    def label(self, s):
        if s not in self.labels:
            self.labels.append(s)
        return self.labels.index(s)

    def data(self):
        b = bytearray()
        put = lambda f, *v: b.extend(struct.pack('>' + f, *v))
        put('B', max(self.objs) + 1)
        for o in range(max(self.objs) + 1):
            frames, anims = self.objs.get(o, ({}, {}))
            put('iB', 0, max(frames, default=0) + 1)
            for i in range(max(frames, default=0) + 1):
                shapes, rects, points = frames.get(i, ([], (), ()))
                put('B', len(shapes))
                for s in shapes:
                    put('B', s[0])
                    if s[0] in (1, 2):
                        put('hhBBBhh', s[1], s[2], *s[3], s[4], s[5])
                    elif s[0] == 3:
                        put('BBBBBBBhh', 0, self.label(s[1]), *s[2], s[6], s[5], s[3], s[4])
                    else:
                        put('BBhh', *s[1:])
                for grp, fmt in ((rects, 'hhhh'), (points, 'hh')):
                    put('B', len(grp))
                    for g in grp:
                        put('B', len(g))
                        for v in g:
                            put(fmt, *v)
            put('B', max(anims, default=0) + 1)
            for i in range(max(anims, default=0) + 1):
                pages = anims.get(i, [(0, 0, 0, 0)])
                put('B', len(pages))
                for pg in pages:
                    put('BBhh', *pg)
        put('B', len(self.images))
        for path, regions in self.images:
            put('B', len(regions))
            for r in regions:
                put('hhhh', *r)
            put('H', len(path))
            b.extend(path.encode('ascii'))
        texts = dict(self.texts)
        texts[0] = self.labels
        assert len(self.labels) < 256
        put('B', max(texts) + 1)
        for g in range(max(texts) + 1):
            put('B', len(texts.get(g, [])))
            for s in texts.get(g, []):
                e = s.encode('ascii')
                put('H', len(e))
                b.extend(e)
        return bytes(b)

    def save(self, name):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(self.data())


def soft(left=None, right=None):
    s = [R(128, 16, K, 0, 133), R(128, 1, LG, 0, 133)]
    if left: s.append(T(left, W, 2, 136, 0))
    if right: s.append(T(right, W, 126, 136, 2))
    return s


def dialog(*lines):                       # yes/no box; object 0 frames 9, 10 mark Yes/No
    s = box(108, 62, 10, 44)
    for i, t in enumerate(lines):
        s.append(T(t, K, 64, 50 + 13 * i))
    return s + [T('Yes', K, 40, 82), T('No', K, 88, 82)] + soft('OK', 'Back')


def arrow(c, down):                       # triangle around x 0, 8 high
    return [R(2 + 2 * i, 2, c, -1 - i, 6 - 2 * i if down else 2 * i) for i in range(4)]


# ---------------------------------------------------------------- actors
FOOT = 8                                  # actors stand at the middle of their lane: drawn 8 px below it


def body(w, h, c, lab, dx=0, dy=0):
    x, y = dx - w // 2, dy - h + FOOT
    return [R(w, h, c, x, y), O(w, h, K, x, y), T(lab, W, dx, y + max(0, (h - 11) // 2))]


def pose(style, k, w, h, c, lab):
    side = w // 2
    if style in ('walk', 'run'): return body(w, h, c, lab, k % 2 * (style == 'run'), -(k % 2))
    if style == 'turn': return body(w, h, c, lab, 1 - 2 * k)
    if style in ('atk', 'fire'): return body(w, h, c, lab) + [R(3 + 3 * k, 2, Y, side, -h // 2 + FOOT)]
    if style == 'wind': return body(w, h, c, lab, -k) + [R(2, 6, Y, -side - 3 - k, -h + 2 + FOOT)]
    if style == 'work': return body(w, h, c, lab) + [R(3, 6, (150, 100, 50), side, -h + 3 * k + FOOT)]
    if style == 'roar': return body(w, h, c, lab) + [O(w + 4 * k + 4, h + 4 * k + 4, RED, -side - 2 * k - 2, -h - 2 * k - 2 + FOOT)]
    if style == 'fuse': return body(w, h, c, lab) + [R(2, 2 + k, Y, 0, -h - 2 - k + FOOT)]
    if style == 'die':
        hh = max(3, h * (3 - k) // 3)
        return [R(w, hh, G, -side, -hh + FOOT), O(w, hh, K, -side, -hh + FOOT)]
    if style == 'blast':
        r = 8 + 8 * k
        return [R(2 * r, r + 4, (255, 160 - 50 * k, 0), -r, -r - 4 + FOOT), O(2 * r, r + 4, RED, -r, -r - 4 + FOOT)]
    return body(w, h, c, lab)             # idle


def actor(sh, o, c, lab, anims, w=12, h=16, point=None):
    """anims: [(style, pages, ticks)]; point: (anim, page, (x, y)) = hit/shot point, page ticks 0."""
    n = 0
    for a, (style, pages, ticks) in enumerate(anims):
        pg = []
        for k in range(pages):
            pt = point and point[:2] == (a, k)
            sh.fr(o, n, pose(style, k, w, h, c, lab), p=[[point[2]]] if pt else ())
            pg.append((n, 0 if pt else ticks))
            n += 1
        sh.an(o, a, pg)


def hp_bars(sh, o, n, big=()):
    for i in range(n):
        sh.fr(o, i, r=[[(-10, -30 + FOOT, 20, 3) if i in big else (-8, -22 + FOOT, 16, 3)]])


# ---------------------------------------------------------------- texts
HELP = ("-Goal\nStop the monsters before they reach the left end of their lane.\n"
        "-Keys\nArrows: move the cursor.\nSelect (Enter/5): build on an empty cell, "
        "or open the panel of a building.\nRight soft key: back, or pause in a stage.\n"
        "-Cards\nGun: shoots monsters in its lane.\nCoin: gives 25 coins now and then.\n"
        "Wall: holds monsters back.\nBeam: fires a short beam.\nBomb: blasts monsters near it.\n"
        "Mine: one big hit.\n-Panel\nRepair: a worker fixes the building.\nSell: half the price back.")
ABOUT = ("Lane Defence\nVersion 1.0.0\nA MIDP 2.0 game\nfor 128x149 screens.\nArt and sound\n"
         "are blank\nplaceholders.\nUp/Down: scroll\nRight soft: back")
END = "#THE END\nThanks for playing!\n{1}\nAll monsters are gone.\nThe lanes are safe.\n#Lane Defence"
STORY = ("Monsters march out of the hills of three worlds. Your workers build guns, walls and "
         "traps in the lanes before the village. Hold every lane, earn coins and clear all "
         "eighteen stages!")
CREDITS = "Lane Defence\n-\nDesign\nPlaceholder team\n-\nCode\nPlaceholder team\n-\nArt\nPlain rectangles\n-\nSound\nSilence"
TIPS = ["A Coin card pays for itself after a while. Build it early.",
        "Walls hold monsters while your guns shoot them.",
        "A red light at the right edge warns of monsters in that lane.",
        "Sell a building to get half of its price back.",
        "Damaged buildings can be repaired by an idle worker.",
        "Mines hit once, but very hard.",
        "Bombs blast every monster close to them."]
WORLDS = ['Green Fields', 'Dry Canyon', 'Frozen Pass']
CARDS = ['Gun', 'C1', 'Coin', 'Wall', 'Beam', 'Bomb', 'C6', 'C7', 'Mine', 'C9', 'C10']
CARD_COL = [(90, 110, 160), G, (230, 190, 0), (150, 90, 40), (0, 190, 220), (60, 60, 60), G, G,
            (40, 110, 40), G, G]


def f_dat():                              # menus and in-game layout
    s = Sheet({1: [HELP, ABOUT, END], 2: [STORY, CREDITS], 5: TIPS})
    # ActionThread loads images 0 and 1 of the menus (drawn by no frame)
    s.images = [('/standard/star.png', [(0, 0, 16, 16)]), ('/standard/soft.png', [(0, 0, 40, 17)])]
    # object 0: soft keys (0, 11-19) and yes/no markers (9 = left choice, 10 = right)
    s.fr(0, 0, soft('Select', 'Back'))
    s.fr(0, 9, [O(36, 15, RED, 22, 80), R(3, 5, RED, 18, 85)])
    s.fr(0, 10, [O(36, 15, RED, 70, 80), R(3, 5, RED, 66, 85)])
    s.fr(0, 11, [R(128, 1, LG, 0, 133)])
    s.fr(0, 12, [R(128, 16, K, 0, 133)])
    s.fr(0, 13, [T('Back', W, 126, 136, 2)])
    s.fr(0, 14, [T('OK', W, 2, 136, 0)])
    s.fr(0, 15, [R(128, 1, LG, 0, 133)])
    s.fr(0, 16, [T('Menu', W, 126, 136, 2)])
    s.fr(0, 17, [T('Next', W, 126, 136, 2)])
    s.fr(0, 18, [T('Yes', W, 2, 136, 0), T('No', W, 126, 136, 2)])
    s.fr(0, 19, [T('Select', W, 2, 136, 0)])
    # object 1: main menu (horizontal entries 1-5), title, continue/new, confirms
    s.fr(1, 0, [R(128, 149, (20, 40, 80), 0, 0), T('LANE DEFENCE', Y, 64, 24, 1, 2)] + box(84, 18, 22, 96)
         + [T('<', W, 14, 99), T('>', W, 114, 99)] + soft('Select', 'Exit'))
    for i, t in enumerate(['Start', 'Exit', 'Sound', 'Help', 'About']):
        s.fr(1, 1 + i, [T(t, K, 64, 99)])
    for i in range(2):
        s.fr(1, 7 + i, box(84, 36, 22, 56) + [R(80, 14, Y, 24, 59 + 16 * i),
                                               T('New game', K, 64, 60), T('Continue', K, 64, 76)])
    s.fr(1, 9, dialog('Start a new game?', 'Progress is lost.'))
    s.fr(1, 10, dialog('Exit the game?'))
    s.fr(1, 11, [R(4, 4, Y, 0, 70)])
    s.an(1, 0, [(11, 2, x) for x in range(4, 124, 12)])
    title = [R(128, 149, BL, 0, 0), T('LANE', Y, 64, 40, 1, 2), T('DEFENCE', Y, 64, 58, 1, 2)]
    s.fr(1, 15, title + [T('Press any key', W, 64, 110)])
    s.fr(1, 16, title)
    s.an(1, 1, [(15, 8), (16, 4)])
    # object 2: loading dialog (anim 0 bar, anim 1 tip box: rect0 line, rect1 view; frame 4 text width)
    for k in range(3):
        s.fr(2, k, [T('LOADING', W, 64, 112), O(82, 7, W, 23, 128), R(26 * (k + 1), 5, Y, 24, 129)])
    s.an(2, 0, [(0, 4), (1, 4), (2, 4)])
    s.fr(2, 3, [R(112, 84, (40, 40, 90), 8, 14), O(112, 84, W, 8, 14), T('TIP', Y, 64, 17)],
         r=[[(14, 32, 100, 12), (14, 32, 100, 60)]])
    s.an(2, 1, [(3, 10)])
    s.fr(2, 4, r=[[(14, 32, 100, 12)]])
    # object 3: story box (rect0 line, rect1 view)
    s.fr(3, 0, box(112, 108, 8, 18) + soft(None, 'Skip'), r=[[(14, 24, 100, 12), (14, 24, 100, 96)]])
    s.an(3, 0, [(0, 1)])
    # object 4: level select
    s.fr(4, 0, [R(128, 149, (30, 60, 30), 0, 0), T('SELECT STAGE', W, 64, 3)] + soft('Select', 'Back'))
    s.fr(4, 1, p=[[(8, 38), (0, 117)], [(150 + k // 2 * 40, 44 + k % 2 * 40) for k in range(6)],
                  [(4, 18), (46, 18), (88, 18)]])
    for i in range(3):
        lab = 'W%d' % (i + 1)
        s.fr(4, 2 + i, [R(36, 14, (200, 160, 40), 0, 0), T(lab, K, 18, 1)])
        s.fr(4, 5 + i, [R(36, 14, Y, 0, 0), O(36, 14, W, 0, 0), T(lab, K, 18, 1)])
        s.fr(4, 8 + i, [R(36, 14, G, 0, 0), T(lab, LG, 18, 1)])
        s.fr(4, 54 + i, [R(112, 18, (150, 40, 40), 0, 58), T(WORLDS[i], W, 56, 61)])
        for j in range(6):
            s.fr(4, 21 + i * 6 + j, box(112, 76, 0, 0) + [T('Stage %d-%d' % (i + 1, j + 1), K, 56, 4),
                                                          T(WORLDS[i], K, 56, 20)])
    for j in range(6):
        s.fr(4, 11 + j, [R(28, 28, (60, 120, 200), 0, 0), O(28, 28, W, 0, 0), T(str(j + 1), W, 14, 8)])
    s.fr(4, 17, [R(28, 28, G, 0, 0), O(28, 28, LG, 0, 0), T('-', LG, 14, 8)])
    s.fr(4, 18, [O(30, 30, Y, -1, -1), O(32, 32, Y, -2, -2)])
    s.fr(4, 19, [R(128, 16, K, 0, 0), T('Left/Right: world', W, 64, 2)])
    s.fr(4, 20, box(112, 76, 0, 0) + [T('Choose a world', K, 56, 4), T('Left/Right: world', K, 56, 24),
                                      T('Select: stages', K, 56, 38)])
    s.fr(4, 40, [R(6, 6, RED, 24, -2)])
    s.an(4, 1, [(40, 4), (41, 4)])
    # object 5: sound screen
    s.fr(5, 0, box(104, 58, 12, 44) + [T('Select: on/off', K, 64, 86)] + soft(None, 'Back'))
    s.fr(5, 1, [T('SOUND', K, 64, 48)])
    s.fr(5, 11, [T('OFF', RED, 64, 66, 1, 1)])
    s.fr(5, 13, [T('ON', (0, 140, 0), 64, 66, 1, 1)])
    # objects 6, 7: help / about (rect0 line, rect1 view; points: up and down arrow)
    for o, t in ((6, 'HELP'), (7, 'ABOUT')):
        s.fr(o, 0, box(116, 110, 6, 20) + [T(t, K, 64, 22)] + soft(None, 'Back'),
             r=[[(10, 38, 100, 12), (10, 38, 100, 84)]], p=[[(116, 40), (116, 112)]])
    # object 8: in-game HUD
    s.fr(8, 0, p=[[(44, 4), (122, 4)]])
    s.fr(8, 1, [R(128, 20, LG, 0, 0), R(128, 1, D, 0, 20)])
    s.an(8, 0, [(1, 1)])
    s.fr(8, 5, [R(10, 12, RED, 80, 4), R(2, 2, W, 82, 7), R(2, 2, W, 86, 7)])
    s.fr(8, 6, [R(10, 12, RED, 80, 4)])
    s.an(8, 1, [(5, 12), (6, 2)])
    s.fr(8, 10, [R(10, 10, (240, 190, 0), 4, 5), O(10, 10, D, 4, 5)])
    s.fr(8, 11, [R(6, 10, (240, 190, 0), 6, 5), O(6, 10, D, 6, 5)])
    s.an(8, 2, [(10, 6), (11, 3)])
    s.fr(8, 12, [O(20, 20, Y, 0, 0)])
    s.fr(8, 13, [O(20, 20, RED, 0, 0), O(18, 18, RED, 1, 1)])
    s.an(8, 3, [(12, 4), (13, 4)])
    s.fr(8, 2, box(120, 68, 4, 22) + [T('Build', K, 64, 22)], r=[[(8, 34, 28, 26), (8, 34, 112, 52)]])
    for i in range(2):
        s.fr(8, 3 + i, box(64, 36, 32, 44) + [R(60, 14, Y, 34, 47 + 16 * i),
                                              T('Repair', K, 64, 48), T('Sell', K, 64, 64)])
    for i, c in enumerate([G, (0, 200, 0), (0, 200, 255)]):
        s.fr(8, 7 + i, [R(4, 4, c, 15, 1)])
    # object 10: pause menu (13-17), quit (1) and restart (2) confirms
    s.fr(10, 1, dialog('Quit to the menu?'))
    s.fr(10, 2, dialog('Restart the stage?'))
    for i in range(5):
        s.fr(10, 13 + i, box(84, 84, 22, 30) + [R(80, 14, Y, 24, 33 + 15 * i)] +
             [T(t, K, 64, 34 + 15 * j) for j, t in enumerate(['Resume', 'Restart', 'Sound', 'Help', 'Quit'])])
    # object 11: result strip (points: x of "now" and "bonus" columns; rows 2-5)
    s.fr(11, 0, box(116, 84, 6, 28) + [T('RESULT', K, 64, 30), T('now', D, 84, 40, 2), T('bonus', D, 120, 40, 2)],
         p=[[(84, 0), (120, 0)]])
    s.fr(11, 1, [R(108, 1, D, 10, 53)])
    for i, t in enumerate(['Coins', 'Lost', 'Built', 'Total']):
        y = 56 + 13 * i + 2 * (i == 3)
        s.fr(11, 2 + i, [T(t, K, 10, y, 0)] + ([R(108, 1, D, 10, y - 2)] if i == 3 else []),
             r=[[(10, y, 110, 12)]], p=[[(120 if i == 3 else 10, y)]])
    s.an(11, 0, [(k, 6) for k in range(6)])
    # object 12: scroll arrows (0 up, 1 up pressed, 2 down, 3 down pressed)
    for i in range(4):
        s.fr(12, i, arrow(RED if i % 2 else D, i > 1))
        s.an(12, i, [(i, 3 if i % 2 else 1)])
    s.fr(13, 0, dialog('Quit the game?'))
    s.fr(14, 0)
    # object 15: credits (rect0 view, rect1 line) and icon frame 1
    s.fr(15, 0, [R(112, 100, (90, 140, 200), 8, 24), O(112, 100, W, 8, 24)],
         r=[[(12, 28, 104, 92), (12, 28, 104, 12)]])
    s.fr(15, 1, [R(16, 10, Y, -8, 1), O(16, 10, D, -8, 1)])
    return s


def c_dat():                              # world backgrounds, cards, alerts, lane lights
    s = Sheet()
    for o, (c, c2) in enumerate([((60, 140, 60), (40, 100, 40)), ((190, 160, 90), (150, 120, 60)),
                                 ((200, 220, 240), (150, 170, 200))]):
        for a in range(3):
            s.fr(o, a, [R(256, 149, c, 0, 0), R(76, 60, c2, 180, 62), R(256, 11, c2, 0, 122), R(256, 16, K, 0, 133)]
                 + [R(6, 12, c2, x, 30 + 6 * ((x // 24 + a) % 3)) for x in range(8, 256, 24 - 4 * a)]
                 + [T('World %d' % (o + 1), c2, 250, 24, 2)], p=[[(0, 62)]])
            s.an(o, a, [(a, 1)])
    for i, t in enumerate(CARDS):
        s.fr(3, i, [R(22, 13, CARD_COL[i], 3, 12), O(22, 13, K, 3, 12), T(t, W, 14, 12)])
    s.fr(4, 0)
    for a, (t, c) in enumerate([('WAVE', (0, 120, 200)), ('FINAL WAVE', (200, 80, 0)), ('DANGER', RED)]):
        s.fr(4, a + 1, [R(128, 16, c, 0, 40), T(t, W, 64, 42)])
        s.an(4, a + 1, [(a + 1, 2, x) for x in (96, 64, 32, 0, 0, 0, 0, -32, -64, -96)])
    for o, t, c in ((5, 'STAGE CLEAR', (0, 120, 0)), (6, 'STAGE LOST', RED)):
        for k in range(5):
            s.fr(o, k, [R(24 * (k + 1), 20, c, 64 - 12 * (k + 1), 60)] + ([T(t, W, 64, 64)] if k > 2 else []))
        s.an(o, 0, [(k, 3) for k in range(5)])
    for k, c in enumerate([(90, 0, 0), (255, 40, 40)]):
        s.fr(7, k, [R(6, 8, c, 12, -14 + FOOT), O(6, 8, K, 12, -14 + FOOT)])
    s.an(7, 1, [(1, 2), (0, 2)] * 3)
    return s


UNIT = [('walk', 2, 3), ('atk', 3, 2), ('die', 3, 3), ('work', 2, 3), ('wind', 3, 2)]
MONSTER = [('walk', 2, 3), ('atk', 4, 2), ('die', 3, 3), ('turn', 2, 3), ('roar', 3, 3), ('run', 2, 2)]


def a_dat():                              # units 0, 1, 3; object 5 health bars
    s = Sheet()
    for o, c, lab in ((0, (40, 80, 200), 'S'), (1, (30, 150, 60), 'A'), (2, G, '?'), (3, (120, 40, 160), 'K'), (4, G, '?')):
        actor(s, o, c, lab, UNIT) if o in (0, 1, 3) else actor(s, o, c, lab, [(st, 1, 2) for st, n, t in UNIT], 4, 4)
    hp_bars(s, 5, 5)
    return s


def d_dat():                              # monsters 0-12 (11 = boss); object 13 health bars
    s = Sheet()
    cols = [(170, 40, 40), (200, 100, 0), (140, 0, 140), (90, 60, 30), (60, 60, 60)] + [G] * 6 + [(100, 0, 0), G]
    for o in range(13):
        big = o == 11
        actor(s, o, cols[o], 'B' if big else 'm%d' % o if o < 5 else '?', MONSTER,
              20 if big else 12, 26 if big else 16, (1, 2, (-12 if big else -8, (-14 if big else -10) + FOOT)))
    hp_bars(s, 13, 13, big=(11,))
    return s


def g_dat():                              # built objects by type (0, 2, 3, 4, 5, 8)
    s = Sheet()
    spec = {0: [('idle', 1, 6), ('fire', 4, 2), ('blast', 3, 2)], 5: [('idle', 2, 6), ('fuse', 3, 3), ('blast', 3, 2)],
            8: [('idle', 1, 6), ('blast', 3, 2), ('blast', 3, 2)]}
    spec[4] = spec[0]
    for o in range(9):
        w, h = {3: (16, 20), 8: (14, 11)}.get(o, (14, 16))
        actor(s, o, CARD_COL[o], CARDS[o][:2], spec.get(o, [('idle', 2, 6), ('fire', 3, 2), ('blast', 3, 2)]),
              w, h, (1, 2, (6, -10 + FOOT)) if o in (0, 4) else None)
    return s


def b_dat():                              # projectiles 0, 2, 4 (4 = beam)
    s = Sheet()
    for o, c in enumerate([Y, G, (200, 0, 200), G, None]):
        if c:
            for k in range(2):
                s.fr(o, k, [R(4 + k, 2, c, -2, -1)], r=[[(-2, -1, 4, 2)]])
            s.an(o, 0, [(0, 2), (1, 2)])
    s.fr(4, 0, [R(64, 3, (0, 200, 230), 0, -2), R(64, 1, W, 0, -1)], r=[[(0, -2, 64, 3)]])
    s.an(4, 0, [(0, 2)])
    for k in range(3):
        s.fr(4, 1 + k, [R(4 + 2 * k, 4 + 2 * k, W, 2 - k, -2 - k), O(8, 8, (0, 200, 230), 0, -4)], r=[[(0, -4, 8, 8)]])
    s.an(4, 1, [(1, 2), (2, 2), (3, 2)])
    return s


def e_dat():                              # loading animation (absolute)
    s = Sheet()
    for k in range(4):
        s.fr(0, k, [T('LOADING' + '.' * k, W, 64, 60), O(82, 7, W, 23, 80), R(20 * (k + 1), 5, Y, 24, 81)])
    s.an(0, 0, [(k, 3) for k in range(4)])
    return s


# ---------------------------------------------------------------- PNG and MIDI
def png(name, w, h, colour):
    """colour(x, y) -> (r, g, b); RGB, 8 bit, no interlace."""
    raw = b''.join(b'\0' + bytes(v for x in range(w) for v in colour(x, y)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(os.path.join(OUT, 'standard', name), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def framed(w, h, c, edge=W):
    return lambda x, y: edge if x in (0, w - 1) or y in (0, h - 1) else c


def midi(path):
    with open(os.path.join(OUT, path), 'wb') as f:
        f.write(b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\x00\xff\x2f\x00')


def main():
    os.makedirs(os.path.join(OUT, 'standard'), exist_ok=True)
    for name, make in (('e', e_dat), ('f', f_dat), ('c', c_dat), ('g', g_dat), ('a', a_dat), ('d', d_dat), ('b', b_dat)):
        make().save(name + '.dat')
    bands = [(40, 80, 160), (40, 140, 60), (160, 60, 40), (120, 120, 120), (90, 60, 140)]
    for name, w, h, c in (('star.png', 16, 16, framed(16, 16, Y, (200, 120, 0))),
                          ('soft.png', 40, 85, lambda x, y: W if y % 17 in (0, 16) else bands[y // 17]),
                          ('gamelogo.png', 60, 40, framed(60, 40, BL, Y)),
                          ('sound.png', 40, 16, framed(40, 16, (0, 140, 0))),
                          ('cmcc.png', 60, 40, framed(60, 40, (0, 90, 170))),
                          ('sp.png', 60, 40, framed(60, 40, (170, 60, 0))),
                          ('cp.png', 60, 40, framed(60, 40, (0, 130, 90))),
                          ('last.png', 60, 40, framed(60, 40, (90, 90, 90)))):
        png(name, w, h, c)
    midi('standard/sound.mid')
    midi('1.mid')


if __name__ == '__main__':
    main()
