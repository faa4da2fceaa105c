/*
 * Holds the comparison grid. Column 0 holds each row's key: a RamlProperty, or a CompositeValue
 * for a single flag of a boolean array. Columns 1 and 3 show the values of the left and right
 * revisions, and column 4 holds helper data. Each write through setValueAt is compared with its
 * column's baseline revision to flag that column as edited. Writes to a flag row are folded back
 * into the formatted array text of its parent row. The header swaps baselines with setValues and
 * clears flags with stopEditing.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.BooleanArrayValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;
import com.nokia.widgets.table.ChangeTrackingTableModel;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class CompareTableModel extends DefaultTableModel implements ChangeTrackingTableModel {
    /**
     * Baseline revisions for columns 1 and 3; cell values are compared against them to detect
     * changes.
     */
    private ComparedRevision leftValues;
    private ComparedRevision rightValues;
    /**
     * Set when a write makes column 1 or 3 differ from its baseline, cleared by stopEditing, and
     * read by isEditing.
     */
    private boolean leftChanged;
    private boolean rightChanged;
    protected boolean sortable = true;
    protected boolean resizable = false;
    protected boolean reorderable = false;

    private boolean modified = false;

    public CompareTableModel(Object[][] data, String[] columnNames, ComparedRevision left, ComparedRevision right) {
        super(data, columnNames);
        leftValues = left;
        rightValues = right;
    }

    /**
     * Flag rows are editable in columns 1 to 3 unless read-only. Property rows are refused for
     * boolean array values and for several property flags, and otherwise follow the same column
     * rule.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        Object value = getValueAt(row, 0);

        if (value instanceof CompositeValue) {
            CompositeValue composite = ((CompositeValue) value);
            if (composite.isReadOnly()) {
                return false;
            } else if (column == 1 || column == 2 || column == 3) {
                return true;
            } else {
                return false;
            }
        } else {
            RamlProperty property = ((RamlProperty) value);
            if (property.getValue() instanceof BooleanArrayValue) {
                return false;
            } else if (property.isEditable()) {
                return false;
            } else if (property.isKindAlt()) {
                return false;
            } else if (property.isResolving()) {
                return false;
            } else if (property.isFacetDerived()) {
                return false;
            } else if (column == 1 || column == 2 || column == 3) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only columns 1 and 3 carry a flag. In mode 0 a column-1 write returns at once, and in
     * neither mode does column 1 touch the right flag.
     */
    private void startEditing(int column) {
        if (column == 1) {
            leftChanged = true;
            if (CellEditor.mode == 0) {
                return;
            }
        }

        if (column == 3) {
            rightChanged = true;
        }
    }

    public void stopEditing(int column) {
        if (column == 1) {
            leftChanged = false;
            if (CellEditor.mode == 0) {
                return;
            }
        }
        if (column == 3) {
            rightChanged = false;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The value is stored before the change check, because isChanged reads it back from the
        // model.
        super.setValueAt(value, row, column);

        if (isChanged(row, column)) {
            startEditing(column);
        }
        Object rowKey = getValueAt(row, 0);
        // a single bit row keeps the index of its parent array row in column 4
        if (rowKey instanceof CompositeValue) {
            int parentRow = ((Integer) getValueAt(row, 4)).intValue();
            // The recursion stops after one level: the parent row's key is a RamlProperty, so its
            // own write only runs the change check. For example, flag row 7 whose column 4 holds 5
            // updates flag index 7 - 5 - 1 = 1 of row 5.
            setValueAt(updateFromEditor(value, row, column, parentRow), parentRow, column);
        }
    }

    /**
     * Records one flag and returns the whole array as text. The parent row's column 4 holds two
     * Boolean lists: column 1 uses the first in mode 0 and the second otherwise, and other columns
     * use the second. The text becomes true only for "true" in any letter case, and the list is
     * formatted by the parent property's BooleanArrayValue.
     */
    private String updateFromEditor(Object value, int row, int column, int parentRow) {
        int action = CellEditor.mode;

        RamlProperty parentProperty = (RamlProperty) getValueAt(parentRow, 0);

        List<Boolean>[] flagLists = (List[]) getValueAt(parentRow, 4);

        List<Boolean> currentList;
        if (column == 1) {
            currentList = flagLists[0];
            if (action != 0) currentList = flagLists[1];
        } else {
            currentList = flagLists[1];
        }

        currentList.set(row - parentRow - 1, Boolean.parseBoolean((String) value));

        BooleanArrayValue booleanArrayValue = (BooleanArrayValue) parentProperty.getValue();
        boolean[] booleanArray = new boolean[currentList.size()];

        for (int index = 0; index < booleanArray.length; ++index) {
            booleanArray[index] = currentList.get(index).booleanValue();
        }
        return String.valueOf(booleanArrayValue.format(booleanArray));
    }

    /**
     * Compares one cell with its column's baseline revision. Columns without a baseline, which is
     * all but 1 and 3, never count as changed.
     */
    public boolean isChanged(int row, int column) {
        ComparedRevision revision = valuesFor(column);
        Object cellValue = getValueAt(row, column);
        if (revision == null) {
            return false;
        } else {
            Object rowKey = getValueAt(row, 0);
            if (rowKey instanceof CompositeValue) {
                int parentRow = ((Integer) getValueAt(row, 4)).intValue();
                Property stored = revision.findProperty(((RamlProperty) getValueAt(parentRow, 0)).getName());
                // With no stored text, a flag counts as changed unless the cell reads "false".
                // Otherwise the stored text is parsed as an int, throwing NumberFormatException if
                // it is not numeric, and that position of the CompositeValue gives the expected
                // "true" or "false".
                if (stored == null || stored.getText() == null || "".equals(stored.getText())) {
                    return !Boolean.FALSE.toString().equals(cellValue);
                }
                int bitIndex = Integer.parseInt(stored.getText());
                CompositeValue composite = ((CompositeValue) rowKey);
                Object expected;
                if (composite.get(bitIndex)) {
                    expected = Boolean.TRUE.toString();
                } else {
                    expected = Boolean.FALSE.toString();
                }

                return !cellValue.equals(expected);
            } else {
                RamlProperty property = ((RamlProperty) rowKey);
                // Alternative-kind and null keys never count as changed. Facet-derived rows
                // compare with the revision's source, and other rows compare with the evaluated
                // stored property. A row whose property is absent or empty counts as changed once
                // its cell holds any non-empty value.
                if (property != null && !property.isKindAlt()) {
                    if (property.isFacetDerived()) {
                        return !revision.getSource().equals(cellValue);
                    } else {
                        Property stored = revision.findProperty(property.getName());
                        if (stored != null && stored.getText() != null && !"".equals(stored.getText())) {
                            return !LogicalRules.evaluate(stored).equals(getValueAt(row, column));
                        } else {
                            return getValueAt(row, column) != null && !"".equals(getValueAt(row, column));
                        }
                    }
                } else {
                    return false;
                }
            }

        }
    }

    private ComparedRevision valuesFor(int column) {
        if (column == 1) {
            return leftValues;
        } else if (column == 3) {
            return rightValues;
        } else {
            return null;
        }
    }

    /**
     * True when the row differs from either revision; the right side is checked only when the left
     * side matches.
     */
    public boolean hasChanges(int row) {
        if (!isChanged(row, 1)) {
            if (!isChanged(row, 3)) {
                return false;
            }
        }

        return true;
    }

    public boolean isEditing(int column) {
        if (column == 1) {
            return leftChanged;
        } else if (column == 3) {
            return rightChanged;
        } else {
            return false;
        }
    }

    /**
     * Replaces a column's baseline. As with the flags, column 1 returns early in mode 0, and
     * columns other than 1 and 3 are ignored.
     */
    public void setValues(int column, ComparedRevision revision) {
        if (column == 1) {
            leftValues = revision;
            if (CellEditor.mode == 0) {
                return;
            }
        }

        if (column == 3) {
            rightValues = revision;
        }
    }

    /**
     * Gives the same result as isChanged, for the change-tracking interface.
     */
    public boolean isCellChanged(int row, int column) {
        return isChanged(row, column);
    }

    /**
     * No cell is ever skipped.
     */
    public boolean isCellSkipped(int row, int column) {
        return false;
    }

    /**
     * Read by CompareTableHeader.applyEdit, which skips the view refresh while this is true.
     */
    public boolean getModified() {
        return this.modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Plain settings flags: sortable starts true, resizable and reorderable start false.
     */
    public boolean getSortable() {
        return sortable;
    }


    public void setSortable(boolean value) {
        sortable = value;
    }

    public boolean getResizable() {
        return resizable;
    }

    public void setResizable(boolean value) {
        resizable = value;
    }

    public boolean getReorderable() {
        return reorderable;
    }

    public void setReorderable(boolean value) {
        reorderable = value;
    }
}
