package com.nokia.em.poseidon.snapshot.view.listener;

import java.util.TimerTask;

/**
 * Flushes any pending snapshot requests after a delay.
 */
class DelayedTask extends TimerTask {
	final SnapshotViewListener listener;

	private static final String LOG_MESSAGE = decode("");

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiate a task from a listener
	 * 
	 * @param listener
	 */
	DelayedTask(SnapshotViewListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if(listener.savingController.hasPending()) {
			listener.logger.debug(LOG_MESSAGE);
			listener.savingController.flushPending();
		}
	}
}
