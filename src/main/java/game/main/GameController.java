/*
 * Runs the game's front-end screens as one state machine on a 128 by 149 canvas: update reads key
 * input and moves the current screen on, and paint draws that screen, both switching on the same
 * integer state. Screens hand off either by setting state directly or through open methods that
 * lazily build their sprites and text before switching. Fields such as the menu cursor, stage page
 * and slot, and list offsets therefore persist between screens. Loading steps go through a
 * background ActionThread: a screen sets its action, keeps calling request while it is not
 * pending, and moves on once it stays idle.
 */
package game.main;

import unnamed.KeyState;
import unnamed.MusicManager;
import unnamed.Cursor;
import unnamed.Painter;
import unnamed.Platform;
import unnamed.RandomUtil;
import unnamed.Button;
import unnamed.SpriteSheet;
import unnamed.SplashScreen;
import unnamed.TextSheetReader;
import unnamed.Timer;
import unnamed.VolumeSettings;

public final class GameController {

    /**
     * Returns the most recently constructed controller, or null if none has been built yet.
     */
    public static GameController getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package creates the controller; each construction
     * replaces the shared instance.
     */
    GameController(MIDlet midlet) {
        instance = this;
        this.midlet = midlet;
    }

    /**
     * Starts the background loop on the first call and restarts the splash sequence (action 0,
     * state 1) on every call.
     */
    public final void startLoop() {
        // The isAlive guard keeps start from being called a second time on the same thread object.
        if (!gameLoop.isAlive()) {
            gameLoop.setPriority(1);
            gameLoop.start();
        }
        gameLoop.setAction(0);
        state = 1;
    }

    public final void quitGame() {
        SplashScreen.openLink(midlet);
    }

    /**
     * Inside the game (state 15) the game screen resumes; states 14, 2 and 11 ignore the call, and
     * every other state resumes the last music.
     */
    public final void handleBack() {
        if (state == 15) {
            GameScreen.getInstance().resume();
            return;
        }
        if (state == 14) {
            return;
        }
        if (state == 2) {
            return;
        } else if (state == 11) {
            return;
        } else {
            MusicManager.resumeLast();
            return;
        }
    }

    /**
     * Clears the whole canvas to colour 0, then draws only the current state's screen, so screens
     * never paint over stale content.
     */
    public final void paint(Painter painter) {
        painter.setColor(0);
        painter.fillRect(0, 0, 128, 149);
        painter.setFont(0);
        switch (state) {
            case 1:
                SplashScreen.render(painter, 128, 149);
                break;

            case 2:
                SplashScreen.renderIntro(painter, 128, 149);
                break;

            case 15:
                GameScreen.getInstance().render(painter);
                break;

            // Two frames are stacked: a fixed panel and a highlight whose frame number is 9 plus
            // the current choice, so choice 1 shows frame 10.
            case 13:
                drawFrame(painter);
                map.paintFrame(painter, 0, 0, null, 1, 9, 0, 0, 0);
                map.paintFrame(painter, 0, 0, null, 0, 9 + confirmChoice, 0, 0, 0);
                break;

            case 11:
                drawConfirm(painter);
                break;

            case 9:
                drawItemList(painter);
                break;

            case 16:
                drawFrame(painter);
                map.paintFrame(painter, 0, 0, null, 13, 0, 0, 0, 0);
                map.paintFrame(painter, 0, 0, null, 0, 9 + exitChoice, 0, 0, 0);
                break;

            case 12:
                drawFrame(painter);
                map.paintFrame(painter, 0, 0, null, 0, 0, 0, 0, 0);
                map.paintFrame(painter, 0, 0, null, 1, 7 + menuChoice, 0, 0, 0);
                break;

            case 14: {
                cancelSprite.draw(painter);
                okSprite.draw(painter);

                // Row 0 of the OK sprite's layout supplies the text origin and line height, and
                // row 1 supplies the clipping window and its height.
                short rows[][] = okSprite.getRows(0, 0, 0);
                painter.setRgb(255, 255, 255);
                String dialog[] = textPages[textPageIndex];
                short region[] = rows[0];
                short region2[] = rows[1];
                if (dialog != null) {
                    // The cache is reset only when a different page array is shown, so scrolling
                    // continues smoothly across repaints of the same page.
                    if (lines != dialog) {
                        lines = dialog;
                        lineHeight = region[3];
                        contentHeight = lines.length * lineHeight;
                        scrollY = 0;
                        viewHeight = region2[3];
                    }
                    // Text taller than the view scrolls upwards and wraps around
                    if (viewHeight < contentHeight) {
                        scrollY--;
                        if (scrollY <= -contentHeight) {
                            scrollY = 0;
                        }
                    }
                    int startIndex = Math.abs(scrollY) / lineHeight;
                    int offsetY = scrollY % lineHeight;
                    painter.setClip(region2[0], region2[1], region2[2], region2[3]);
                    // One extra line covers a partly visible line at the bottom; with viewHeight
                    // 35 and lineHeight 10 that is 4 lines, but never more than the page holds.
                    int lineCount = Math.min(lines.length, (viewHeight / lineHeight) + 1);
                    for (int index = 0; index < lineCount; index++) {
                        // The modulo wraps back to the first line, so the text repeats seamlessly
                        // while scrolling.
                        int lineIndex = (startIndex + index) % lines.length;
                        painter.drawString(lines[lineIndex], region[0], region[1] + offsetY + index * lineHeight, 0);
                    }
                    // The clip is restored to the full canvas so later drawing, such as the
                    // version text, is not cut off.
                    painter.setClip(0, 0, 128, 149);
                }
                break;
            }

            case 10:
                drawFrame(painter);
                map.paintFrame(painter, 0, 0, null, 7, 0, 0, 0, 0);
                short[] clip = map.getClipRect(7, 0, 0, 0, 0, 0, 0, 0, 0);
                painter.setColor(0);
                // Only visibleCount rows from itemOffset are drawn, one clip height apart, each
                // centred horizontally on the clip rectangle.
                for (int index = 0; index < visibleCount; index++) {
                    painter.drawString(
                            rows[itemOffset + index],
                            clip[0] + (clip[2] >> 1),
                            clip[1] + clip[3] * index,
                            17);
                }
                // The arrow limit equals the largest offset update allows, so the down arrow
                // disappears at the end of the list.
                drawArrows(painter, 7, 0, 0, itemOffset, 0, rows.length - visibleCount);
                break;

            case 8:
                map.paintFrame(painter, 0, 0, null, 4, 0, 0, 0, 0);
                // Each page button picks one of three frame bands: unselected pages use index plus
                // twice the button count, and the selected page uses index plus the count while
                // pages are browsed. With 3 buttons on page 1 in browse mode, frames 8, 6 and 10
                // are drawn.
                short points[][] = map.getClipPoints(4, 1, 2, 0, 0, 0, 0, 0);
                for (int index = 0; index < points.length; index++) {
                    int frame = index;
                    if (page != index) {
                        frame += points.length << 1;
                    } else if (cursorMode == 0) {
                        frame += points.length;
                    }
                    map.paintFrame(painter, points[index][0], points[index][1], null, 4, frame + 2, 0, 0, 0);
                }

                points = map.getClipPoints(4, 1, 0, 0, 0, 0, 0, 0);
                // The panel slides in proportion to leftScroll's progress; when the value equals
                // the max the ratio is 1 and the panel sits at x 208.
                int scaleX = (208 - points[0][0])
                        * TextSheetReader.scaleValue(leftScroll.getValue(), 2)
                        / TextSheetReader.scaleValue(leftScroll.getMax(), 2);
                // Frames from 21 onward show one frame per stage (page times 6 plus slot), and
                // frame 20 is shown while no slot is selected.
                if (slot >= 0) {
                    map.paintFrame(painter, points[0][0] + scaleX, points[0][1], null, 4, 21 + page * 6 + slot, 0, 0, 0);
                } else {
                    map.paintFrame(painter, points[0][0] + scaleX, points[0][1], null, 4, 20, 0, 0, 0);
                }

                if (cursorMode == 0) {
                    points = map.getClipPoints(4, 1, 0, 0, 0, 0, 0, 0);
                    int scaleRight = (208 - points[0][0])
                            * TextSheetReader.scaleValue(rightScroll.getValue(), 2)
                            / TextSheetReader.scaleValue(rightScroll.getMax(), 2);
                    map.paintFrame(painter, points[0][0] + scaleRight, points[0][1], null, 4, 54 + page, 0, 0, 0);
                }

                // points still holds the same anchors fetched above, so row 1 gives the vertical
                // slider, moved by the same leftScroll ratio over the height remaining below it.
                int scaleY = (149 - points[1][1])
                        * TextSheetReader.scaleValue(leftScroll.getValue(), 2)
                        / TextSheetReader.scaleValue(leftScroll.getMax(), 2);
                map.paintFrame(painter, points[1][0], points[1][1] + scaleY, null, 4, 19, 0, 0, 0);

                points = map.getClipPoints(4, 1, 1, 0, 0, 0, 0, 0);
                int offsetX = 0;
                int chosenIndex = -1;
                if (slot >= 0) {
                    // Stage icons move left by up to 140 pixels as leftScroll advances.
                    offsetX = -140
                            * TextSheetReader.scaleValue(leftScroll.getValue(), 2)
                            / TextSheetReader.scaleValue(leftScroll.getMax(), 2);
                    // Locked stages draw frame 17 and unlocked ones frame 11 plus their slot; the
                    // selected slot also gets frame 18 on top.
                    for (int index = 0; index < points.length; index++) {
                        int stageIndex = page * 6 + index;
                        if (!ProgressData.getInstance().isUnlocked(stageIndex)) {
                            map.paintFrame(painter, points[index][0] + offsetX, points[index][1], null, 4, 17, 0, 0, 0);
                        } else {
                            map.paintFrame(painter, points[index][0] + offsetX, points[index][1], null, 4, 11 + index, 0, 0, 0);
                            if (ProgressData.getInstance().isPlayableAt(stageIndex)) {
                                // The loop overwrites this on every match, so the cursor marks the
                                // highest playable slot on the page.
                                chosenIndex = index;
                            }
                        }
                        if (index == slot) {
                            map.paintFrame(painter, points[index][0] + offsetX, points[index][1], null, 4, 18, 0, 0, 0);
                        }
                    }
                }
                if (chosenIndex >= 0) {
                    cursorSprite.drawAt(painter, points[chosenIndex][0] + offsetX, points[chosenIndex][1]);
                }
                break;

            case 7:
                drawFrame(painter);
                gameSprite.draw(painter);
                painter.setColor(0);
                // Anchor row 1 is the message viewport and row 0 gives the line height in its
                // height column.
                short[][] clipPoints = map.getAnchors(3, 0, 0, 0, 0, 0, 0, 0);
                painter.setClip(clipPoints[1][0], clipPoints[1][1], clipPoints[1][2], clipPoints[1][3]);
                for (int index = 0; index < messages.length; index++) {
                    // Lines start just below the viewport and rise one pixel per scrollPos step;
                    // only lines between one line above the top and the bottom edge are drawn.
                    int y = clipPoints[1][1] + clipPoints[1][3] + index * clipPoints[0][3] - scrollPos;
                    if (y <= clipPoints[1][1] + clipPoints[1][3] && y >= clipPoints[1][1] - clipPoints[0][3]) {
                        painter.drawString(messages[index], clipPoints[1][0], y, 0);
                    }
                }
                painter.setClip(0, 0, 128, 149);
                break;

            case 6:
                drawFrame(painter);
                break;

            case 5:
                titleSprite.draw(painter);
                break;

            case 4:
                loadingSprite.draw(painter);
                break;

            case 3:
                drawFrame(painter);
                map.paintFrame(painter, 0, 0, null, 1, 10, 0, 0, 0);
                map.paintFrame(painter, 0, 0, null, 0, 9 + selectedOption, 0, 0, 0);
                break;
        }
        // The property is read on the first paint and cached, so later frames only compare
        // strings.
        if (appVersion == null) {
            appVersion = ((javax.microedition.midlet.MIDlet) midlet).getAppProperty("MIDlet-Version");
        }
        // Non-release builds show their version in the top-left corner
        if (!appVersion.endsWith("1.0.0")) {
            painter.setRgb(255, 0, 0);
            painter.drawString("Debug Ver " + appVersion + ",MFLIB Ver" + 78, 0, 0, 0);
        }
    }

    /**
     * Each state reads its keys through KeyState masks and may switch state; the key checks form
     * if/else chains, so only the first matching mask acts in one call.
     */
    public final void update() {
        switch (state) {
            case 1:
                if (KeyState.isPressed(2113)) {
                    SplashScreen.requestNext();
                } else if (KeyState.isPressed(2)) {
                    SplashScreen.requestSkip();
                }
                // Splash results 1 and 2 set sound on or off; result 3 starts loading and moves on
                // only when the background loop is idle.
                switch (SplashScreen.update()) {
                    case 1:
                        VolumeSettings.getInstance();
                        VolumeSettings.setSoundEnabled(true);
                        break;

                    case 2:
                        VolumeSettings.getInstance();
                        VolumeSettings.setSoundEnabled(false);
                        break;

                    case 3:
                        // A request is issued only while the loop is idle and has a non-negative
                        // action; once it is idle again the splash resources are released and
                        // loading begins.
                        if (!gameLoop.isPending() && gameLoop.getAction() >= 0) {
                            gameLoop.request();
                        }
                        if (!gameLoop.isPending()) {
                            SplashScreen.release();
                            fadeTimer = 0;
                            if (loadingSprite == null) {
                                loadingSprite = new Cursor(loadingMap);
                                loadingSprite.setModel(0);
                                loadingSprite.setAction(0);
                                loadingSprite.setLooping(true);
                            }
                            gameLoop.setAction(1);
                            state = 4;
                        }
                        break;
                }
                return;

            case 2:
                if (KeyState.isPressed(2113)) {
                    SplashScreen.requestNext();
                } else if (KeyState.isPressed(2)) {
                    SplashScreen.requestSkip();
                }
                // When the intro reports 0, the application asks the platform to quit.
                switch (SplashScreen.updateIntro(true)) {
                    case 0:
                        Platform.requestQuit();
                        break;
                }
                break;

            case 3:
                // Option 0 stops the music, requests a quit and clears the intro images; option 1
                // or mask 2 returns to the menu.
                if (KeyState.isPressed(1040)) {
                    selectedOption = 0;
                } else if (KeyState.isPressed(4128)) {
                    selectedOption = 1;
                } else if (KeyState.isPressed(2113)) {
                    switch (selectedOption) {
                        case 0:
                            MusicManager.stopAll();
                            Platform.requestQuit();
                            SplashScreen.clearIntroImages();
                            break;

                        case 1:
                            openMenu();
                            break;
                    }
                } else if (KeyState.isPressed(2)) {
                    openMenu();
                }
                return;

            case 4:
                // Loading lasts at least 30 updates and also waits for the background loop. After
                // that the loading sheet and sprite are released and nulled, and the title starts.
                fadeTimer++;
                loadingSprite.advance();
                if (!gameLoop.isPending() && gameLoop.getAction() >= 0) {
                    gameLoop.request();
                }
                if (!gameLoop.isPending() && fadeTimer >= 30) {
                    loadingSprite.release();
                    loadingSprite = null;
                    loadingMap.release();
                    loadingMap = null;
                    VolumeSettings.playMusic("1");
                    if (titleSprite == null) {
                        titleSprite = new Cursor(map);
                        titleSprite.setModel(1);
                        titleSprite.setAction(1);
                        titleSprite.setLooping(true);
                    }
                    state = 5;
                }
                return;

            case 5:
                titleSprite.advance();
                // isPressed(-1) is used here as the any-key test that leaves the title.
                if (KeyState.isPressed(-1)) {
                    openMenu();
                }
                return;

            case 6:
                menuSprite.advance();
                if (KeyState.isPressed(2)) {
                    exitChoice = 1;
                    state = 16;
                } else if (KeyState.isPressed(1040)) {
                    // The cursor wraps at both ends; with 5 entries, moving up from 0 gives 4.
                    menuCursor--;
                    if (menuCursor < 0) {
                        menuCursor = menuCount - 1;
                    }
                } else if (KeyState.isPressed(4128)) {
                    menuCursor++;
                    if (menuCursor >= menuCount) {
                        menuCursor = 0;
                    }
                } else if (KeyState.isPressed(2112)) {
                    // Each entry calls restoreCursor after switching, so the menu reopens on the
                    // same entry later.
                    switch (menuCursor + 1) {
                        case 1:
                            // Entry 1 shows the continue/reset prompt when progress is loaded, and
                            // otherwise plays the message crawl that leads to the stage grid.
                            if (ProgressData.getInstance().isLoaded()) {
                                openExit();
                            } else {
                                openMessages();
                            }
                            restoreCursor();
                            break;

                        case 2:
                            selectedOption = 1;
                            state = 3;
                            restoreCursor();
                            break;

                        case 3:
                            openConfirm();
                            restoreCursor();
                            break;

                        case 4:
                            openItemList();
                            restoreCursor();
                            break;

                        case 5:
                            // The visible row count is the viewport height divided by the line
                            // height; the text is loaded once and reused.
                            short[][] points = map.getAnchors(7, 0, 0, 0, 0, 0, 0, 0);
                            visibleCount = points[1][3] / points[0][3];
                            if (rows == null) {
                                rows = TextSheetReader.readLines(map, 1, 1, points[1][2]);
                            }
                            itemOffset = 0;
                            state = 10;
                            restoreCursor();
                            break;
                    }
                }
                return;

            case 7:
                // The crawl ends when scrollPos passes maxScroll or mask 2114 is pressed, and then
                // opens the stage grid with nothing selected.
                scrollPos++;
                if (scrollPos > maxScroll || KeyState.isPressed(2114)) {
                    target = 0;
                    openSaveSlots();
                }
                return;

            case 8:
                cursorSprite.advance();
                // Input waits until the slide-in animation has finished
                if (cursorMode == 0) {
                    // In browse mode leftScroll counts down to 0 first, then rightScroll fills; in
                    // slot mode leftScroll fills. Input is read only once leftScroll has reached
                    // the end for the current mode.
                    if (leftScroll.getValue() == 0 && !rightScroll.isFull()) {
                        rightScroll.add(1);
                    }
                    if (leftScroll.getValue() != 0) {
                        leftScroll.add(-1);
                        return;
                    }
                } else if (cursorMode == 1 && !leftScroll.isFull()) {
                    leftScroll.add(1);
                    return;
                }
                // Slots form a grid of 2 columns and 3 rows: slot % 2 is the column and slot / 2
                // the row, so slot 3 is column 1, row 1.
                if (KeyState.isPressed(260)) {
                    if (cursorMode == 1 && slot % 2 > 0) {
                        slot--;
                    }
                } else if (KeyState.isPressed(16392)) {
                    if (cursorMode == 1 && slot % 2 < 1) {
                        slot++;
                    }
                } else if (KeyState.isPressed(1040)) {
                    // In browse mode the vertical masks change the page instead, limited to pages
                    // 0 to 2, and the page highlight animation restarts.
                    if (cursorMode == 1) {
                        if (slot / 2 > 0) {
                            slot -= 2;
                        }
                    } else if (page > 0) {
                        page--;
                        rightScroll.setValue(0);
                    }
                } else if (KeyState.isPressed(4128)) {
                    if (cursorMode == 1) {
                        if (slot / 2 < 2) {
                            slot += 2;
                        }
                    } else if (page < 2) {
                        page++;
                        rightScroll.setValue(0);
                    }
                } else if (KeyState.isPressed(2113)) {
                    // The first confirm enters slot mode at slot 0; a later confirm on an unlocked
                    // stage stores its index and opens the dialog that starts the game.
                    if (slot < 0) {
                        cursorMode = 1;
                        slot = 0;
                        rightScroll.setValue(0);
                    } else if (slot >= 0) {
                        if (ProgressData.getInstance().isUnlocked(page * 6 + slot)) {
                            ProgressData.getInstance().setStageIndex(page * 6 + slot);
                            openDialog(15);
                        }
                    }
                } else if (KeyState.isPressed(2)) {
                    // Back leaves slot mode first, and only returns to the menu from browse mode.
                    if (cursorMode == 0) {
                        openMenu();
                    } else {
                        cursorMode = 0;
                        slot = -1;
                    }
                }
                return;

            case 9:
                updateItemList();
                return;

            case 10:
                // The offset is clamped to 0 and to rows.length - visibleCount, so the last page
                // of rows stays full.
                updateArrows(true);
                if (KeyState.isJustPressed(260)) {
                    itemOffset--;
                    if (itemOffset < 0) {
                        itemOffset = 0;
                    }
                } else if (KeyState.isJustPressed(16392)) {
                    itemOffset++;
                    if (itemOffset > rows.length - visibleCount) {
                        itemOffset = rows.length - visibleCount;
                    }
                } else if (KeyState.isPressed(2)) {
                    openMenu();
                }
                return;

            case 11:
                updateConfirm();
                return;

            // Choice 0 goes to the reset prompt with "no" preselected; choice 1 opens the stage
            // grid with nothing selected.
            case 12:
                if (KeyState.isPressed(260)) {
                    menuChoice = 0;
                } else if (KeyState.isPressed(16392)) {
                    menuChoice = 1;
                } else if (KeyState.isPressed(2113)) {
                    switch (menuChoice) {
                        case 0:
                            confirmChoice = 1;
                            state = 13;
                            break;

                        case 1:
                            target = 0;
                            openSaveSlots();
                            break;
                    }
                } else if (KeyState.isPressed(2)) {
                    openMenu();
                }
                return;

            // Choice 0 wipes progress, saves it and replays the message crawl; choice 1 or back
            // returns to the previous prompt.
            case 13:
                if (KeyState.isPressed(1040)) {
                    confirmChoice = 0;
                } else if (KeyState.isPressed(4128)) {
                    confirmChoice = 1;
                } else if (KeyState.isPressed(2113)) {
                    switch (confirmChoice) {
                        case 0:
                            ProgressData.getInstance().reset();
                            ProgressData.getInstance().save();
                            openMessages();
                            break;

                        case 1:
                            openExit();
                            break;
                    }
                } else if (KeyState.isPressed(2)) {
                    openExit();
                }
                return;

            // The dialog lasts more than 50 updates and until the background loop is idle, then
            // goes to the screen chosen by returnState.
            case 14:
                cancelSprite.advance();
                okSprite.advance();
                stateTimer++;
                if (!gameLoop.isPending() && gameLoop.getAction() >= 0) {
                    gameLoop.request();
                }
                if (!gameLoop.isPending() && stateTimer > 50) {
                    // Going into the game saves progress and resets the game screen before
                    // switching to it.
                    if (returnState == 15) {
                        ProgressData.getInstance().save();
                        GameScreen.getInstance().resetGame();
                        state = 15;
                    } else if (returnState == 6) {
                        openMenu();
                    } else {
                        openSaveSlots();
                    }
                }
                return;

            // Choice 0 stops the music and goes to the closing intro, which requests quit; back or
            // choice 1 returns to the menu.
            case 16:
                if (KeyState.isPressed(1040)) {
                    exitChoice = 0;
                } else if (KeyState.isPressed(4128)) {
                    exitChoice = 1;
                } else if (KeyState.isPressed(2113)) {
                    switch (exitChoice) {
                        case 0:
                            MusicManager.stopAll();
                            state = 2;
                            break;

                        case 1:
                            openMenu();
                            break;
                    }
                } else if (KeyState.isPressed(2)) {
                    openMenu();
                }
                return;

            case 15:
                GameScreen.getInstance().updateState();
                return;
        }
    }

    /**
     * A remembered cursor is used only if it lies strictly between -menuCount and menuCount.
     * Otherwise the cursor starts at 0.
     */
    private void openMenu() {
        VolumeSettings.playMusic("1");
        menuCount = 5;
        boolean restore = scrollOffset > -menuCount && scrollOffset < menuCount;
        if (restore) {
            menuCursor = scrollOffset;
        } else {
            menuCursor = 0;
        }
        if (menuSprite == null) {
            menuSprite = new Cursor(map);
            menuSprite.setModel(1);
            menuSprite.setAction(0);
            menuSprite.setLooping(true);
        }
        // Setting the marker to -menuCount means the next open starts at entry 0 unless
        // restoreCursor saves a position first.
        scrollOffset = -menuCount;
        state = 6;
    }

    /**
     * Saves the current entry so the next openMenu can restore it. For example, leaving from entry
     * index 3 reopens the menu on index 3.
     */
    private void restoreCursor() {
        scrollOffset = menuCursor;
    }

    /**
     * Draws the menu background and sprite, and the entry highlight only while the sprite is in
     * action 0.
     */
    private void drawFrame(Painter painter) {
        map.paintFrame(painter, 0, 0, null, 1, 0, 0, 0, 0);
        menuSprite.draw(painter);
        if (menuSprite.getAction() == 0) {
            map.paintFrame(painter, 0, 0, null, 1, menuCursor + 1, 0, 0, 0);
        }
    }

    /**
     * The text and its scroll length are built on the first call; later calls only restart the
     * crawl from 0.
     */
    private void openMessages() {
        VolumeSettings.playMusic("1");
        if (gameSprite == null) {
            gameSprite = new Cursor(map);
            gameSprite.setModel(3);
            gameSprite.setAction(0);
        }
        if (messages == null) {
            short[][] points = map.getAnchors(3, 0, 0, 0, 0, 0, 0, 0);
            messages = TextSheetReader.readLines(map, 2, 0, points[1][2]);
            // With a viewport 60 high, 10 lines and line height 12, maxScroll is 180; the last
            // line starts at offset 168 and has left the drawn range by then.
            maxScroll = points[1][3] + messages.length * points[0][3];
        }
        scrollPos = 0;
        state = 7;
    }

    /**
     * Chooses how openSaveSlots places the selection: 0 clears it, 1 goes to the next stage, 2 to
     * the stored world and level.
     */
    public final void setTarget(int value) {
        target = value;
    }

    /**
     * Each call resets both slide timers (left max 3, right max 5), so the grid always slides in
     * again.
     */
    private void openSaveSlots() {
        VolumeSettings.playMusic("1");
        leftScroll.setValue(0);
        leftScroll.setMax(3);
        rightScroll.setValue(0);
        rightScroll.setMax(5);
        if (cursorSprite == null) {
            cursorSprite = new Cursor(map);
            cursorSprite.setModel(4);
            cursorSprite.setAction(1);
            cursorSprite.setLooping(true);
        }
        if (target == 0) {
            ProgressData.getInstance().setStageIndex(-1);
            page = 0;
            slot = -1;
            cursorMode = 0;
        } else if (target == 1) {
            // The next stage is capped at the last unlocked one; stage index 7 with 20 unlocked
            // gives 8, which is page 1, slot 2.
            int nextStage = Math.min(
                    ProgressData.getInstance().getStageIndex() + 1,
                    ProgressData.getInstance().getUnlockedCount() - 1);
            page = nextStage / 6;
            slot = nextStage % 6;
            cursorMode = 1;
        } else if (target == 2) {
            page = ProgressData.getInstance().getWorld();
            slot = ProgressData.getInstance().getLevel();
            cursorMode = 1;
        }
        state = 8;
    }

    /**
     * When opened from the game (state 15) the state is left unchanged and only previousState
     * records it; otherwise the list takes over as state 9.
     */
    public final void openItemList() {
        short points[][] = map.getAnchors(6, 0, 0, 0, 0, 0, 0, 0);
        visibleCount = points[1][3] / points[0][3];
        if (items == null) {
            items = TextSheetReader.readLines(map, 1, 0, points[1][2]);
        }
        itemOffset = 0;
        previousState = state;
        if (previousState != 15) {
            state = 9;
        }
    }

    /**
     * Works like the state-10 list but on items; back returns to the game screen or the menu
     * depending on where the list was opened.
     */
    public final void updateItemList() {
        updateArrows(true);
        if (KeyState.isJustPressed(260)) {
            itemOffset--;
            if (itemOffset < 0) {
                itemOffset = 0;
            }
        } else if (KeyState.isJustPressed(16392)) {
            itemOffset++;
            if (itemOffset > items.length - visibleCount) {
                itemOffset = items.length - visibleCount;
            }
        } else if (KeyState.isPressed(2)) {
            if (previousState == 15) {
                GameScreen.getInstance().selectLevel(-1);
            } else {
                openMenu();
            }
        }
    }

    /**
     * Over the game, the game screen is drawn under the list instead of the menu frame.
     */
    public final void drawItemList(Painter painter) {
        if (previousState == 15) {
            GameScreen.getInstance().drawGame(painter);
        } else {
            drawFrame(painter);
        }
        map.paintFrame(painter, 0, 0, null, 6, 0, 0, 0, 0);
        short clip[] = map.getClipRect(6, 0, 0, 0, 0, 0, 0, 0, 0);
        painter.setColor(0);
        for (int index = 0; index < visibleCount; index++) {
            // Lines starting with '-' are drawn in red
            if (items[itemOffset + index].length() > 0 && items[itemOffset + index].charAt(0) == '-') {
                painter.setRgb(255, 0, 0);
            } else {
                // The colour is reset for each line, so one red line does not tint the ones after
                // it.
                painter.setColor(0);
            }
            painter.drawString(
                    items[itemOffset + index],
                    clip[0],
                    clip[1] + clip[3] * index,
                    0);
        }
        drawArrows(painter, 6, 0, 0, itemOffset, 0, items.length - visibleCount);
    }

    /**
     * Arrow i idles in action 2i and plays action 2i+1 when pressed; a finished press animation
     * drops back to idle, and otherwise the current action advances.
     */
    private void updateArrows(boolean active) {
        for (int index = 0; index < arrows.length; index++) {
            if (arrows[index].getAction() == 1 + (index << 1) && arrows[index].isActionDone()) {
                arrows[index].setAction(0 + (index << 1));
            } else {
                arrows[index].advance();
            }
        }
        if (KeyState.isJustPressed(260)) {
            // The check avoids restarting a press animation that is already playing.
            if (arrows[0].getAction() != 1) {
                arrows[0].setAction(1);
            }
        } else if (KeyState.isJustPressed(16392)) {
            if (arrows[1].getAction() != 3) {
                arrows[1].setAction(3);
            }
        }
    }

    /**
     * The up arrow shows only above offset 0 and the down arrow only below maxValue; x, y and
     * defaultValue are not read.
     */
    private void drawArrows(Painter painter, int animation, int x, int y, int currentValue, int defaultValue, int maxValue) {
        short points[][] = map.getClipPoints(animation, 0, 0, 0, 0, 0, 0, 0);
        if (currentValue > 0) {
            arrows[0].drawAt(painter, points[0][0], points[0][1]);
        }
        if (currentValue < maxValue) {
            arrows[1].drawAt(painter, points[1][0], points[1][1]);
        }
    }

    /**
     * Stops all music when the panel opens and, like the item list, stays in state 15 if opened
     * from the game.
     */
    public final void openConfirm() {
        MusicManager.stopAll();
        saveSlot = 0;
        previousState = state;
        if (previousState != 15) {
            state = 11;
        }
    }

    public final void updateConfirm() {
        if (KeyState.isPressed(260)) {
            saveSlot = 0;
        } else if (KeyState.isPressed(16392)) {
        } else if (KeyState.isPressed(2112)) {
            VolumeSettings.getInstance();
            VolumeSettings.getInstance();
            // Sound is set to the opposite of the music manager's current enabled flag, so each
            // press toggles it.
            VolumeSettings.setSoundEnabled(!MusicManager.isEnabled());
        } else if (KeyState.isPressed(2)) {
            if (previousState == 15) {
                GameScreen.getInstance().selectLevel(-1);
            } else {
                openMenu();
            }
        }
    }

    public final void drawConfirm(Painter painter) {
        if (previousState == 15) {
            GameScreen.getInstance().drawGame(painter);
        } else {
            drawFrame(painter);
        }
        map.paintFrame(painter, 0, 0, null, 5, 0, 0, 0, 0);
        map.paintFrame(painter, 0, 0, null, 5, 1, 0, 0, 0);
        VolumeSettings.getInstance();
        // The shift picks frame 11 when sound is off and 13 when it is on.
        map.paintFrame(painter, 0, 0, null, 5, 11 + ((MusicManager.isEnabled() ? 1 : 0) << 1), 0, 0, 0);
    }

    /**
     * Preselects choice 1 (the stage grid) on the state-12 prompt.
     */
    private void openExit() {
        menuChoice = 1;
        state = 12;
    }

    /**
     * Text pages are loaded once; each call picks a random page, rewinds both sprites to frame 0
     * and gives the loop action 2 for a game start or 3 otherwise.
     */
    public final void openDialog(int mode) {
        MusicManager.stopAll();
        if (textPages == null) {
            short[][] points = map.getAnchors(2, 4, 0, 0, 0, 0, 0, 0);
            textPages = TextSheetReader.readPages(map, 5, points[0][2]);
        }
        if (okSprite == null) {
            okSprite = new Cursor(map);
            okSprite.setModel(2);
            okSprite.setAction(1);
        }
        okSprite.setFrame(0);
        okSprite.setLooping(true);
        if (cancelSprite == null) {
            cancelSprite = new Cursor(map);
            cancelSprite.setModel(2);
            cancelSprite.setAction(0);
        }
        cancelSprite.setFrame(0);
        cancelSprite.setLooping(true);
        returnState = mode;
        // A new page array makes the scroll cache in paint reset on the next frame.
        textPageIndex = RandomUtil.nextInt(textPages.length);
        GameScreen.getInstance().setLayout(map);
        if (mode == 15) {
            gameLoop.setAction(2);
        } else {
            gameLoop.setAction(3);
        }
        stateTimer = 0;
        state = 14;
    }

    /**
     * Static accessors let other classes in this package read and install this controller's sheets
     * and sprites; the loading sheet reads back as null once loading has finished.
     */
    static void setLoadingMap(GameController self, SpriteSheet map) {
        self.loadingMap = map;
    }

    static SpriteSheet getLoadingMap(GameController self) {
        return self.loadingMap;
    }

    static void setSpriteSheetA(GameController self, Button sprites) {
        self.spriteSheetA = sprites;
    }

    static void setSpriteSheetB(GameController self, Button sprites) {
        self.spriteSheetB = sprites;
    }

    static void setMap(GameController self, SpriteSheet map) {
        self.map = map;
    }

    static SpriteSheet getMap(GameController self) {
        return self.map;
    }

    static Cursor[] getArrows(GameController self) {
        return self.arrows;
    }

    static void setArrows(GameController self, Cursor arrows[]) {
        self.arrows = arrows;
    }

    /**
     * Set by the constructor and returned by getInstance.
     */
    private static GameController instance;

    /**
     * 1 splash, 2 closing intro, 3 quit prompt, 4 loading, 5 title, 6 main menu, 7 message crawl,
     * 8 stage grid, 9 and 10 scrollable lists, 11 sound panel, 12 and 13 continue/reset prompts,
     * 14 dialog, 15 game screen, 16 exit prompt.
     */
    private int state;

    /**
     * Records the state that opened the item list or sound panel; 15 means they are drawn over the
     * game and back returns there.
     */
    private int previousState;

    private SpriteSheet map;

    private Cursor arrows[];

    private String appVersion;

    private MIDlet midlet;

    private Button spriteSheetA;

    private Button spriteSheetB;

    private int selectedOption;

    private int fadeTimer;

    private SpriteSheet loadingMap;

    private Cursor loadingSprite;

    private Cursor titleSprite;

    private int menuCount;

    private int menuCursor;

    /**
     * Holds the remembered menu entry, or -menuCount when none is saved.
     */
    private int scrollOffset;

    private Cursor menuSprite;

    private Cursor gameSprite;

    private String messages[];

    private int scrollPos;

    private int maxScroll;

    /**
     * Stage page 0 to 2; each page has six slots.
     */
    private int page;

    /**
     * Slot 0 to 5 in slot mode, and -1 while no slot is selected.
     */
    private int slot;

    /**
     * 0 while pages are browsed, 1 while a slot is being chosen.
     */
    private int cursorMode;

    private Cursor cursorSprite;

    /**
     * Drives the slide of the stage-grid panels; paint uses its value over its max as the slide
     * ratio.
     */
    private Timer leftScroll = new Timer();

    /**
     * Drives the page highlight in browse mode and is reset whenever the page or mode changes.
     */
    private Timer rightScroll = new Timer();

    private int target;

    /**
     * Cached dialog page with its line height, content height, view height and scroll position,
     * recomputed only when the page changes.
     */
    private String lines[];

    private int viewHeight;

    private int contentHeight;

    private int scrollY;

    private int lineHeight;

    private String items[];

    private int visibleCount;

    private int itemOffset;

    private String rows[];

    private int saveSlot;

    private int menuChoice;

    private int confirmChoice;

    private int exitChoice;

    private String textPages[][];

    private int textPageIndex;

    private Cursor okSprite;

    private Cursor cancelSprite;

    /**
     * State for the dialog to hand off to: 15 starts the game, 6 opens the menu, any other value
     * opens the stage grid.
     */
    private int returnState;

    private int stateTimer;

    /**
     * Created during field initialization, before the constructor body assigns instance and
     * midlet.
     */
    private ActionThread gameLoop = new ActionThread(this);
}
