package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Debugging aid of the handler: logs the seconds elapsed in the sending once
 * a second.
 */
class SessionTimer implements ActionListener {

	private final UserAuthenticationHandler handler;

	private final Timer timer;

	private final Logger logger = Logger.getLogger(getClass());

	SessionTimer(UserAuthenticationHandler handler) {
		this.handler = handler;
		// The handler's tickMillis is the period. A Swing Timer repeats until stopped and fires on
		// the event dispatch thread.
		this.timer = new Timer(UserAuthenticationHandler.tickMillis, this);
	}

	void start() {
		timer.start();
	}

	void stop() {
		timer.stop();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only reads the handler's elapsedSeconds and logs it; nothing is changed.
		logger.debug(Integer.valueOf(handler.elapsedSeconds));
	}
}
