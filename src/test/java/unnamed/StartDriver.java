package unnamed;

import game.main.GameController;
import game.main.GameScreen;

import com.calvotor.mobile.framework.MFMain;

import org.junit.Assert;

/** Issue 2: start, exit, pause and resume. */
public final class StartDriver {

	/** Splash (sound prompt), logos, loading, title, then any key opens the main menu. */
	public static void start() throws Exception {
		GameController game = Play.hold();
		Play.until( game, "state", 1, 10000 );
		// Splash state 2 is the sound prompt, and left soft turns the music on.
		Play.until( SplashScreen.class, "state", 2, 200 );
		Play.press( Play.SOFT_L );
		Assert.assertTrue( MusicManager.isEnabled() );
		Play.until( game, "state", 4, 20000 );
		Play.until( game, "state", 5, 2000 );
		// Any key opens the menu from the title; left is used here.
		Play.press( Play.LEFT );
		Assert.assertEquals( 6, Play.state() );
	}

	/** The main menu's exit entry asks, and yes ends the MIDlet. */
	public static void exitFromTheMenu() throws Exception {
		Play.toMenu();
		// Cursor 1 is the exit entry. Left then picks yes, as in startGame.
		Play.press( Play.RIGHT );
		Play.press( Play.SELECT );
		Assert.assertEquals( 3, Play.state() );
		Play.press( Play.LEFT );
		Play.press( Play.SELECT );
		Assert.assertTrue( Platform.isQuitRequested() );
	}

	/** The right soft key asks too; yes shows the closing screen, whose left soft key opens the portal link. */
	public static void exitThroughTheClosingScreen() throws Exception {
		Play.toMenu();
		Play.press( Play.SOFT_R );
		Assert.assertEquals( 16, Play.state() );
		Play.press( Play.LEFT );
		Play.press( Play.SELECT );
		// Yes leads to the closing screen, state 2, and does not quit yet.
		Assert.assertEquals( 2, Play.state() );
		Play.tick( 2 );
		Assert.assertFalse( Platform.isQuitRequested() );
		Play.press( Play.SOFT_L );
		Assert.assertTrue( Platform.isQuitRequested() );
		Assert.assertEquals( Boolean.TRUE, Play.field( SplashScreen.class, "linkRequested" ) );
	}

	/** Paused in a level and shown again, the game comes back on its pause menu. */
	public static void pauseAndResume() throws Exception {
		Play.toMenu();
		GameScreen screen = Play.toStage( 0 );
		Assert.assertEquals( 0, Play.mode() );
		Platform.pause(); // the test's hold ends
		MFMain.getInstance().pauseApp();
		// pauseApp alone leaves it running. showNotify then stops it and opens the pause menu,
		// mode 2.
		Assert.assertTrue( Platform.isRunning() );
		Platform.canvasView.showNotify();
		Assert.assertFalse( Platform.isRunning() );
		Assert.assertEquals( 2, Play.mode() );
		// The test holds the game thread again before stepping frames.
		Play.hold();
		Play.press( Play.SELECT ); // resume
		Assert.assertEquals( 0, Play.mode() );
	}

}
