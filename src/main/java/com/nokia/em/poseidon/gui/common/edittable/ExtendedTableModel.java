package com.nokia.em.poseidon.gui.common.edittable;

import javax.swing.table.TableModel;

/**
 * Marks a table model whose cell editors get the help of {@link EditorHelper}
 * while they edit.
 */
public interface ExtendedTableModel extends TableModel
{
}
