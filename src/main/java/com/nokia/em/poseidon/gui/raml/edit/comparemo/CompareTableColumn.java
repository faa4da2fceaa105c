/*
 * A table column that carries its own header editor alongside the usual cell editor.
 * CompareTableHeader reads it through getEditor when a header is clicked, and the create methods
 * build combo-box editors for choosing a revision.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class CompareTableColumn extends TableColumn {
    private TableCellEditor editor;

    public CompareTableColumn() {
        super();
    }

    /**
     * The preferred width goes through its setter after the minimum is copied but before the
     * maximum. Swing therefore clamps it against the new minimum and this column's old maximum.
     */
    public void copyFrom(TableColumn column) {
        modelIndex = column.getModelIndex();
        identifier = column.getIdentifier();
        width = column.getWidth();
        minWidth = column.getMinWidth();
        setPreferredWidth(column.getPreferredWidth());
        maxWidth = column.getMaxWidth();
        headerRenderer = column.getHeaderRenderer();
        headerValue = column.getHeaderValue();
        cellRenderer = column.getCellRenderer();
        cellEditor = column.getCellEditor();
        isResizable = column.getResizable();
    }

    /**
     * Starts with an empty combo; CompareTableHeader refills it with revisions each time header
     * editing begins.
     */
    protected TableCellEditor createDefaultEditor() {
        JComboBox combo = new JComboBox();
        editor = new DefaultCellEditor(combo);
        return editor;
    }

    /**
     * Lists each revision's title in order; an empty list gives an empty combo.
     */
    protected TableCellEditor createComboEditor(List<ComparedRevision> revisions) {
        JComboBox combo = new JComboBox();
        Iterator iterator = revisions.iterator();

        while (iterator.hasNext()) {
            Object title = ((ComparedRevision) iterator.next()).getTitle();
            combo.addItem(title);
        }

        editor = new DefaultCellEditor(combo);
        return editor;
    }

    public void setEditor(TableCellEditor value) {
        editor = value;
    }

    public TableCellEditor getEditor() {
        return editor;
    }
}
