package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import game.main.Emulator;
import game.main.GameController;
import game.main.ProgressData;

/** The menus as the player works them, then the rules under them (progress, text wrapping, f.dat). */
public final class MenuDriver {

	/** toMenu, once the game thread has started the game (state 1): it can take longer than toMenu's 100 frames. */
	static void menu() throws Exception {
		// Polls with sleeps, not frames, for at most 1000 × 10 ms (about 10 s). If state is still
		// 0 after that, toMenu's own wait decides.
		for (int i = 0; i < 1000 && state() == 0; i++) {
			Thread.sleep( 10 );
		}
		toMenu();
	}

	/**
	 * Reads any field declared on the controller's class by reflection, private ones included. f
	 * narrows a numeric one to int.
	 */
	static Object o( String name ) throws Exception {
		return field( GameController.getInstance(), name );
	}

	static int f( String name ) throws Exception {
		return get( GameController.getInstance(), name );
	}

	/**
	 * Each press costs two frames. With n = 0 this only asserts the named field.
	 */
	static void go( int key, int n, String name, int value ) throws Exception {
		for (int i = 0; i < n; i++) {
			press( key );
		}
		assertEquals( name, value, f( name ) );
	}

	static void go( int key, int state ) throws Exception {
		go( key, 1, "state", state );
	}

	static SpriteSheet map() throws Exception {
		return (SpriteSheet) o( "map" );
	}

	/**
	 * Only the shared instance changes, through the private unlockedCount. Nothing is saved, so
	 * callers save when the record matters.
	 */
	static ProgressData progress( int unlocked ) throws Exception {
		ProgressData p = ProgressData.getInstance();
		p.reset(); // not loaded: start tells the story
		set( p, "unlockedCount", new Integer( unlocked ) );
		return p;
	}

	/** Left/right wrap among five entries; select opens each screen, back keeps the entry; right soft asks to exit. */
	public static void mainMenu() throws Exception {
		menu();
		progress( 1 );
		int[] opens = { 7, 3, 11, 9, 10 }; // story, exit prompt, sound, help, about
		// Each round opens entry i, backs out, and checks the cursor stayed on i before moving
		// right. After i = 4 the right wraps to 0.
		for (int i = 0; i < 5; i++) {
			go( SELECT, opens[i] );
			// Some screens take more than one back press, so up to three are tried. The next line
			// checks state 6 without pressing.
			for (int n = 0; n < 3 && state() != 6; n++) {
				press( SOFT_R );
			}
			go( SOFT_R, 0, "state", 6 );
			go( RIGHT, 0, "menuCursor", i );
			go( RIGHT, 1, "menuCursor", (i + 1) % 5 );
		}
		// The loop left the cursor on 0, and two lefts wrap 0 → 4 → 3. Right soft then asks to
		// exit (state 16) wherever the cursor is.
		go( LEFT, 2, "menuCursor", 3 );
		go( SOFT_R, 16 );
		assertEquals( 1, f( "exitChoice" ) ); // "no" first
	}

	/** No progress: the story scrolls, select skips to the stages. Progress: continue or new game, which asks and clears. */
	public static void startGame() throws Exception {
		menu();
		progress( 1 );
		go( SELECT, 7 );
		// With nothing loaded, start shows the story: layer 2, entry 0, wrapped at width 100.
		assertArrayEquals( TextSheetReader.readLines( map(), 2, 0, 100 ), (Object[]) o( "messages" ) );
		int at = f( "scrollPos" );
		// The story scrolls one step a frame: 10 frames, 10 steps.
		tick( 10 );
		assertEquals( at + 10, f( "scrollPos" ) );
		go( SELECT, 8 );
		press( SOFT_R );
		// Saved progress makes start offer continue or new game (state 12) instead of the story.
		progress( 4 ).save();
		go( SELECT, 12 );
		press( UP ); // new game
		go( SELECT, 13 );
		go( SELECT, 12 ); // no
		assertEquals( 4, ProgressData.getInstance().getUnlockedCount() );
		press( UP );
		go( SELECT, 13 );
		press( LEFT ); // yes
		go( SELECT, 7 );
		assertEquals( 1, ProgressData.getInstance().getUnlockedCount() );
		// The record's byte 1 holds unlockedCount, here written back as 1 by the new game.
		assertEquals( 1, Platform.readRecord( "towerdefense" )[1] );
	}

	/** Pages, then stages in a page: locked ones refuse, an unlocked one loads with a tip and plays. */
	public static void levelSelect() throws Exception {
		menu();
		ProgressData p = progress( 2 );
		// The progress is not loaded, so the first select goes through the story and the second
		// skips it.
		press( SELECT );
		go( SELECT, 8 );
		// Pages do not wrap. A left on page 0 stays on 0, and three rights stop at 2.
		go( LEFT, 1, "page", 0 );
		go( RIGHT, 3, "page", 2 );
		go( LEFT, 1, "page", 1 );
		press( SELECT ); // into page 1, on stage 6: locked
		tick( 5 ); // the page slides in
		go( SELECT, 1, "cursorMode", 1 );
		assertEquals( 0, f( "slot" ) );
		assertEquals( 8, state() );
		assertEquals( -1, p.getStageIndex() );
		// Back sets cursorMode 0, where left and right change the page again.
		go( SOFT_R, 1, "cursorMode", 0 );
		tick( 5 );
		go( LEFT, 1, "page", 0 );
		press( SELECT );
		tick( 5 );
		// In a page, right moves the slot by two (0 → 2), down by one (2 → 3) and left back by two
		// (3 → 1). Play.toStage relies on the same layout.
		go( RIGHT, 1, "slot", 2 );
		go( SELECT, 8 ); // stage 2: locked
		go( DOWN, 1, "slot", 3 );
		go( LEFT, 1, "slot", 1 );
		// Slot 1 on page 0 is stage 1, which progress 2 unlocks, so it loads (state 14).
		go( SELECT, 14 );
		assertEquals( 1, p.getStageIndex() );
		String[][] tips = (String[][]) o( "textPages" );
		int tip = f( "textPageIndex" );
		// There is one tip per name in layer 5. textPageIndex picks the one shown.
		assertEquals( map().getLayerNameCount( 5 ), tips.length );
		assertArrayEquals( TextSheetReader.readLines( map(), 5, tip, 100 ), tips[tip] );
		assertSame( tips[tip], o( "lines" ) ); // painted
		// Loading may take many frames; 3000 are allowed before the level is in play.
		until( GameController.getInstance(), "state", 15, 3000 );
		assertEquals( 0, mode() );
	}

	/** The sound screen switches the music on and off; back returns to the menu. */
	public static void sound() throws Exception {
		menu();
		// Cursor 2 opens the sound screen, as in mainMenu's order.
		go( RIGHT, 2, "menuCursor", 2 );
		go( SELECT, 11 );
		// The start value is whatever was left before. Each select flips it, so two selects
		// restore it.
		boolean on = MusicManager.isEnabled();
		press( SELECT );
		assertEquals( !on, MusicManager.isEnabled() );
		press( SELECT );
		assertEquals( on, MusicManager.isEnabled() );
		go( SOFT_R, 6 );
	}

	/** Help and about scroll a line per key within 0..lines-visible; right soft goes back. */
	public static void helpAndAbout() throws Exception {
		menu();
		// Two lefts wrap 0 to 3, help. The right at the end of each round moves the cursor to 4,
		// about.
		go( LEFT, 2, "menuCursor", 3 );
		for (int i = 0; i < 2; i++) {
			go( SELECT, 9 + i );
			String[] lines = (String[]) o( i == 0 ? "items" : "rows" );
			// Layer 6 is help's view and 7 about's. a[0] is one line's rect and a[1] the box, so
			// the text wraps at the box width a[1][2].
			short[][] a = map().getAnchors( 6 + i, 0, 0, 0, 0, 0, 0, 0 );
			assertArrayEquals( TextSheetReader.readLines( map(), 1, i, a[1][2] ), lines );
			// The offset runs 0..lines − visible. In help's box 84 / 12 = 7 lines show, so 20
			// lines would give max 13.
			int l = lines.length, max = l - a[1][3] / a[0][3];
			assertTrue( max > 0 );
			go( UP, 1, "itemOffset", 0 );
			go( DOWN, 1, "itemOffset", 1 );
			// l downs overshoot on purpose: the offset must stop at max. Likewise l ups must stop
			// at 0.
			go( DOWN, l, "itemOffset", max );
			go( UP, 1, "itemOffset", max - 1 );
			go( UP, l, "itemOffset", 0 );
			go( SOFT_R, 6 );
			press( RIGHT );
		}
	}

	/** Unlocked stages, the newest's lock, score and sound level survive quitting and starting the MIDlet again. */
	public static void savedProgress() throws Exception {
		menu();
		ProgressData p = progress( 5 );
		p.setStageIndex( 4 );
		// Progress 5 unlocks 0..4. Locking 4, the newest, must survive the restart as not
		// playable.
		p.lockCurrent();
		ScoreTable.setScore( 4321 );
		VolumeSettings.getInstance().setVolumeLevel( 2 );
		p.save();
		Emulator.fresh();
		// Restarted.check is named by a string, not called, so it runs in the restarted MIDlet.
		Emulator.call( "unnamed.MenuDriver$Restarted", "check" );
	}

	public static final class Restarted {
		public static void check() throws Exception {
			menu();
			ProgressData p = ProgressData.getInstance();
			assertTrue( "stages after restart", p.isLoaded() && p.isUnlocked( 4 ) && !p.isUnlocked( 5 ) && !p.isPlayableAt( 4 ) );
			assertEquals( 4321, ScoreTable.getScore() );
			assertEquals( 2, VolumeSettings.getInstance().getVolumeLevel() );
			go( SELECT, 12 ); // continue is offered
		}
	}

	/** ProgressData: unlocking, the newest stage's lock, world/level, the reward, and the record's round trip. */
	public static void progressRules() throws Exception {
		menu();
		ProgressData p = progress( 1 );
		assertTrue( "new", p.isUnlocked( 0 ) && !p.isUnlocked( 1 ) && p.isPlayableAt( 0 ) );
		p.setStageIndex( 0 );
		// Clearing the newest stage unlocks the next one. Stage 0 stops being playable once 1 is
		// unlocked.
		p.advance();
		assertTrue( "advance", p.isUnlocked( 1 ) && p.isPlayableAt( 1 ) && !p.isPlayableAt( 0 ) );
		p.advance(); // an older stage unlocks nothing
		p.lockCurrent(); // nor locks
		assertTrue( "older stage", p.getUnlockedCount() == 2 && p.isPlayableAt( 1 ) );
		p.setStageIndex( 1 );
		p.lockCurrent();
		assertTrue( "lock", p.isUnlocked( 1 ) && !p.isPlayableAt( 1 ) );
		p.advance();
		assertTrue( p.isPlayableAt( 2 ) );
		// This fits six stages to a world: 8 = 1 × 6 + 2 gives world 1, level 2, a bonus level
		// like stage 2.
		p.setStageIndex( 8 );
		assertTrue( "stage 8", p.getWorld() == 1 && p.getLevel() == 2 && p.isBonusStage() && !p.isBossStage() );
		p = progress( 18 );
		p.setStageIndex( 17 );
		// The reward is claimed only once the last stage (17) is cleared, and a second claim
		// fails.
		assertFalse( p.claimReward() );
		p.advance();
		assertTrue( "last", p.getUnlockedCount() == 18 && p.claimReward() && !p.claimReward() );
		p = progress( 7 );
		p.setStageIndex( 6 );
		p.lockCurrent();
		ScoreTable.setScore( 99999 );
		VolumeSettings.getInstance().setVolumeLevel( 0 );
		p.save();
		// Byte 1 is unlockedCount, the same byte startGame and stageCleared read alone.
		assertArrayEquals( new byte[] { 0, 7, 0, 0, 0, 1, (byte) 0x86, (byte) 0x9f }, Platform.readRecord( "towerdefense" ) );
		// Clearing the private singleton makes getInstance build a new, unloaded one. Score and
		// volume change first, so only load can bring back 99999 and 0.
		java.lang.reflect.Field instance = ProgressData.class.getDeclaredField( "instance" );
		instance.setAccessible( true );
		instance.set( null, null );
		ScoreTable.setScore( 0 );
		VolumeSettings.getInstance().setVolumeLevel( 1 );
		ProgressData q = ProgressData.getInstance();
		assertTrue( q != p && !q.isLoaded() );
		q.load();
		assertTrue( "loaded", q.isLoaded() && q.isUnlocked( 6 ) && !q.isUnlocked( 7 ) && !q.isPlayableAt( 6 ) );
		assertEquals( 99999, ScoreTable.getScore() );
		assertEquals( 0, VolumeSettings.getInstance().getVolumeLevel() );
	}

	/** Lines fit the width; at 100 each '\n' paragraph is its lines joined by spaces; at 20, cuts lose no letter. */
	public static void textWrapping() throws Exception {
		menu();
		// Layer and entry pairs: layer 1 holds help and about, layer 2 the story, layer 5 the
		// tips.
		int[][] texts = { { 1, 0 }, { 1, 1 }, { 2, 0 }, { 2, 1 }, { 5, 2 } };
		for (int t = 0; t < texts.length; t++) {
			// A limit of -1 keeps trailing empty paragraphs, so a text ending in '\n' must still
			// yield an empty line.
			String text = map().getLayerName( texts[t][0], texts[t][1] ), para[] = text.split( "\n", -1 );
			String[] lines = TextSheetReader.readLines( map(), texts[t][0], texts[t][1], 100 );
			int k = 0;
			for (int i = 0; i < para.length; i++) {
				String s = lines[k++];
				// Lines are joined with single spaces until they match the paragraph's length.
				// This holds only if width 100 cuts at single spaces.
				while (s.length() < para[i].length()) {
					s += " " + lines[k++];
				}
				assertEquals( para[i], s );
			}
			// No line is left over after the last paragraph.
			assertEquals( lines.length, k );
			// w is 100, then 20. At 20, words wider than a line are cut, so only the letters
			// without whitespace are compared.
			for (int w = 100; w >= 20; w -= 80) {
				lines = TextSheetReader.readLines( map(), texts[t][0], texts[t][1], w );
				StringBuffer all = new StringBuffer();
				for (int i = 0; i < lines.length; i++) {
					assertTrue( lines[i], Painter.stringWidth( 0, lines[i] ) <= w );
					all.append( lines[i] );
				}
				assertEquals( text.replaceAll( "\\s", "" ), all.toString().replaceAll( "\\s", "" ) );
			}
		}
	}

	/** f.dat gives the rects and points the menus lay out with, and their texts. */
	public static void spriteSheetData() throws Exception {
		menu();
		SpriteSheet m = new SpriteSheet();
		// A sheet of its own, loaded apart from the game's map.
		assertTrue( m.load( "/f.dat", null, new int[0] ) );
		short[][] view = { { 10, 38, 100, 12 }, { 10, 38, 100, 84 } };
		assertArrayEquals( view, m.getAnchors( 6, 0, 0, 0, 0, 0, 0, 0 ) ); // help
		assertArrayEquals( new short[][] { { 14, 24, 100, 12 }, { 14, 24, 100, 96 } }, m.getAnchors( 3, 0, 0, 0, 0, 0, 0, 0 ) );
		assertArrayEquals( new short[][] { { 14, 32, 100, 12 } }, m.getAnchors( 2, 4, 0, 0, 0, 0, 0, 0 ) ); // tip
		assertArrayEquals( new short[] { 15, 45, 100, 12 }, m.getClipRect( 7, 0, 0, 0, 5, 7, 0, 0, 0 ) );
		assertArrayEquals( new short[][] { { 4, 18 }, { 46, 18 }, { 88, 18 } }, m.getClipPoints( 4, 1, 2, 0, 0, 0, 0, 0 ) );
		assertArrayEquals( new short[][] { { 116, 40 }, { 116, 112 } }, m.getClipPoints( 6, 0, 0, 0, 0, 0, 0, 0 ) ); // arrows
		String[] menu = { "Exit", "Start", "Sound", "Help", "About" };
		for (int i = 0; i < 5; i++) {
			// The menu labels are entries 10..14 of layer 0, in this order.
			assertEquals( menu[i], m.getLayerName( 0, 10 + i ) );
		}
		assertEquals( 7, m.getLayerNameCount( 5 ) );
		assertTrue( m.getLayerName( 1, 1 ).startsWith( "Lane Defence\nVersion 1.0.0\n" ) );
		// Seven tips means indices 0..6; index 7 gives null.
		assertNull( m.getLayerName( 5, 7 ) );
	}
}
