package unnamed;

import game.main.GameController;
import game.main.GameScreen;
import game.main.ProgressData;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/**
 * Driver helpers, run inside the MIDlet's class loader (see game.main.Emulator): the test holds the game thread
 * (the MIDlet's interrupted state) and steps and paints the frames itself, with the keys KeyState expects.
 */
public final class Play {

	public static final int	UP		= -1;
	public static final int	DOWN	= -6;
	public static final int	LEFT	= -2;
	public static final int	RIGHT	= -5;
	public static final int	SELECT	= -20;
	public static final int	SOFT_L	= -21;
	public static final int	SOFT_R	= -22;

	/**
	 * An off-screen image that every frame paints into, the same 128 × 149 given to
	 * Painter.create.
	 */
	private static final Image	screen	= Image.createImage( 128, 149 );

	/** Ends the game thread, as the player's quit does. */
	public static void quit() throws Exception {
		Platform.requestQuit();
		// No join: the game thread is given 200 ms to end.
		Thread.sleep( 200 );
	}

	/** Holds the game thread and returns the game. */
	public static GameController hold() {
		Platform.resume();
		return GameController.getInstance();
	}

	public static void tick( int frames ) throws Exception {
		// Input is updated before the game's update, so a key pressed now is seen in this frame.
		// The 1 ms sleep lets other threads run.
		for (int i = 0; i < frames; i++) {
			KeyState.update();
			GameController.getInstance().update();
			GameController.getInstance().paint( Painter.create( screen.getGraphics(), 128, 149 ) );
			Thread.sleep( 1 );
		}
	}

	/**
	 * The key is down for one update and up for the next, so one press costs two frames.
	 */
	public static void press( int keyCode ) throws Exception {
		KeyState.press( keyCode );
		tick( 1 );
		KeyState.release( keyCode );
		tick( 1 );
	}

	/** Steps until the private int field of the object has the value; fails after the frames. */
	public static void until( Object object, String field, int value, int frames ) throws Exception {
		// The value is checked before stepping, so one already reached costs no frame. Up to
		// frames + 1 steps are taken before failing.
		for (int i = 0; get( object, field ) != value; i++) {
			if (i > frames) {
				throw new AssertionError( field + " is " + get( object, field ) + ", not " + value );
			}
			tick( 1 );
		}
	}

	public static int state() throws Exception {
		return get( GameController.getInstance(), "state" );
	}

	public static int mode() throws Exception {
		return get( GameScreen.getInstance(), "m_mode" );
	}

	public static int get( Object object, String name ) throws Exception {
		return ((Number) field( object, name )).intValue();
	}

	public static Object field( Object object, String name ) throws Exception {
		// A Class argument reads a static field, anything else an instance field. Only fields
		// declared on that exact class are found, not inherited ones.
		Class c = object instanceof Class ? (Class) object : object.getClass();
		Field f = c.getDeclaredField( name );
		f.setAccessible( true );
		return f.get( object instanceof Class ? null : object );
	}

	public static void set( Object object, String name, Object value ) throws Exception {
		// Instance fields only. An int field takes an Integer, which reflection unwraps.
		Field f = object.getClass().getDeclaredField( name );
		f.setAccessible( true );
		f.set( object, value );
	}

	/** Moves the selector to the cell, opens the build list there and plays its card (index in the list). */
	public static void build( int col, int row, int card ) throws Exception {
		Point brush = (Point) field( GameScreen.getInstance(), "m_brushPoint" );
		while (brush.getPosX() != col || brush.getPosY() != row) {
			// The brush moves along x first, then y, one cell per press.
			press( brush.getPosX() < col ? RIGHT : brush.getPosX() > col ? LEFT : brush.getPosY() < row ? DOWN : UP );
		}
		press( SELECT );
		for (int i = 0; i < card; i++) {
			press( RIGHT );
		}
		press( SELECT );
	}

	/** The object on a cell of the level. */
	public static GameObject cell( int col, int row ) {
		return GameScreen.getInstance().getLevelMap().getCellAt( new Point( col, row ) ).getObject();
	}

	/** The health bar of the object on a cell. */
	public static EffectBase bar( int col, int row ) {
		// Bars are matched by the stats object itself. null comes back when no bar shares the
		// cell's stats.
		for (int i = 0; i < EffectBase.getAll().size(); i++) {
			EffectBase e = (EffectBase) EffectBase.getAll().elementAt( i );
			if (e.getStats() == cell( col, row ).getStats()) {
				return e;
			}
		}
		return null;
	}

	/** The first unit at work, or null. */
	public static Actor busy() throws Exception {
		for (int i = 0; i < units().getCount(); i++) {
			if (units().getItem( i ).isActive()) {
				return units().getItem( i );
			}
		}
		return null;
	}

	public static Stage units() throws Exception {
		return (Stage) field( GameScreen.getInstance(), "m_entities" );
	}

	public static MonsterFactory monsters() throws Exception {
		return (MonsterFactory) field( GameScreen.getInstance(), "m_objectManager" );
	}

	/** Steps until no unit is at work. */
	public static void idle( int frames ) throws Exception {
		// Waits one unit after another, so frames is a limit per unit, not in all.
		for (int i = 0; i < units().getCount(); i++) {
			for (int f = 0; units().getItem( i ).isActive(); f++) {
				if (f > frames) {
					throw new AssertionError( "unit " + i + " still at work" );
				}
				tick( 1 );
			}
		}
	}

	/** From the start of the MIDlet: sound off, through the splash and the title to the main menu (state 6). */
	public static GameController toMenu() throws Exception {
		GameController game = hold();
		until( game, "state", 1, 10000 );
		// At most 200 presses (400 frames). It stops once the splash reaches its state 4 or the
		// game leaves state 1.
		for (int i = 0; i < 200 && state() == 1 && get( SplashScreen.class, "state" ) != 4; i++) {
			press( SOFT_R );
		}
		until( game, "state", 5, 20000 );
		press( SELECT );
		until( game, "state", 6, 10 );
		return game;
	}

	/** From the main menu into stage (0..17) with saved progress up to it; the level is in play. */
	public static GameScreen toStage( int stage ) throws Exception {
		// Overwrites the saved progress so that stage is the newest unlocked one.
		ProgressData.getInstance().reset();
		set( ProgressData.getInstance(), "unlockedCount", new Integer( stage + 1 ) );
		ProgressData.getInstance().save();
		press( SELECT ); // start: the saved progress asks continue or new game
		until( GameController.getInstance(), "state", 12, 10 );
		press( DOWN );
		press( SELECT ); // continue
		until( GameController.getInstance(), "state", 8, 10 );
		tick( 10 );
		// Six stages to a page. For stage 17: 17 / 6 = 2 rights for the page, 17 % 6 / 2 = 2
		// rights in it, and a down because it is odd.
		for (int i = 0; i < stage / 6; i++) {
			press( RIGHT );
		}
		press( SELECT ); // into the page
		tick( 10 );
		for (int i = 0; i < stage % 6 / 2; i++) {
			press( RIGHT );
		}
		if (stage % 2 == 1) {
			press( DOWN );
		}
		press( SELECT );
		until( GameController.getInstance(), "state", 15, 3000 );
		return GameScreen.getInstance();
	}

}
