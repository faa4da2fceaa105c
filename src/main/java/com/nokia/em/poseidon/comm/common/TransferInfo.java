package com.nokia.em.poseidon.comm.common;

/**
 * The state of a transfer: its state, its progress in percent and, once
 * completed, its content (a File or a byte array).
 */
public class TransferInfo {

  /**
   * The states of a transfer
   */
  public enum State {
    TRANSFER_ONGOING, TRANSFER_COMPLETED, TRANSFER_ERROR, TRANSFER_CANCELLED
  }

  private State state;

  /**
   * In percent, e.g. 4096 of 8192 bytes gives 50.0.
   */
  private double progress;

  /**
   * Null until completed; check the type, File or byte array, before casting.
   */
  private Object content;

  /**
   * @param state
   * the state
   * @param progress
   * the progress, 0 to 100
   * @param content
   * the transferred content, or null
   */
  public TransferInfo(State state, double progress, Object content) {
    this.state = state;
    this.progress = progress;
    this.content = content;
  }

  public State getState() {
    return state;
  }

  public double getProgress() {
    return progress;
  }

  public Object getContent() {
    return content;
  }
}
