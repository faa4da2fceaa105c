package com.nokia.em.poseidon.snapshot.view.listener.observer;

import org.apache.log4j.Logger;

/**
 * Observes observer results and resets and writes appropriate messages to the log.
 */
public class SnapshotEventObserver implements ChangeListener2 {
	/*
	 * The logger instance
	 */
	private Logger logger = Logger.getLogger(SnapshotEventObserver.class);

	private static final String[] LOG_MESSAGES = {
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Callback for when an observer event occurs. Logs whether the
	 * observer reported data.
	 */
	@Override
	public void onResult(Object aData) {
		if((Boolean) aData) {
			logger.debug(LOG_MESSAGES[2]);
		} else {
			logger.debug(LOG_MESSAGES[1]);
		}
	}
	
	/**
	 * Callback for when an observer event is reset.
	 */
	@Override
	public void onReset() {
		logger.debug(LOG_MESSAGES[0]);
	}
	
}
