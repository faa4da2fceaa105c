/*
 * Tree that labels each node with its revision's display name. It falls back to the default text
 * only when the value is null.
 */
package com.nokia.em.poseidon.gui.raml.edit;

class NodeTreeCellRenderer extends EditMessages.EditorTree {
  final EditMessages outer;

  NodeTreeCellRenderer(EditMessages enclosing, EditMessages owner, RamlEditor model)
  {
    // The qualified super call binds this inner-class instance to the given enclosing editor. That
    // editor can be a different object from the one kept in outer.
    enclosing.super(model);
    this.outer = owner;
  }

  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    if (value != null) {
      return ((ComparedRevision)value).getDisplayName();
    }
    return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
  }
}
