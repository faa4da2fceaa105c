/*
 * Attaches a table to a tree node and renders it two ways: getRowData produces padded plain-text
 * lines (optional expand label, optional span line, header line, then one line per row) and
 * getExportData returns table models for export, substituting a patched copy when the table sits
 * under a group node and is empty or has an empty second column. Both paths read the same model
 * and span rules, and the text path also uses the column widths from computeColumnWidths. Most
 * mutators cast the model to DefaultTableModel. Columns come from setColumnNames or, failing that,
 * from the first row passed to addRow.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.nokia.em.poseidon.util.PathUtils;

/**
 * Extension class for extending a Node with a table view.
 */
public class TreeTableView extends com.nokia.em.poseidon.gui.treeview.TreeViewBase
{
    private boolean expandable = false;
    private boolean showHeaders = true;
    private TableModel model = new DefaultTableModel();
    /**
     * Set once columns exist; addRow checks it so only the first row ever creates columns and
     * later wider rows add none.
     */
    private boolean columnsDefined = false;
    /**
     * Available width used by getLineCount for wrapping; it is zero until setIndent is called.
     */
    private int indent;
    /**
     * Span rules keyed by the first column they cover; the TreeMap keeps them in column order.
     */
    private Map<Integer, TreeAttribute> spans = new TreeMap<Integer, TreeAttribute>();

    /**
     * Localization keys filled by calculateLabels: index 0 is the empty-group export text, 1 the
     * export marker for an empty second column, 2 the prefix measured in getLineCount, 3 the
     * text-line marker for an empty second column, 4 the empty-group text line.
     */
    private static final String[] labels = new String[5];
    static
    {
        calculateLabels();
    }

    /**
     * Each key is unmasked character by character with decode and then interned; this runs once
     * from the static block before any instance exists.
     */
    private static void calculateLabels()
    {
        String[] encoded = { "", "", "", "", "" };
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                chars[k] = decode(k, chars);
            }
            labels[i] = new String(chars).intern();
        }
    }

    /**
     * Same five-way positional XOR scheme as in TreeNode2 but with its own masks, so the two
     * routines give different results for the same input.
     */
    private static char decode(int i, char[] chars)
    {
        switch (i % 5)
        {
            case 0:
                return (char)(chars[i] ^ 96);
            case 1:
                return (char)(chars[i] ^ 93);
            case 2:
                return (char)(chars[i] ^ 103);
            case 3:
                return (char)(chars[i] ^ 26);
            default:
                return (char)(chars[i] ^ 71);
        }
    }

    public TreeTableView(boolean hasIcons)
    {
        super(hasIcons);
    }

    public TreeTableView(boolean hasIcons, boolean _showHeaders)
    {
        super(hasIcons);
        showHeaders = _showHeaders;
    }

    public TreeTableView(String label, boolean hasIcons)
    {
        super(hasIcons);
        this.label = label;

    }

    public TableModel getModel()
    {
        return model;
    }

    public void setModel(TableModel model)
    {
        this.model = model;
    }

    /**
     * Copies the current column names into a new list on each call, so changing the list does not
     * change the model; a model with no columns gives an empty list.
     */
    public List getColumnNames()
    {
        Vector result = new Vector();

        for (int i = 0; i < model.getColumnCount();)
        {
            result.add(model.getColumnName(i));
            i++;

        }

        return result;
    }

    /**
     * Requires a DefaultTableModel; setting columnsDefined stops addRow from adding unnamed
     * columns later.
     */
    public void setColumnNames(Object[] names)
    {
        ((DefaultTableModel)model).setColumnIdentifiers(names);
        columnsDefined = true;
    }

    public List getRows()
    {
        return ((DefaultTableModel)model).getDataVector();
    }

    /**
     * A null row is ignored. If no columns exist yet, one column with an empty name is added per
     * cell of this row, so a first row of three values creates three columns.
     */
    public void addRow(Vector rowData)
    {
        if (rowData == null)
        {
            return;
        }

        if (!columnsDefined)
        {
            for (int i = 0, count = rowData.size(); i < count;)
            {
                ((DefaultTableModel)this.model).addColumn("");
                i++;

            }
            columnsDefined = true;
        }
        ((DefaultTableModel)this.model).addRow(rowData);
    }

    public void removeRow(int index)
    {
        ((DefaultTableModel)this.model).removeRow(index);
    }

    /**
     * Removes row 0 repeatedly until the model is empty, so listeners get one deletion per row.
     */
    public void clearRows()
    {
        for (; model.getRowCount() > 0;)
        {
            ((DefaultTableModel)model).removeRow(0);

        }
    }

    public void setShowHeaders(boolean _showHeaders)
    {
        showHeaders = _showHeaders;
    }

    public boolean isShowHeaders()
    {
        return showHeaders;
    }

    public boolean hasSpans()
    {
        return !spans.isEmpty();
    }

    /**
     * Replaces any rule already stored for the same start column.
     */
    public void putSpan(int i, TreeAttribute treeattribute)
    {
        spans.put(i, treeattribute);
    }

    public Map<Integer, TreeAttribute> getSpans()
    {
        return spans;
    }

    public void setExpandable(boolean _expandable)
    {
        expandable = _expandable;
    }

    public boolean isExpandable()
    {
        return expandable;
    }

    /**
     * The array is sized exactly before filling: two slots for a blank line and the label when
     * expandable with a label, one for the span line when headers are shown and spans exist, two
     * for the header line and the line after it, one for the empty-group message when there are no
     * rows, plus one per row. With headers shown, no spans, not expandable and three rows, that
     * gives 2 + 3 = 5 lines.
     */
    @Override
    public Object[] getRowData()
    {
        boolean hasEmptySecondColumn = hasEmptySecondColumn();

        int capacity = 0;

        if (isExpandable()
                && getLabel() != null)
        {
            capacity += 2;
        }

        if (isShowHeaders())
        {
            if (hasSpans())
            {
                capacity++;
            }

            capacity += 2;
        }

        // Reserves the slot the early return below fills with the empty-group message.
        if (getRows().isEmpty() && isGroupType())
        {
            capacity++;
        }

        String result[] = new String[capacity + getRows().size()];

        int rowCount = 0;

        if (isExpandable()
                && getLabel() != null)
        {
            result[rowCount++] = "";
            result[rowCount++] = getLabel();
        }

        // Widths are computed once and shared by the span, header and row passes so that the
        // columns line up.
        int[] lengths = computeColumnWidths();

        if (isShowHeaders())
        {
            List headers = getColumnNames();

            int colSpan = 0;
            String spanLine = "";
            String headerLines = "";
            StringBuilder whiteSpaces = new StringBuilder();

            for (int i = 0; i < headers.size();)
            {
                int max = lengths[i];

                // The span line is built alongside the headers; while colSpan counts down, columns
                // already covered by a span add nothing to it.
                if (hasSpans())
                {
                    String label = "";
                    if (colSpan > 0)
                    {
                        colSpan--;
                    }
                    else
                    {
                        Map spanRules = getSpans();
                        if (spanRules.keySet().contains(i))
                        {
                            TreeAttribute r = (TreeAttribute)spanRules.get(i);
                            // A rule covering columns 1 to 3 gives colSpan 2, so the next two
                            // columns are skipped and their widths are added to this label's
                            // width.
                            colSpan = (r.getEnd() - r.getStart());
                            label = r.getLabel();

                            for (int j = i + 1; j < i + colSpan + 1; j++)
                            {
                                max += lengths[j];
                            }
                        }

                        spanLine += label + spaces(max - label.length() + 2);

                        if (!"".equals(label))
                        {
                            spanLine += spaces(2);
                        }
                    }
                }

                String cell = (String)headers.get(i);

                // Each header is padded to its column width plus a two-space gap; header "Id" in a
                // width-5 column is followed by five spaces.
                headerLines += cell
                        + spaces(lengths[i] - cell.length() + 2);

                i++;
            }

            if (hasSpans())
            {
                result[rowCount++] = spanLine;
            }

            // Collects the leading spaces of the header line into the slot after it.
            for (int i = 0; i < headerLines.length(); i++)
            {
                if (headerLines.charAt(i) == ' ')
                {
                    whiteSpaces.append(" ");
                }
                else
                {
                    break;
                }
            }

            for (int i = 0; i < headerLines.trim().length(); i++)
            {
                whiteSpaces.append("");
            }

            result[rowCount++] = headerLines;
            result[rowCount++] = whiteSpaces.toString();
        }

        List rows = getRows();

        // An empty table under a group node shows only the localized empty-group text after any
        // headers; the early return fills the slot reserved above.
        if (rows.isEmpty() && isGroupType())
        {
            result[rowCount++] = TreeViewWriter.localize(labels[4]);
            return result;
        }

        for (int i = 0; i < rows.size();)
        {
            List row = (List)rows.get(i);

            StringBuilder sb = new StringBuilder();

            for (int j = 0; j < row.size();)
            {
                Object cellVal = row.get(j);

                // Under a group whose table has an empty second column, column 1 is written as a
                // space and a localized marker instead of a padded value.
                if (hasEmptySecondColumn && j == 1)
                {
                    sb.append(" ");
                    sb.append(TreeViewWriter.localize(labels[3]));
                    j++;
                    continue;
                }
                // Null cells and icons are skipped without any padding, so later values move left
                // in the text line.
                if (cellVal == null || cellVal instanceof Icon)
                {
                    j++;
                    continue;
                }

                sb.append(cellVal.toString());
                // spaces returns nothing for a zero or negative count, so a value as wide as or
                // wider than its column gets no padding.
                sb.append(spaces(lengths[j] - cellVal.toString().length() + 2));

                j++;
            }

            result[rowCount++] = sb.toString();

            i++;
        }

        return result;
    }

    /**
     * True if the parent is a group node and the two column table
     * has no headers and no values in its second column.
     */
    public boolean hasEmptySecondColumn()
    {
        // Headers count only when they are shown and at least one column name exists.
        boolean noHeaders = true;

        if (isShowHeaders()
                && getColumnNames() != null
                && getColumnNames().size() != 0)
        {
            noHeaders = false;
        }

        if (getParent() != null
                && getParent() instanceof TreeNode2
                && ((TreeNode2)getParent()).getType() == TreeNode2.TYPE_GROUP)
        {
            TableModel model = getModel();
            // Any non-null value in column 1 makes the answer false; a two-column table with zero
            // rows counts as empty and returns true.
            if (model.getColumnCount() == 2 && noHeaders)
            {
                for (int i = 0; i < model.getRowCount();)
                {
                    if (model.getValueAt(i, 1) != null)
                    {
                        return false;
                    }

                    i++;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Same parent test as hasEmptySecondColumn, without the table checks.
     */
    public boolean isGroupType()
    {
        if (getParent() != null
                && getParent() instanceof TreeNode2
                &&  ((TreeNode2)getParent()).getType() == TreeNode2.TYPE_GROUP)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string for zero or negative counts.
     */
    private String spaces(int number)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number;)
        {
            sb.append(" ");
            i++;
        }
        return sb.toString();
    }

    /**
     * Starts from header widths when headers are shown, then widens each column to its longest
     * non-null cell text. The array grows to fit the widest row while keeping earlier widths, so
     * rows with more cells than there are headers still get widths.
     */
    private int[] computeColumnWidths()
    {
        int maxLength = 0;
        int[] result = null;

        if (isShowHeaders())
        {
            List headers = getColumnNames();
            result = new int[headers.size()];
            for (int i = 0; i < headers.size();)
            {
                maxLength = Math.max(maxLength, ((String)headers.get(i)).length());
                result[i] = maxLength;
                i++;

            }
        }

        List rows = getRows();

        for (int rowIt = 0; rowIt < rows.size();)
        {
            List row = (List)rows.get(rowIt);

            if (result != null)
            {
                if (result.length < row.size())
                {
                    int[] oldResult = result.clone();
                    result = new int[row.size()];
                    for (int i = 0; i < oldResult.length;)
                    {
                        result[i] = oldResult[i];

                        i++;
                    }
                }
            }
            else
            {
                // Without headers, the first row sets the array size.
                result = new int[row.size()];
            }

            for (int i = 0; i < row.size();)
            {
                if (row.get(i) == null)
                {
                    i++;
                    continue;
                }

                String cellvalue = String.valueOf(row.get(i));
                if (cellvalue != null)
                {
                    result[i] = Math.max(result[i], cellvalue.length());
                }

                i++;
            }
            rowIt++;
        }

        // Spreads extra padding over the columns a span covers: the gap between the label length
        // and the summed widths is divided by colSpan, and that share plus one is added to each
        // covered column except the last.
        if (hasSpans())
        {
            Map spanRules = getSpans();
            List headers = getColumnNames();

            int colSpan = 0;
            String label = "";
            int max = 0;
            for (int i = 0; i < headers.size();)
            {
                if (spanRules.keySet().contains(i))
                {
                    TreeAttribute r = (TreeAttribute)spanRules.get(i);
                    colSpan = (r.getEnd() - r.getStart());
                    label = r.getLabel();

                    for (int j = i; j < i + colSpan + 1;)
                    {
                        max += result[j];
                        j++;
                    }

                    // For a single rule with a 10-character label over three columns summing to 6,
                    // colSpan is 2, absDiff is 4, nbrPads is 2 and pad is 3, added to the first
                    // two columns.
                    int absDiff = Math.abs(label.length() - max);

                    // A rule whose start equals its end gets no share, and the padding loop below
                    // does not run.
                    int nbrPads = colSpan > 0 ? absDiff / colSpan : 0;

                    int pad = 1 * nbrPads + 1;

                    for (int j = i; j < i + colSpan;)
                    {
                        result[j] += pad;
                        j++;
                    }
                }
                i++;
            }
        }

        return result;
    }

    /**
     * Returns one of these shapes: a blank string, the indented label and a table model when
     * expandable with a label; a span-aware wrapper when spans exist and no patch is needed;
     * otherwise just the model or its patched copy.
     */
    @Override
    public Object[] getExportData()
    {
        ((DefaultTableModel)model).setColumnIdentifiers(getColumnNames().toArray());

        Object[] result = null;

        Object space = " ";

        boolean hasEmptySecondColumn = hasEmptySecondColumn();

        StringBuilder expand = new StringBuilder();

        TableModel instancePatch = null;

        if (isExpandable() && getLabel() != null)
        {
            expand.append(spaces(6));
            expand.append(getLabel());
        }

        // Builds a cell-by-cell copy with column 1 overwritten by a localized marker, leaving the
        // original model unchanged.
        if (hasEmptySecondColumn)
        {
            String text = TreeViewWriter.localize(labels[1]);

            instancePatch = new DefaultTableModel(model.getRowCount(), model.getColumnCount());
            for (int i = 0; i < model.getRowCount();)
            {
                for (int j = 0; j < model.getColumnCount();)
                {
                    if (j == 1)
                    {
                        instancePatch.setValueAt(text, i, 1);
                    }
                    else
                    {
                        instancePatch.setValueAt(model.getValueAt(i, j), i, j);
                    }
                    j++;
                }
                i++;
            }
        }
        else if (isGroupType() && model.getRowCount() == 0 && !getColumnNames().isEmpty())
        {
            /*
             * No rows in group.
             */
            instancePatch = new DefaultTableModel(1, model.getColumnCount());
            ((DefaultTableModel)instancePatch).setColumnIdentifiers(getColumnNames().toArray());
            // The single row gets the localized empty-group text in its first cell; the other
            // cells stay null.
            instancePatch.setValueAt(TreeViewWriter.localize(labels[0]), 0, 0);
        }

        if (expand.length() > 0)
        {
            if (instancePatch == null)
            {
                result = new Object[] { space.toString()
                                        , expand.toString()
                                        , model };
            }
            else
            {
                result = new Object[] { space.toString()
                                        , expand.toString()
                                        , instancePatch };
            }
        }
        else
        {
            if (instancePatch == null)
            {
                // Span labels reach the export only through this wrapper; the expandable and
                // patched paths return the plain model or copy without them.
                if (!getSpans().isEmpty())
                {
                    com.nokia.widgets.table.SpanTableModel wrapper = new com.nokia.widgets.table.SpanTableModel(model);
                    for (Iterator it = getSpans().keySet().iterator(); it.hasNext();)
                    {
                        Integer key = (Integer)it.next();
                        wrapper.setSpanLabel(key.intValue(), getSpans().get(key).getLabel());
                    }
                    return new Object[] { wrapper };
                }
                result = new Object[] { model };
            }
            else
            {
                result = new Object[] { instancePatch };
            }

        }

        return result;
    }

    /**
     * Flattens the model row by row into rowCount times columnCount entries; null and ImageIcon
     * cells become empty strings so positions stay aligned. For 2 rows by 3 columns the array has
     * 6 entries, and cell (1,0) is at index 3.
     */
    @Override
    public String[] getTexts()
    {
        if (model == null)
        {
            return new String[0];
        }

        String[] array = new String[model.getRowCount() * model.getColumnCount()];
        int index = 0;
        for (int row = 0; row < model.getRowCount();)
        {
            for (int col = 0; col < model.getColumnCount();)
            {
                if (model.getValueAt(row, col) == null)
                {
                    array[index] = "";

                    col++;
                    index++;
                    continue;
                }

                if (!(model.getValueAt(row, col) instanceof ImageIcon))
                {
                    array[index] = model.getValueAt(row, col).toString();
                }
                else
                {
                    array[index] = "";
                }
                col++;
                index++;
            }
            row++;
        }
        return array;
    }

    /**
     * Wraps only the last cell of the given row to the indent width minus the width of the
     * localized prefix, and returns how many lines result; an index past the last row or a null
     * last cell gives 1.
     */
    public int getLineCount(int rowIndex, FontMetrics fm)
    {
        List rows = getRows();
        if (rowIndex < rows.size())
        {
            List lastRow = (List)rows.get(rowIndex);
            Object lastCell = lastRow.get(lastRow.size() - 1);
            if (lastCell != null)
            {
                String[] splittedText =
                    com.nokia.laf.util.TextUtils.splitLines(PathUtils.wrapText(
                                                    fm,
                                                    lastCell.toString(),
                                                    getIndent() - SwingUtilities.computeStringWidth(fm, labels[2])));
                return splittedText.length;
            }
        }
        return 1;
    }

    public void setIndent(int i)
    {
        indent = i;
    }

    public int getIndent()
    {
        return indent;
    }
}
