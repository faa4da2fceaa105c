package com.nokia.em.poseidon.comm.common;

/**
 * Receives the progress of a transfer.
 */
public interface TransferListener {

  /**
   * In TrustConfig this is called on the transfer thread.
   */
  public void onTransferUpdate(TransferInfo info);
}
