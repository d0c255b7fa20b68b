/*
 * Concrete application class whose factory builds a GameController bound to this instance.
 */
package game.main;

import com.calvotor.mobile.framework.MFMain;

public class MIDlet extends MFMain {

	public final GameController createGame() {
		return new GameController(this);
	}

}
