package com.nokia.em.poseidon.gui.common.edittable;

import javax.swing.Icon;

/**
 * A cell value shown as a text and an icon, which may be marked as modified;
 * a modified value shows the renderer's modify icon in place of its own.
 */
public class TriStateValue
{
  private final String text;
  private final Icon icon;
  private final boolean modified;

  /**
   * All fields are final; a changed state needs a new value.
   */
  public TriStateValue(String text, Icon icon, boolean modified)
  {
    this.text = text;
    this.icon = icon;
    this.modified = modified;
  }

  /**
   * @return <code>true</code> if the value is modified
   */
  public boolean isModified()
  {
    return modified;
  }

  /**
   * @return the icon of the value
   */
  public Icon getIcon()
  {
    return icon;
  }

  /**
   * @return the text of the value
   */
  public String getText()
  {
    return text;
  }

  /**
   * Only the text makes the string form; the icon and the modified flag are left out.
   */
  public String toString()
  {
    return text;
  }
}
