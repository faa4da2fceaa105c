/*
 * Reads and throws away every line still left on the owning ServerConfig's reader until the stream
 * ends, as a Runnable for its own thread. An exception ends the loop and is logged at debug level
 * after a fixed prefix.
 */
package com.nokia.em.poseidon.comm.http.server;

class LineDrainer implements Runnable {

	/**
	 * Shares the owner's reader and logger, so it consumes the same stream the owner reads from.
	 */
	final ServerConfig owner;

	LineDrainer(final ServerConfig auth) {
		this.owner = auth;
	}

	@Override
	public void run() {
		try {
			// The loop body is empty: each readLine call consumes one line, and null means end of
			// stream.
			while (this.owner.reader.readLine() != null) {
			}
		} catch (Exception ex) {
			this.owner.logger.debug(new StringBuilder(strings).append(ex.getMessage()).toString());
		}
	}

	private static final String strings;
	
	static {
		char[] chars = "".toCharArray();
		// each character is XOR-masked with a five-step rotating mask
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 16;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 73;
				break;
			default:
				mask = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Built once when the class loads and interned, so every logged failure reuses the same
		// prefix.
		strings = (new String(chars)).intern();
	}
}
