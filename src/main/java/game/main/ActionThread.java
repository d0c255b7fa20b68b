/*
 * Background worker that polls a volatile pending flag and, when it is set, runs the numbered
 * loading step held in action, then clears both. A caller sets the action, calls request, and can
 * wait on isPending. Step 0 resets and reloads progress, loads the loading sheet and creates two
 * buttons. Step 1 loads the main map and creates cursors. Step 2 unloads two frames and loads the
 * level. Step 3 fetches those two frames again.
 */
package game.main;

import unnamed.Button;
import unnamed.Cursor;
import unnamed.SpriteSheet;

final class ActionThread extends Thread {

	private int				action;
	/**
	 * Volatile so the busy loop sees a request made from another thread; action is a plain field,
	 * so setAction must come before request.
	 */
	private volatile boolean	pending;
	private GameController	game;

	ActionThread( GameController game ) {
		this.game = game;
	}

	public final void setAction( int id ) {
		action = id;
	}

	public final int getAction() {
		return action;
	}

	public final void request() {
		pending = true;
	}

	public final boolean isPending() {
		return pending;
	}

	public final void run() {
		super.run();

		while (true) {
			if (pending) {
				switch (action) {
					case 0 :
						ProgressData.getInstance().reset();
						ProgressData.getInstance().load();

						GameController.setLoadingMap( game, new SpriteSheet() );
						GameController.getLoadingMap( game ).load( "/e.dat", null, null );

						GameController.setSpriteSheetA( game, new Button( 0, 109, 40, 40, 1 ) );
						GameController.setSpriteSheetB( game, new Button( 88, 109, 40, 40, 2 ) );
						break;
					case 1 :
						GameController.setMap( game, new SpriteSheet() );
						GameController.getMap( game ).load( "/f.dat", null, new int[0] );

						GameScreen.getInstance().getTileSet();

						// Each frame getter is called and its result discarded, so whatever work
						// getFrame does happens on this worker thread.
						for (int i = 0; i < GameController.getMap( game ).getFrameCount(); i++) {
							GameController.getMap( game ).getFrame( i );
						}

						// Cursors are made only on the first run of step 1, and later runs keep
						// the existing pair.
						if (GameController.getArrows( game ) == null) {
							GameController.setArrows( game, new Cursor[2] );
							for (int i = 0; i < GameController.getArrows( game ).length; i++) {
								GameController.getArrows( game )[i] = new Cursor( GameController.getMap( game ) );
								GameController.getArrows( game )[i].setModel( 12 );
								// Cursor 0 gets action 0 and cursor 1 gets action 2.
								GameController.getArrows( game )[i].setAction( 0 + (i << 1) );
							}
						}
						break;
					case 2 :
						for (int i = 0; i < 2; i++) {
							GameController.getMap( game ).unloadFrame( i );
						}
						System.gc();
						GameScreen.getInstance().loadLevel();
						break;
					case 3 :
						System.gc();
						for (int i = 0; i < 2; i++) {
							GameController.getMap( game ).getFrame( i );
						}
						break;
					default:
				}
				// Action is reset before pending is cleared, so a caller that sees pending false
				// and sets a new action does not have it overwritten.
				action = -1;
				pending = false;
			}

			 // Yields rather than sleeps, so the loop keeps spinning while idle.
			 Thread.yield();
		}
	}

}
