package com.nokia.em.poseidon.demos.transfer;

/**
 * The HTTP(S) pair of the transfer demo: the server panel (true) and the
 * client panel (false).
 */
class MaxOccurrenceCheck extends TransferPanel2 {

	private static final long serialVersionUID = 1L;

	/**
	 * Passes the flag through unchanged; TransferPanel2 does all the work.
	 */
	MaxOccurrenceCheck(boolean server) {
		super(server);
	}
}
