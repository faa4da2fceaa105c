package com.nokia.em.poseidon.gui.common.edittable.editors;

import com.nokia.em.poseidon.gui.common.edittable.PoseidonTable;

/**
 * An editor component that is told the table it edits in.
 */
public interface ContextAwareEditor
{
  /**
   * Gives the editor the table so it can read that table's state.
   */
  void setTable(PoseidonTable table);
}
