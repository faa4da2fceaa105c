/*
 * Holds one mutable boolean flag that a table can edit. Its text form is one of two labels built
 * once when the class loads: index 1 when the flag is on, index 0 when it is off.
 */
package com.nokia.em.poseidon.gui.common.edittable;

public class EditFlag
{
  private boolean enabled;

  public EditFlag(boolean setting)
  {
    enabled = setting;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean setting)
  {
    enabled = setting;
  }

  public String toString()
  {
    return enabled ? labels[1] : labels[0];
  }
  private static final String[] labels;
  static
  {
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      // Each character is XOR-ed with a five-value key.
      while (pos < chars.length)
      {
        int slot = pos % 5;
        int key = slot == 0 ? 56 : slot == 1 ? 26 : slot == 2 ? 123 : slot == 3 ? 109 : 25;
        chars[pos] = (char)(chars[pos] ^ key);
        pos++;
      }
      // intern() returns the pooled String instance, so each label is shared rather than kept as a
      // separate copy.
      decoded[index] = new String(chars).intern();
    }
    labels = decoded;
  }
}
