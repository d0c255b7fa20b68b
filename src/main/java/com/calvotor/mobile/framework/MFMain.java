/*
 * Abstract application entry point that records the first started instance as a static singleton
 * and forwards lifecycle events to Platform. Subclasses supply the game through createGame.
 */
package com.calvotor.mobile.framework;

import game.main.GameController;

import javax.microedition.midlet.MIDlet;

import unnamed.Platform;

public abstract class MFMain extends MIDlet {

	private static MFMain	instance;

	public abstract GameController createGame();

	public static final MFMain getInstance() {
		return instance;
	}

	public final void destroyApp( boolean unconditional ) {
		Platform.requestQuit();
		System.gc();
	}

	public final void pauseApp() {
		Platform.resume();
	}

	public final void startApp() {
		// Only the first startApp call stores the instance and starts Platform, so a later call
		// after a pause does neither again.
		if (instance == null) {
			instance = this;
			Platform.start();
		}
	}
	
}
