/*
 * Builds a modal Swing dialog that compares the property values of two revisions side by side in a
 * five-column table, then writes the chosen values back into revisions. The constructor stores the
 * revisions and then builds three areas in order: a top panel with the view-mode and
 * difference-filter combos, the comparison table, and a button bar. Every button and both combos
 * report to this one listener, which tells them apart by event source. The two revision columns
 * carry combo editors in their headers for picking a revision from the list; OK writes each such
 * column's cell values into the revision its header names, while Cancel only closes the dialog.
 * Header edits in progress are committed when the dialog is clicked or resized, so OK reads the
 * latest header choice.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.BooleanArrayValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.widgets.ButtonBar;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.table.ComboBoxCellEditor;
import com.nokia.widgets.table.HeaderCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

/**
 * A single instance acts as the ActionListener for all its own buttons and combos, so
 * actionPerformed must tell them apart by comparing the event source with the stored fields.
 */
public class MetadataCompareDialog implements ActionListener
{

    /** Resource keys and layout constraints, stored XOR-encoded and decoded at class load. */
    private static final String[] strings = decodeAll(new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "" });

    /**
     * Fetched once when the class is initialised, so every dialog created later uses the bundle
     * that was current at that moment.
     */
    private static final LocaleNode messages = MessageBundleFactory.getInstance().getCurrentBundle();

    private JButton copyLeftButton, copyRightButton, okButton, cancelButton;
    private ComparisonTable table;
    private JComboBox viewModeCombo;
    private JComboBox differenceFilterCombo;
    private CompareTableModel tableModel;
    private TableRowSorter rowSorter;
    private ComparedRevision leftRevision, rightRevision;
    private List<ComparedRevision> revisions;
    private JDialog dialog;
    private HelpButton helpButton;
    private ComparisonModel presenter;
    /**
     * Assigned in buildTable only after configureTable has installed the custom header; it stays
     * null until then, which is why stopCellEditing checks it.
     */
    private CompareTableHeader header;


    /**
     * Overwrites each element in place and returns the same array, so the static field holds the
     * decoded values at the same indices that the rest of the class reads.
     */
    private static String[] decodeAll(String[] encoded) {
        for ( int i = 0; i < encoded.length; i++ ) {
            encoded[i] = decode(encoded[i]);
        }
        return encoded;
    }

    /**
     * Each character is XORed with a key picked by its position in a repeating five-step cycle, so
     * the same character maps to different codes at different positions; applying the same XOR
     * again restores the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            // The key depends only on position modulo five; for example, character index 7 gives 7
            // % 5 = 2 and uses the third key, and index 10 starts the cycle again with the first
            // key.
            switch ( i % 5 ) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * props needs at least two entries: props[0] is appended to the title and props[1] is shown as
     * the name. The fields are set before layoutDialog because configureTable and setColumnOptions
     * read this.revisions, this.leftRevision and this.rightRevision while building the table.
     */
    public MetadataCompareDialog(ComparisonModel presenter, String[] props, Object[][] rows, ComparedRevision leftRevision, ComparedRevision rightRevision, List<ComparedRevision> revisions) {
        super();
        this.presenter = presenter;

        // The owner is the application frame from the UserInterface service; because the dialog is
        // modal, show() blocks until the dialog is disposed.
        this.dialog = new JDialog(PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame());
        this.dialog.setTitle(messages.getString(strings[14]) + " " + props[0]);
        this.dialog.setModal(true);

        setLeftRevision(leftRevision);
        setRightRevision(rightRevision);
        setRevisions(revisions);
        layoutDialog(props[1], this.leftRevision, this.rightRevision, rows);

        // Minimum size equals preferred size, so the user cannot shrink the dialog below 735 by
        // 400 pixels.
        dialog.setPreferredSize(new Dimension(735, 400));
        dialog.setMinimumSize(dialog.getPreferredSize());

        // Packing after the sizes are set lets the layout use them; a null argument centres the
        // dialog on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }

    /**
     * Adds the three areas to the BorderLayout in a fixed order: info panel, table and then
     * buttons, each placed by its layout constraint string.
     */
    private void layoutDialog(String name, ComparedRevision leftRevision, ComparedRevision rightRevision, Object[][] rows) {
        dialog.setLayout(new BorderLayout());
        addInfoPanel(name);
        buildTable(leftRevision, rightRevision, rows);
        addButtons();
    }


    /**
     * The view-mode combo gets two entries, with the second selected; the difference-filter combo
     * gets three. Both listeners are attached only after the items and selection are in place, so
     * building the combos never triggers onComboChanged.
     */
    private void addInfoPanel(String name) {
        JPanel infoPanel = new JPanel(new MigLayout(strings[33]));

        JLabel viewModeLabel = new JLabel(messages.getString(strings[17]));
        JLabel differenceFilterLabel = new JLabel(messages.getString(strings[26]));

        viewModeCombo = new JComboBox();
        viewModeCombo.addItem(messages.getString(strings[31]));
        viewModeCombo.addItem(messages.getString(strings[34]));
        viewModeCombo.setSelectedIndex(1);
        viewModeCombo.addActionListener(this);

        JPanel differenceFilterPanel = new JPanel(new MigLayout(strings[20]));
        differenceFilterCombo = new JComboBox();
        differenceFilterCombo.addItem(messages.getString(strings[18]));
        differenceFilterCombo.addItem(messages.getString(strings[21]));
        differenceFilterCombo.addItem(messages.getString(strings[27]));

        differenceFilterPanel.add(viewModeLabel, strings[35]);
        differenceFilterPanel.add(viewModeCombo, strings[19]);
        differenceFilterPanel.add(differenceFilterCombo, strings[22]);
        differenceFilterPanel.add(differenceFilterLabel, strings[24]);
        differenceFilterCombo.addActionListener(this);

        JPanel labelLayout = new JPanel(new MigLayout(strings[29]));
        labelLayout.add(new JLabel(messages.getString(strings[23])), strings[32]);
        labelLayout.add(new Label(name), strings[28]);

        infoPanel.add(labelLayout, strings[16]);
        infoPanel.add(differenceFilterPanel, strings[30]);
        infoPanel.setName(strings[15]);

        dialog.add(infoPanel, strings[25]);
    }

    /**
     * setDisplayedMnemonicIndex(9) underlines the tenth character whatever the localized label is;
     * Swing rejects the index if the label has fewer than ten characters.
     */
    private void addButtons() {
        copyLeftButton = new JButton(messages.getString(strings[3]));
        copyLeftButton.setMnemonic(messages.getMnemonic(strings[7]));
        copyLeftButton.setDisplayedMnemonicIndex(9);

        copyRightButton = new JButton(messages.getString(strings[9]));
        copyRightButton.setMnemonic(messages.getMnemonic(strings[6]));

        okButton = new JButton(messages.getString(strings[5]));
        okButton.setMnemonic(messages.getMnemonic(strings[2]));

        cancelButton = new JButton(messages.getString(strings[8]));

        copyLeftButton.addActionListener(this);
        copyRightButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        helpButton = new HelpButton();
        // The help button shares this listener, and onButtonClicked recognises it by type rather
        // than by field identity.
        helpButton.addActionListener(this);

        // Help and both copy buttons go in the first group, and OK and Cancel in the last; the
        // middle group is left empty.
        ButtonBar buttonBar = new ButtonBar(new AbstractButton[] { helpButton, copyLeftButton, copyRightButton }, null,
                new AbstractButton[] { okButton, cancelButton });
        buttonBar.setName(strings[1]);

        dialog.add(buttonBar, strings[4]);
    }

    /**
     * RowBuilder reshapes the incoming rows for the two revisions before the model is built. The
     * row sorter is created without a model, attached to the table, and then given the table's
     * model, so sorting and filtering apply to the same data the table shows.
     */
    private void buildTable(ComparedRevision leftRevision, ComparedRevision rightRevision, Object[][] rows) {
        JPanel panel = new JPanel(new MigLayout(strings[10]));
        RowBuilder rowBuilder = new RowBuilder(leftRevision, rightRevision);
        rows = rowBuilder.buildRows(rows);

        // Column names must match the model's five columns, because later code addresses columns 0
        // to 4 by position.
        String[] columnNames = buildColumnNames(leftRevision, rightRevision);

        tableModel = new CompareTableModel(rows, columnNames, leftRevision, rightRevision);
        rowSorter = new TableRowSorter();
        table = new ComparisonTable(tableModel);
        table.setAutoCreateRowSorter(false);
        table.setRowSorter(rowSorter);
        table.setFocusable(true);
        rowSorter.setModel(table.getModel());
        table.configureSorter(rowSorter, false);

        // configureTable replaces the table header, so the header field below is read afterwards
        // and the cast matches the installed CompareTableHeader.
        configureTable(table);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(dialog.getMinimumSize());
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        panel.add(scrollPane, strings[11]);

        header = (CompareTableHeader) table.getTableHeader();

        panel.setName(strings[12]);
        dialog.add(panel, strings[13]);

        // The initial full view and unfiltered rows are set directly, because the combo listeners
        // do not fire during construction.
        table.showFull();
        table.showAllRows();

        // These listeners are on the dialog itself; they commit any open header edit when the user
        // clicks elsewhere or resizes the dialog.
        dialog.addMouseListener(new MouseCommitListener());
        dialog.addComponentListener(new ResizeCommitListener());
    }


    /**
     * Kept only as a delegate to RowBuilder.valueText.
     */
    @Deprecated
    protected static String describeValue(ComparedRevision revision, RamlProperty prop) {
        return RowBuilder.valueText(revision, prop);
    }

    /**
     * Positions matter: 0 is the property column, 1 and 3 are the left and right revision columns,
     * and 2 is the narrow middle column between them.
     */
    private String[] buildColumnNames(ComparedRevision leftRevision, ComparedRevision rightRevision) {
        return new String[] { messages.getString(strings[42]), leftRevision.getTitle(), messages.getString(strings[43]),
                rightRevision.getTitle(), messages.getString(strings[41]) };
    }

    private void configureTable(JTable table) {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JTableHeader header = table.getTableHeader();
        // The replacement header wraps the existing one and receives the revisions list, so
        // setRevisions must already have run.
        header = new CompareTableHeader(header, revisions);
        table.setTableHeader(header);

        TableColumnModel columnModel = table.getColumnModel();
        // This must run before setupColumnEditors, because setColumnOptions installs header combos
        // only on CompareTableColumn instances.
        arrangeColumns(columnModel);
        setColumnRendererWidth(columnModel, 0, new ValueCellRenderer(), 160);
        // Column 2 is 30 pixels wide; separate CellEditor instances serve as its renderer and its
        // editor.
        setColumnRendererEditorWidth(columnModel, 2, new CellEditor(), new CellEditor(), 30);
        setColumnRenderer(columnModel, 4, new ValueCellRenderer());
        setupColumnEditors(columnModel);
        HeaderCellRenderer mergeArrowRenderer = new HeaderCellRenderer();
        mergeArrowRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        TableColumn column = columnModel.getColumn(2);
        column.setHeaderRenderer(mergeArrowRenderer);

        // The viewport is sized after the column widths are set, so it reflects the 160 and 30
        // pixel preferences.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        TableNavigation.bindKey(table, TableNavigation.NavigationAction.SELECT_NEXT_COLUMN_CELL);
        TableNavigation.bindKey(table, TableNavigation.NavigationAction.SELECT_PREVIOUS_COLUMN_CELL);
        TableNavigation.installFocusTab(table);

    }

    /**
     * Copies every column reference into an array before removing any, because removal shifts the
     * indices. It then re-adds the columns in their old order, putting CompareTableColumn copies
     * in slots 1 and 3; with five columns the result is [c0, left copy, c2, right copy, c4]. At
     * least four columns are needed.
     */
    private void arrangeColumns(TableColumnModel columnModel) {
        int columnCount = columnModel.getColumnCount();
        TableColumn[] columns = new TableColumn[columnCount];
        for ( int i = 0; i < columns.length; i++ ) {
            columns[i] = columnModel.getColumn(i);
        }
        CompareTableColumn leftColumn = new CompareTableColumn();
        leftColumn.copyFrom(columnModel.getColumn(1));
        CompareTableColumn rightColumn = new CompareTableColumn();
        rightColumn.copyFrom(columnModel.getColumn(3));
        for ( int i = 0; i < columns.length; i++ ) {
            columnModel.removeColumn(columns[i]);
        }
        for ( int i = 0; i < columns.length; i++ ) {
            if ( i == 1 ) {
                columnModel.addColumn(leftColumn);
            }
            else if ( i == 3 ) {
                columnModel.addColumn(rightColumn);
            }
            else {
                columnModel.addColumn(columns[i]);
            }
        }
    }

    private void setupColumnEditors(TableColumnModel columnModel) {
        setColumnOptions(columnModel, 1, leftRevision);
        setColumnOptions(columnModel, 3, rightRevision);
    }

    /**
     * Every revision is wrapped and added as a combo item, and the header shows the wrapped
     * primary selection. If the column is not a CompareTableColumn, the combo is discarded and the
     * header is left as it was.
     */
    private void setColumnOptions(TableColumnModel columnModel, int columnIndex, ComparedRevision primarySelection) {
        JComboBox combo = new JComboBox();
        for ( ComparedRevision revision : revisions ) {
            combo.addItem(new NodeWrapper(revision));
        }
        TableColumn column = columnModel.getColumn(columnIndex);
        if ( column instanceof CompareTableColumn ) {
            column.setHeaderValue(new NodeWrapper(primarySelection));
            column.setHeaderRenderer(new ColumnHeaderRenderer());
            ((CompareTableColumn) column).setEditor(new ComboBoxCellEditor(combo));
        }
    }

    private void setColumnRendererWidth(TableColumnModel columnModel, int column, TableCellRenderer renderer, int width) {
        setColumnRenderer(columnModel, column, renderer);
        columnModel.getColumn(column).setPreferredWidth(width);
    }

    private void setColumnRenderer(TableColumnModel columnModel, int i, TableCellRenderer renderer) {
        columnModel.getColumn(i).setCellRenderer(renderer);
    }

    private void setColumnRendererEditor(TableColumnModel columnModel, int column, TableCellRenderer renderer,
            TableCellEditor editor) {
        setColumnRenderer(columnModel, column, renderer);
        columnModel.getColumn(column).setCellEditor(editor);
    }

    /**
     * Preferred width is applied after the renderer and editor are set; the table may still resize
     * the column.
     */
    private void setColumnRendererEditorWidth(TableColumnModel columnModel, int column, TableCellRenderer renderer,
            TableCellEditor editor, int width) {
        setColumnRendererEditor(columnModel, column, renderer, editor);
        columnModel.getColumn(column).setPreferredWidth(width);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if ( source instanceof JButton ) {

            onButtonClicked(source);
        }
        if ( source instanceof JComboBox ) {

            onComboChanged(source);
        }
    }

    /**
     * Selections are matched by comparing the displayed text with localized strings. For the
     * difference filter, the table's filter method is called only when the model's matching getter
     * returns false; when it returns true, nothing happens.
     */
    private void onComboChanged(Object source) {
        JComboBox combo = (JComboBox) source;

        if ( source.equals(viewModeCombo) ) {
            String selectedItem = (String) combo.getSelectedItem();
            if ( messages.getString(strings[38]).equals(selectedItem) ) {
                table.showCompact();
            }
            else if ( messages.getString(strings[37]).equals(selectedItem) ) {
                table.showFull();
            }
        }
        if ( source.equals(differenceFilterCombo) ) {
            String selectedItem = (String) combo.getSelectedItem();
            if ( messages.getString(strings[39]).equals(selectedItem) ) {
                if ( tableModel.getSortable() ) {
                }
                else {
                    table.showAllRows();
                }
            }
            else if ( messages.getString(strings[36]).equals(selectedItem) ) {
                if ( tableModel.getResizable() ) {
                }
                else {
                    table.showDifferencesOnly();
                }
            }
            else if ( messages.getString(strings[40]).equals(selectedItem) ) {
                if ( tableModel.getReorderable() ) {
                }
                else {
                    table.showConflictsOnly();
                }
            }
        }
    }

    /**
     * getRowCount, getValueAt and setValueAt work on view rows, so copying touches only the rows
     * the current filter shows. Copy-left writes column 1 into column 3 and copy-right does the
     * reverse, each only for rows that pass isRowEditable.
     */
    private void onButtonClicked(Object source) {
        if ( source.equals(copyLeftButton) ) {
            for ( int i = 0; i < table.getRowCount(); i++ ) {
                if ( isRowEditable(i) ) {                                                        
                    table.setValueAt(table.getValueAt(i, 1), i, 3);
                }                        
            }
            table.repaint();
        }
        else if ( source.equals(copyRightButton) ) {
            for ( int i = 0; i < table.getRowCount(); i++ ) {
                if ( isRowEditable(i) ) {                            
                    table.setValueAt(table.getValueAt(i, 3), i, 1);
                }
            }
            table.repaint();
        }
        else if ( source.equals(okButton) ) {
            // OK writes the header-selected revisions from the table before disposing; Cancel
            // disposes without writing, so table edits are not applied.
            refreshColumnHeaders();
            dialog.dispose();
        }
        else if ( source.equals(cancelButton) ) {
            dialog.dispose();
        }
        else if ( source instanceof HelpButton ) {
            // Opens help for a fixed topic key, with this dialog as the parent.
            presenter.showHelp(getDialog(), strings[0]);
        }
    }

    /**
     * A composite row is editable when it is not empty. Any other column-0 value is cast to
     * RamlProperty, so a null value yields false and any other type throws ClassCastException.
     */
    private boolean isRowEditable(int i) {
        Object topValue = table.getValueAt(i, 0);
        if ( topValue instanceof CompositeValue ) {
            return !((CompositeValue) topValue).isEmpty();
        }
        else {
            return isWritable((RamlProperty) topValue);
        }
    }

    /**
     * Returns true only for a non-null property whose value is not a BooleanArrayValue and for
     * which isFacetDerived, isKindAlt, isResolving and isEditable all return false.
     */
    protected static boolean isWritable(RamlProperty property) {
        return property != null
                && !(property.getValue() instanceof BooleanArrayValue) && !property.isFacetDerived()
                && !property.isKindAlt() && !property.isResolving() && !property.isEditable();
    }

    /**
     * Only columns 1 and 3 hold revisions and header combos.
     */
    private void refreshColumnHeaders() {
        TableColumnModel columnModel = table.getColumnModel();
        refreshColumnHeader(columnModel, 1);
        refreshColumnHeader(columnModel, 3);
    }

    /**
     * The header value is the NodeWrapper that setColumnOptions or the header combo editor placed
     * there; it is matched against the list to find the target revision.
     */
    protected void refreshColumnHeader(TableColumnModel columnModel, int column) {
        ComparedRevision revision = findRevision((NodeWrapper) columnModel.getColumn(column).getHeaderValue(), revisions);
        copyValues(revision, column);

    }

    /**
     * Linear search that compares each revision with the wrapped node using the revision's equals;
     * returns null when nothing matches.
     */
    protected static ComparedRevision findRevision(NodeWrapper nodeWrapper, List<ComparedRevision> revisions) {
        for ( ComparedRevision revision : revisions ) {
            if ( revision.equals(nodeWrapper.getNode()) ) {
                return revision;
            }
        }
        return null;
    }

    /**
     * Skips composite rows and kind-alt properties. A facet-derived property is compared with the
     * revision's own value; any other property is looked up by name, and a missing property counts
     * as "". A value is written only when it differs: for example, a cell of "5" over a stored "5"
     * writes nothing, while "5" over a missing property calls setValue. Rows hidden by the filter
     * are not visited.
     */
    private void copyValues(ComparedRevision revision, int column) {
        int rowCount = table.getRowCount();
        for ( int i = 0; i < rowCount; i++ ) {

            if ( !(table.getValueAt(i, 0) instanceof CompositeValue) ) {
                RamlProperty topProp = (RamlProperty) table.getValueAt(i, 0);
                if ( !topProp.isKindAlt() ) {
                    Object cellObj = table.getValueAt(i, column);
                    // The cell object is compared and written as its toString text.
                    String val = cellObj.toString();
                    String oldVal = "";

                    // facet derived values
                    if ( topProp.isFacetDerived() ) {
                        oldVal = revision.getValue();

                    }
                    else {
                        Property property = revision.findProperty(topProp.getName());

                        if ( property == null ) {
                            oldVal = "";
                        }
                        else {
                            oldVal = property.getValue();
                        }
                    }

                    if ( ((oldVal == null && val != null) || !oldVal.equals(val)) ) {
                        revision.setValue(topProp, val);
                    }
                }
            }

        }

    }

    public JDialog getDialog() {
        return this.dialog;
    }

    /**
     * Blocks the caller until OK, Cancel or closing disposes the modal dialog.
     */
    public void show() {
        dialog.setVisible(true);
    }

    /**
     * Only stores the list; the header combos built in the constructor are not rebuilt, although
     * refreshColumnHeaders searches the list stored here.
     */
    public void setRevisions(List<ComparedRevision> revisions) {
        this.revisions = revisions;
    }

    public void setLeftRevision(ComparedRevision revision) {
        this.leftRevision = revision;
    }

    public void setRightRevision(ComparedRevision revision) {
        this.rightRevision = revision;
    }

    /**
     * Any press, click or release on the dialog commits an open header edit, so a revision choice
     * is not lost before OK reads the header value.
     */
    private class MouseCommitListener extends MouseAdapter
    {

        public void mousePressed(MouseEvent e) {
            stopCellEditing();
        }

        public void mouseClicked(MouseEvent e) {
            stopCellEditing();
        }

        public void mouseReleased(MouseEvent e) {
            stopCellEditing();
        }

    }

    /**
     * Resizing commits the header edit as well, since the editor would otherwise stay open over a
     * moved column.
     */
    private class ResizeCommitListener extends ComponentAdapter
    {

        public void componentResized(ComponentEvent e) {
            stopCellEditing();
        }

    }

    /**
     * Does nothing until buildTable has set the header, or when no header cell is being edited.
     */
    private void stopCellEditing() {
        if ( header != null && header.isEditing() ) {
            header.getActiveEditor().stopCellEditing();
        }
    }

}
