package com.nokia.em.poseidon.gui.common.edittable;

/**
 * A cell value that is either set or not; shown as a check box.
 */
public class FlagValue
{
  /**
   * Immutable; a changed flag needs a new value.
   */
  private final boolean set;

  public FlagValue(boolean set)
  {
    this.set = set;
  }

  public boolean isSet()
  {
    return set;
  }

  public String toString()
  {
    return String.valueOf(set);
  }
}
