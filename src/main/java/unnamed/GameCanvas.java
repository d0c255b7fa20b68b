package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The full screen canvas: paints the current screen and feeds the keys to KeyState.
final class GameCanvas extends Canvas {

	protected final void paint( Graphics g ) {
		if (Platform.getScreen() == null) {
			return;
		}
		Painter painter = Painter.create( g, getWidth(), getHeight() );
		Platform.setCanvas( painter );
		Platform.getScreen().paint( painter );
	}

	protected final void keyPressed( int keyCode ) {
		KeyState.press( keyCode );
	}

	protected final void keyReleased( int keyCode ) {
		KeyState.release( keyCode );
	}

	protected final void hideNotify() {
		Platform.resume();
	}

	protected final void showNotify() {
		Platform.pause();
	}

}
