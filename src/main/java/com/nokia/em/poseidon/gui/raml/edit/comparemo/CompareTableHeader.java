/*
 * Replaces a table's header with one whose column titles are edited through a combo box, to choose
 * which compared revision a column shows. A click reaches editCellAt, which lays the editor
 * component over the header cell and fills it with revisions. When the editor stops,
 * editingStopped checks the choice and may ask before discarding pending edits in that column. It
 * then rewrites the column's cells in the CompareTableModel from the chosen revision and tears the
 * editor down. The active editor and the editing column are shared state, set when editing starts
 * and cleared by finishEditing.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;
import com.nokia.em.poseidon.gui.raml.edit.EditMessages;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class CompareTableHeader extends JTableHeader implements CellEditorListener {
    /**
     * Non-null only while a header cell is being edited; isEditing reports this.
     */
    private TableCellEditor activeEditor;
    private JComponent editorComponent;
    /**
     * View index of the header cell being edited, set to -1 once editing ends.
     */
    private int editingColumn;
    private CompareTableModel tableModel;
    /**
     * Revisions offered in the header combo; applyEdit looks up the chosen revision here.
     */
    private List<ComparedRevision> choices;
    protected final static LocaleNode messages;
    /**
     * Five message keys filled once by the static block. confirmDiscard uses slot 0 for the OK
     * mnemonic, 1 for the dialog title, 2 and 4 for the button labels and 3 for the question.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        String encoded = "";
        int index = 0;
        // The switch below is a small state machine starting at step -1. Each pass stores the
        // decoded text in the next slot, so five passes fill indices 0, 1, 2, 3 and 4 in order.
        int step = -1;

        decode:
        while (true) {
            // message keys are stored XOR-encoded
            char[] chars = encoded.toCharArray();
            // Each character is combined with a key chosen by its position modulo 5, so the key
            // pattern repeats every five characters.
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 87;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String text = new String(chars).intern();

            switch(step) {
            case 0: {
                decoded[index] = text;
                index = 2;
                step = 1;
                encoded = "";
                continue;
            }
            case 1: {
                decoded[index] = text;
                index = 3;
                step = 2;
                encoded = "";
                continue;
            }
            case 2: {
                decoded[index] = text;
                index = 4;
                step = 3;
                encoded = "";
                continue;
            }
            // Last pass: both static finals are assigned only here, and the labelled break is the
            // loop's only exit.
            case 3: {
                decoded[index] = text;
                strings = decoded;
                MessageBundleFactory factory = MessageBundleFactory.getInstance();
                messages = factory.getBundle(EditMessages.class);
                break decode;
            }
            default: {
                decoded[index] = text;
                index = 1;
                step = 0;
                encoded = "";
                continue;
            }
            }
        }

    }

    /**
     * Takes over the state of the header it replaces, so resizing and drag state carry on.
     * Reordering stays off because the header and model address the revision columns by the fixed
     * positions 1 and 3.
     */
    public CompareTableHeader(JTableHeader header, List<ComparedRevision> revisions) {
        super();
        this.table = header.getTable();
        this.columnModel = header.getColumnModel();
        this.reorderingAllowed = false;
        this.resizingAllowed = header.getResizingAllowed();
        this.updateTableInRealTime = header.getUpdateTableInRealTime();
        this.resizingColumn = header.getResizingColumn();
        this.draggedColumn = header.getDraggedColumn();
        this.draggedDistance = header.getDraggedDistance();
        setDefaultRenderer(header.getDefaultRenderer());
        // The table's model must be a CompareTableModel, or this cast throws ClassCastException.
        tableModel = ((CompareTableModel) table.getModel());
        choices = revisions;
        setBorder(header.getBorder());
    }

    @Override
    public void updateUI() {
        // Installs the custom header UI whenever the look and feel is refreshed, then lays out and
        // repaints again.
        setUI(new CompareTableUi());
        resizeAndRepaint();
        invalidate();
    }

    @Override
    public void editingStopped(ChangeEvent event) {
        TableCellEditor editor = getActiveEditor();
        if (editor != null) {
            Object selection = editor.getCellEditorValue();
            ComparedRevision selected = ((NodeWrapper) selection).getNode();
            int column = getEditingColumn();
            TableColumn tableColumn = columnModel.getColumn(column);
            Object headerValue = tableColumn.getHeaderValue();
            ComparedRevision current = ((NodeWrapper) headerValue).getNode();
            if (selected.equals(current)) {
                finishEditing();
                return;
            }
            if (tableModel.isEditing(column)) {
                if (!confirmDiscard()) {
                    finishEditing();
                    return;
                }
            }

            // The header shows the picked wrapper before the cells are rewritten from the matching
            // revision in choices.
            columnModel.getColumn(column).setHeaderValue(selection);
            ComparedRevision revision = MetadataCompareDialog.findRevision(((NodeWrapper) selection), choices);
            applyEdit(revision, column);
            finishEditing();
        }
    }

    /**
     * Shows a question with OK and Cancel buttons, with Cancel as the default. Returns true only
     * if the OK listener set YES_OPTION on the pane.
     */
    private boolean confirmDiscard() {
        boolean confirmed = true;
        JButton okButton = new JButton(CompareTableHeader.messages.getString(CompareTableHeader.strings[2]));
        okButton.setMnemonic(CompareTableHeader.messages.getMnemonic(CompareTableHeader.strings[0]));
        JButton cancelButton = new JButton(CompareTableHeader.messages.getString(CompareTableHeader.strings[4]));
        Object[] options = new Object[2];
        options[0] = okButton;
        options[1] = cancelButton;
        JOptionPane pane = new JOptionPane(CompareTableHeader.messages.getString(CompareTableHeader.strings[3]), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1]);
        okButton.addActionListener(new OkButtonListener(this, pane));
        cancelButton.addActionListener(new CancelButtonListener(this, pane));
        JDialog dialog = pane.createDialog(this, CompareTableHeader.messages.getString(CompareTableHeader.strings[1]));
        // The dialog from createDialog is modal, so show blocks until a button listener sets the
        // pane's value, which hides the dialog, or the user closes it.
        dialog.show();
        dialog.dispose();
        // closing the dialog without a button leaves no Integer value and counts as cancel
        Object answer = pane.getValue();
        if (answer instanceof Integer && ((Integer) answer).intValue() == JOptionPane.YES_OPTION) {
            return confirmed;
        }

        confirmed = false;
        return confirmed;
    }

    /**
     * Rewrites one revision column from the newly chosen revision. Facet-derived rows take the
     * revision's source, and rows of alternative kind keep a null value and are left untouched.
     * Other rows get an empty string when the revision lacks the property or its text, otherwise
     * the described value. A cell is written only when it differs, since each write runs the
     * model's change tracking.
     */
    protected void applyEdit(ComparedRevision revision, int column) {
        // the rows are the shown properties and their flag rows: walk them, not the revision's properties
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (!(tableModel.getValueAt(row, 0) instanceof RamlProperty)) {
                continue;
            }
            RamlProperty property = ((RamlProperty) tableModel.getValueAt(row, 0));

            String current = ((String) tableModel.getValueAt(row, column));
            String value = null;
            if (property.isFacetDerived()) {
                value = revision.getSource();
            } else if (!property.isKindAlt()) {
                Property stored = revision.findProperty(property.getName());

                if (stored == null || stored.getText() == null) {
                    value = "";
                } else {
                    value = MetadataCompareDialog.describeValue(revision, property);
                }
            }

            if (value != null && !value.equals(current)) {
                tableModel.setValueAt(value, row, column);
            }
        }

        // The writes above were compared against the old baseline and may have flagged the column
        // as edited. Swapping the baseline to the new revision and then clearing the flag leaves
        // the column clean; without stopEditing the flag would stay set.
        tableModel.setValues(column, revision);
        tableModel.stopEditing(column);

        // The refresh runs only while the model's modified flag is false, and it requires the
        // header's table to be a ComparisonTable.
        if (tableModel.getModified()) {
            return;
        }

        ((ComparisonTable) getTable()).refreshView();

    }

    /**
     * Tears down the header editor and does nothing when no editor is active.
     */
    private void finishEditing() {
        TableCellEditor editor = getActiveEditor();
        if (editor != null) {
            editor.removeCellEditorListener(this);
            requestFocus();
            remove(editorComponent);
            int column = getEditingColumn();
            // The header rectangle is taken before the editing column is reset to -1, so exactly
            // the edited cell is repainted.
            Rectangle headerRect = getHeaderRect(column);
            setCellEditor(null);
            setEditingColumnIndex(-1);
            editorComponent = null;
            repaint(headerRect);
        }
    }

    @Override
    public void editingCanceled(ChangeEvent event) {
        finishEditing();
    }

    public JComponent getEditorComponent() {
        return editorComponent;
    }

    /**
     * Starts editing a header cell for a mouse event. Any active editor must stop successfully
     * first, which may commit through editingStopped. The column's header editor, if it has one
     * and accepts the event, then gets a component sized to the header cell and filled with
     * choices. Returns false when no editing starts.
     */
    public boolean editCellAt(int column, MouseEvent event) {
        if (activeEditor == null || activeEditor.stopCellEditing()) {
            TableCellEditor editor = getEditorFor(column);
            if (editor != null) {
                if (editor.isCellEditable(event)) {
                    editorComponent = createEditorComponent(editor, column);
                    populateChoices(editorComponent, column);
                    Rectangle headerRect = getHeaderRect(column);
                    editorComponent.setBounds(headerRect);
                    add(editorComponent);
                    editorComponent.validate();
                    setCellEditor(editor);
                    setEditingColumnIndex(column);
                    editor.addCellEditorListener(this);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Refills the combo each time editing starts. The current header wrapper is added at its place
     * in choices and selected, and a revision shown in the other revision column is left out.
     * Example in mode 0, with choices A, B, C, column 3 showing B and column 1 showing A: editing
     * column 3 yields B (selected), then C.
     */
    private void populateChoices(Component component, int column) {
        int mode = CellEditor.mode;
        JComboBox combo = ((JComboBox) component);
        Object headerValue = columnModel.getColumn(column).getHeaderValue();

        // Empties the combo one item at a time; getItemAt returns null once nothing is left.
        while (combo.getItemAt(0) != null) {
            combo.removeItemAt(0);
        }

        TableColumn otherColumn;
        if (column == 1) {
            otherColumn = columnModel.getColumn(3);
            if (mode != 0) {
                otherColumn = columnModel.getColumn(1);
            }
        } else {
            otherColumn = columnModel.getColumn(1);
        }

        Iterator iterator = choices.iterator();

        while (iterator.hasNext()) {
            ComparedRevision revision = ((ComparedRevision) iterator.next());

            if (revision.equals(((NodeWrapper) headerValue).getNode())) {
                combo.addItem(headerValue);
                combo.setSelectedItem(headerValue);
                if (mode == 0) {
                    // In mode 0 the current revision is not added a second time as a fresh
                    // wrapper.
                    continue;
                }
            }

            // the revision shown in the other column is not offered
            if (!revision.equals(((NodeWrapper) otherColumn.getHeaderValue()).getNode())) {
                combo.addItem(new NodeWrapper(revision));
            }
        }
    }

    public int getEditingColumn() {
        return editingColumn;
    }

    public void setEditingColumnIndex(int column) {
        editingColumn = column;
    }

    /**
     * Moves this header's listener from the previous editor to the new one; passing null clears
     * the active editor and ends isEditing.
     */
    public void setCellEditor(TableCellEditor editor) {
        TableCellEditor previous = activeEditor;
        activeEditor = editor;
        if (previous != null) {
            previous.removeCellEditorListener(this);
        }

        if (editor != null) {
            editor.addCellEditorListener(this);
        }
    }

    private JComponent createEditorComponent(TableCellEditor editor, int column) {
        Object headerValue = columnModel.getColumn(column).getHeaderValue();
        JTable headerTable = getTable();
        // A header has no body row, so Integer.MIN_VALUE is passed as the row, and the current
        // header value becomes the editor's starting value.
        return ((JComponent) editor.getTableCellEditorComponent(headerTable, headerValue, true, Integer.MIN_VALUE, column));
    }

    public TableCellEditor getActiveEditor() {
        return activeEditor;
    }

    /**
     * Returns the header editor of a CompareTableColumn, or null for a plain TableColumn, in which
     * case editCellAt starts no editing.
     */
    private TableCellEditor getEditorFor(int column) {
        int modelIndex = columnModel.getColumn(column).getModelIndex();
        TableColumn tableColumn = columnModel.getColumn(modelIndex);
        if (tableColumn instanceof CompareTableColumn) {
            CompareTableColumn compareColumn = ((CompareTableColumn) columnModel.getColumn(modelIndex));
            return compareColumn.getEditor();
        }

        return null;
    }

    public boolean isEditing() {
        return activeEditor != null;
    }
}
