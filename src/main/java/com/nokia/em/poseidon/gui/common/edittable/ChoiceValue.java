package com.nokia.em.poseidon.gui.common.edittable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A cell value chosen from a fixed list of choices; edited with a combo box.
 */
public class ChoiceValue
{
  /** Selects alternate code paths in the editable table when set. */
  public static boolean toggled = false;

  private final List<Object> choices;
  private Object value;

  public ChoiceValue(Collection<?> choices, Object value)
  {
    // The choices are copied, so later changes to the caller's collection leave this list as it
    // is.
    this.choices = new ArrayList<Object>(choices);
    this.value = value;
  }

  public Collection<Object> getChoices()
  {
    // The view is read-only for callers.
    return Collections.unmodifiableList(choices);
  }

  public Object getValue()
  {
    return value;
  }

  /**
   * Any object is taken, even one not among the choices; hasChoice tells.
   */
  public void setValue(Object value)
  {
    this.value = value;
  }

  public boolean hasChoice(Object choice)
  {
    return choices.contains(choice);
  }

  public String toString()
  {
    // A null value shows as an empty cell.
    return value != null ? value.toString() : "";
  }
}
