package unnamed;

import com.calvotor.mobile.framework.MFMain;

// The game thread: loads the records, fonts and sound, then updates and paints the screen each frame.
final class GameLoop implements Runnable {

	private static final int	FRAME_MS	= 60;

	public final void run() {
		Platform.loadRecords();
		Painter.loadFonts();
		MusicManager.init();

		while (!Platform.isQuitRequested()) {
			long start = System.currentTimeMillis();

			if (Platform.getNextScreen() != null) {
				Platform.setScreen( Platform.getNextScreen() );
				Platform.clearNextScreen();
				Platform.getScreen().startLoop();
			}

			synchronized (this) {
				// no update while the MIDlet is interrupted
				if (!Platform.isRunning()) {
					KeyState.update();
					Platform.getScreen().update();
					MusicManager.update();
					Platform.canvasView.repaint();
				}
			}
			Platform.canvasView.serviceRepaints();

			long rest = FRAME_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep( rest > 0 ? rest : 1 );
			} catch (InterruptedException ex) {
			}
		}

		MusicManager.stopAll();
		Platform.getScreen().quitGame();
		MFMain.getInstance().notifyDestroyed();
	}

}
