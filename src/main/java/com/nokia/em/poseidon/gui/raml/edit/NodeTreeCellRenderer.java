package com.nokia.em.poseidon.gui.raml.edit;

class NodeTreeCellRenderer extends EditMessages.EditorTree {
  final EditMessages outer;

  NodeTreeCellRenderer(EditMessages paramEditMessages1, EditMessages paramEditMessages2, RamlEditor paramRamlEditor)
  {
    paramEditMessages1.super(paramRamlEditor);
    this.outer = paramEditMessages2;
  }

  public String convertValueToText(Object paramObject, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt, boolean paramBoolean4)
  {
    if (paramObject != null) {
      return ((ComparedRevision)paramObject).getDisplayName();
    }
    return super.convertValueToText(paramObject, paramBoolean1, paramBoolean2, paramBoolean3, paramInt, paramBoolean4);
  }
}
