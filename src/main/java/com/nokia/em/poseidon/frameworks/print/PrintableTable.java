/*
 * Lays out and paints a Swing table's model as a printed grid, and splits it across pages when it
 * is taller than the space its container offers. fits() drives the layout: it counts layout rows,
 * measures cells through type-specific renderers, lets fitHeight cut the visible rows to the
 * available height, and builds grid lines from the resulting offsets. Rows left over are copied by
 * buildModel into a cached DataTable, which getParent turns into a fresh table with the same
 * settings for the next page. Settings must be set before fits, and paint relies on the arrays
 * that fits fills.
 */
package com.nokia.em.poseidon.frameworks.print;

import com.nokia.widgets.table.DataTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PrintableTable extends PrintElement {

    protected JTable table;
    /**
     * Holds the rows that did not fit on this page, built by buildModel; it stays null until a
     * split happens, and getParent returns null while it does.
     */
    private DataTable cachedModel;
    protected int columnCount;
    protected int rowCount;

    /**
     * Extra header labels keyed by column index, read from a client property of the table; when
     * the map is non-empty and the header is shown, they fill an additional layout row above the
     * column headers.
     */
    private Map<Integer, Object> columnOverrides;

    /**
     * Each entry is an int array {x1, y1, x2, y2} relative to the table's top-left corner;
     * buildGridLines fills it and drawGridLines shifts and draws it.
     */
    protected List gridLines = new ArrayList();

    /**
     * Widths and heights grow to the largest measured cell. The offset arrays hold running sums
     * with one more entry than there are columns or rows, so offsets[i] is the left or top edge of
     * cell i.
     */
    protected double[] columnWidths;
    protected double[] rowHeights;
    protected double[] columnOffsets;
    protected double[] rowOffsets;

    /**
     * totalHeight covers every layout row, while tableHeight is the height actually laid out on
     * this page after fitHeight cuts rows.
     */
    protected double totalWidth, totalHeight, tableHeight;

    /**
     * Number of layout rows shown on this page; fits starts it at rowCount and fitHeight may lower
     * it.
     */
    protected int visibleRows;
    protected boolean gridVisible = true;

    private boolean footerVisible = false;
    private String footerText = " ";

    protected PrintGroup context;
    private Map<Class, CellRenderer> renderersByType;

    /**
     * Fallback for value types with no registered renderer; being static, one instance is shared
     * by all tables, and setFont does not reach it, so paint and updateSizes set its font before
     * each use.
     */
    private static final CellRenderer defaultRenderer = new TextBlock();

    protected int paddingTop = 10;
    protected int paddingBottom = 10;
    protected int paddingLeft = 10;
    protected int paddingRight = 10;

    /**
     * Upper bound for a column's width; at 10 or less, updateSizes neither caps columns nor wraps
     * text.
     */
    protected int columnWidth = 1;
    private boolean borderVisible = true;
    private int widthPercent = 100;
    private int topMargin;
    private int bottomMargin;
    private Font font;

    protected boolean headerVisible;
    protected boolean topLineVisible;
    protected boolean headerWidthExceeded;
    /**
     * Header rows in the layout: one for column headers, raised when override labels add a row or
     * when a header cell wraps.
     */
    protected int headerRowCount = 1;
    /**
     * Y position of the line under the first row, set by buildGridLines two units above that row's
     * bottom edge.
     */
    protected double headerLineOffset;

    public PrintableTable(TableModel tableModel, PrintGroup context) {
        this(new JTable(tableModel), context);
    }

    /**
     * Registers ImageIcon besides Icon because getRenderer looks up the exact runtime class, so a
     * subclass would otherwise fall to the default renderer.
     */
    public PrintableTable(JTable table, PrintGroup context) {
        this.context = context;

        this.table = table;

        renderersByType = new HashMap<Class, CellRenderer>();
        this.registerRenderer(String.class, new TextBlock());
        this.registerRenderer(Icon.class, new IconCellRenderer());
        this.registerRenderer(ImageIcon.class, new IconCellRenderer());

        // The font comes from the container, so a null context fails here with a
        // NullPointerException.
        font = getContainer().getFont();


        // The overrides map read from the table's client property is kept as the same instance,
        // not copied.
        Object colOverrides = table.getClientProperty(strings[4]);
        if (colOverrides != null) {
            columnOverrides = (Map<Integer, Object>)colOverrides;
        }
    }

    public void registerRenderer(Class clazz, CellRenderer renderer){
        renderersByType.put(clazz, renderer);
    }

    /**
     * Matches only the exact class: an Integer value, for example, has no entry and is drawn by
     * the shared TextBlock default.
     */
    public CellRenderer getRenderer(Class clazz) {
        if(renderersByType.containsKey(clazz))
            return renderersByType.get(clazz);
        else
            return defaultRenderer;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Sets whether the outer top and left lines of the grid are drawn.
     */
    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    /**
     * Sets the share of the printable width, in percent, the columns may take.
     */
    public void setWidthPercent(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    /**
     * Sets the padding on all four sides of the cells.
     */
    public void setCellPadding(int padding) {
        setPaddingTop(padding);
        setPaddingBottom(padding);
        setPaddingLeft(padding);
        setPaddingRight(padding);
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Sets the space left of the table.
     */
    public void setSideMargin(int sideMargin) {
        setOffset(sideMargin);
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setColumnWidth(int width) {
        this.columnWidth = width;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Example: a width of 100 with padding 10 on each side leaves 80 for content.
     */
    public int getInnerColumnWidth() {
        return columnWidth - paddingLeft - paddingRight;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }
    public boolean isHeaderShown() {
        return headerVisible;
    }
    public void setTopLineVisible(boolean topLineVisible){
        this.topLineVisible = topLineVisible;
    }
    public boolean isTopLineVisible() {
        return topLineVisible;
    }

    /**
     * Pushes the font to every registered renderer so later measurements and drawing use it.
     */
    public void setFont(Font font) {
        this.font = font;
        Iterator iterator = renderersByType.keySet().iterator();
        while (iterator.hasNext()) {
            CellRenderer renderer = renderersByType.get(iterator.next());
            renderer.setFont(this.font);
        }
    }

    @Override
    public String toString() {
        // Joins column count, row count, grid flag and header flag, each after a label from the
        // strings table, then appends the base class text.
        StringBuilder info = new StringBuilder();
        info.append(strings[2]).append(table.getColumnCount());
        info.append(strings[0]).append(table.getRowCount());
        info.append(strings[1]).append(gridVisible);
        info.append(strings[3]).append(headerVisible);
        info.append(super.toString());
        return info.toString();
    }

    @Override
    public Font getFont() {
        // Falls back to the container font when setFont was given null.
        if(font == null)
            font = getContainer().getFont();
        return font;
    }

    @Override
    public double getWidth() {
        // Stays zero until fits has run computeSizes.
        return totalWidth;
    }

    @Override
    protected boolean fits(PrintGroup context) {
        // Uses totalWidth from the previous layout, so on the first call, with totalWidth still
        // zero, it changes nothing.
        fitColumnWidths();

        this.columnCount = table.getColumnCount();
        this.rowCount = table.getRowCount();

        // With a header, layout row 0 holds the header, so layout rows are model rows plus one.
        if (headerVisible) rowCount++;

        // With overrides, layout row 0 holds the override labels and row 1 the column headers.
        if (headerVisible && hasColumnOverrides()) {
            rowCount++;
            headerRowCount++;
        }

        computeSizes();

        // Assumes at first that every row fits; fitHeight may lower both values.
        visibleRows = rowCount;
        tableHeight = totalHeight;

        boolean fits = fitHeight(context);

        buildGridLines();

        // One unit is added so the grid line at tableHeight falls inside, plus both margins; for
        // example, tableHeight 200 with margins 5 and 5 gives 211.
        setBounds(new Rectangle((int) totalWidth, (int) tableHeight + 1 + topMargin + bottomMargin));

        return fits;
    }

    private boolean hasColumnOverrides() {
        return columnOverrides != null && !columnOverrides.isEmpty();
    }

    /**
     * Example: a size width of 500 at 80 percent allows 400; if the last total was 600 over 4
     * columns, the column width becomes 100, and a smaller total leaves it unchanged.
     */
    public void fitColumnWidths() {
        // adjust dynamic column width
        double width = getSize().getWidth() * widthPercent / 100;
        if (totalWidth > width && columnWidths != null)
            setColumnWidth((int) (width / columnWidths.length));
    }

    protected void drawHeaderLine(Graphics gc) {
        gc.drawLine((int) getLeft(), (int) (getTop() + headerLineOffset), (int) (getLeft() + totalWidth), (int) (getTop() + headerLineOffset));
    }

    /**
     * Offsets are truncated to whole units at each step, so widths 50.7 and 30.2 give offsets 0,
     * 50 and 80. Vertical lines span tableHeight, and horizontal lines are added only under
     * visible rows.
     */
    protected void buildGridLines() {
        this.gridLines.clear();

        columnOffsets = new double[columnCount + 1];
        rowOffsets = new double[rowCount + 1];

        // prepare the column grid offset values
        columnOffsets[0] = 0;
        rowOffsets[0] = 0;

        for (int col = 0; col < columnOffsets.length - 1; col++) {
            columnOffsets[col + 1] = columnOffsets[col] + (int) (columnWidths[col]);
            gridLines.add(new int[] {(int) columnOffsets[col + 1], 0, (int) columnOffsets[col + 1], (int) tableHeight});
        }

        // prepare the row grid offset values
        for (int r = 0; r < visibleRows; r++) {
            rowOffsets[r + 1] = rowOffsets[r] + (int) (rowHeights[r]);
            gridLines.add(new int[] {0, (int) rowOffsets[r + 1], (int) totalWidth, (int) rowOffsets[r + 1]});
        }

        // With no rows there is nothing to underline, so the top line is switched off.
        if (rowHeights.length > 0) {
            headerLineOffset = rowOffsets[0] + rowHeights[0] - 2;
        } else {
            topLineVisible = false;
        }

        // The right and bottom edges already come from the last column and row lines, so only the
        // top and left edges are added here.
        if (borderVisible) {
        // top horizontal line
        gridLines.add(new int[] {0, 0, (int) totalWidth, 0});

        // left vertical line
        gridLines.add(new int[] {0, 0, 0, (int) tableHeight});
        }
    }


    @Override
    protected void paint(Graphics gc) {
        // Works on a copy of the graphics shifted down by topMargin, so the caller's transform,
        // clip and font stay untouched; the copy is disposed at the end.
        gc = gc.create();
        gc.translate(0, topMargin);
        gc.setFont(getFont());
        Object value;
        Graphics2D gc2d = (Graphics2D) gc;
        AffineTransform baseTransform = null;
        AffineTransform ap = gc2d.getTransform();
        Shape oldclip = gc.getClip();
        // A single transform is reused for every cell and reset through setTransform each time.
        AffineTransform apNew = new AffineTransform();
        int rLines = (headerVisible) ? visibleRows + 1 : visibleRows;

        drawGridLines(gc);

        for (int col = 0; col < columnCount; col++) {
            for (int row = 0; row < rLines; row++) {
                // rLines counts one more row than visibleRows when a header is shown, so rows past
                // the measured heights are skipped.
                if (row >= rowHeights.length) continue;
                int colWidth = (int) columnWidths[col];
                int rowHeight = (int) rowHeights[row];

                // Values are fetched with the same row mapping that measurement used, so each
                // value lands in the cell sized for it.
                if (hasColumnOverrides())
                    value = getOverrideValue(col, row);
                else
                value = getCellValue(col, row);

                // The value is never null here because both getters replace null with a space.
                CellRenderer renderer = getRenderer(value.getClass());
                if (renderer != null) {
                    renderer.setFont(this.getFont());
                    baseTransform = apNew;
                    // Moves the origin to the cell's inner top-left corner: for example, column
                    // offset 50, table left 20 and left padding 10 give x = 80.
                    baseTransform.setTransform(
                            1, 0, 0, 1, columnOffsets[col] + getLeft() + paddingLeft, rowOffsets[row] + getTop() + paddingTop);
                    gc2d.transform(baseTransform);
                    // Clips to the inner cell area, at least 1 by 1 when the padding exceeds the
                    // cell, so a renderer cannot paint over neighbouring cells.
                    gc2d.setClip(0, 0,
                                 (colWidth - paddingLeft - paddingRight > 0) ? colWidth - paddingLeft - paddingRight : 1,
                                 (rowHeight - paddingTop - paddingBottom > 0) ? rowHeight - paddingTop  - paddingBottom: 1);
                    renderer.draw(gc2d, value);
                    // Restores the saved transform so the next cell's translation does not add to
                    // this one.
                    gc2d.setTransform(ap);
                }
            }
        }

        gc2d.setTransform(ap);
        gc2d.setClip(oldclip);

        drawFooter(gc);
        gc.dispose();
    }
    /**
     * With a header, layout row 0 is the header and layout row r is model row r - 1. Null becomes
     * a space so renderer lookup has a class.
     */
    private Object getCellValue(int col, int row) {
        Object value = (headerVisible && row == 0)
                        ? table.getColumnModel().getColumn(col).getHeaderValue()
                        : (headerVisible
                           ? table.getValueAt(row - 1, col)
                           : table.getValueAt(row, col)
                        );

        if (value == null) value = " ";
        return value;
    }
    /**
     * With a header, row 0 gives the override label (a space if the column has none), row 1 the
     * column header, and row r model row r - 2; without a header, rows map directly.
     */
    private Object getOverrideValue(int col, int row) {
        Object value = (headerVisible && row == 0)
                       ? columnOverrides.get(col)
                       : (headerVisible && row == 1)
                         ? table.getColumnModel().getColumn(col).getHeaderValue()
                         : (headerVisible
                            ? table.getValueAt(row - 2, col)
                            : table.getValueAt(row, col)
                        );

        if (value == null) value = " ";
        return value;
    }
    @Override
    protected PrintElement getParent() {
        // Builds the next page's table from the rows buildModel left over, with this table's
        // settings and offset; it stays null when no split happened.
        PrintableTable copy = null;

        if (cachedModel != null) {
            copy = new PrintableTable(cachedModel.getModel(), context);
            copySettingsTo(copy);
            copy.setOffset(this.getOffset());
        }
        return copy;
    }

    /** Gives the other table this table's lines, header, padding, column width, font, border, width share and margins. */
    private void copySettingsTo(PrintableTable copy) {
        copy.setGridVisible(this.isGridVisible());
        copy.setHeaderVisible(this.isHeaderShown());
        copy.setTopLineVisible(this.isTopLineVisible());

        copy.setPaddingTop(this.getPaddingTop());
        copy.setPaddingBottom(this.getPaddingBottom());
        copy.setPaddingLeft(this.getPaddingLeft());
        copy.setPaddingRight(this.getPaddingRight());

        copy.setColumnWidth(this.getColumnWidth());
        copy.setFont(this.getFont());
        copy.setBorderVisible(borderVisible);
        copy.setWidthPercent(widthPercent);
        copy.setTopMargin(topMargin);
        copy.setBottomMargin(bottomMargin);
    }

    @Override
    protected void setShowPageNumber(boolean pageNr) {
        // When enabled, the footer shows the page number as text at the right edge.
        footerVisible = pageNr;
    }

    @Override
    protected void setPageNumber(int pageNumber) {
        footerText = String.valueOf(pageNumber);
    }

    @Override
    protected PrintGroup getContainer() {
        return context;
    }

    @Override
    protected PrintElement copy() {
        // Creates a table on the same model and settings; the overrides map is shared with this
        // table, not copied.
        PrintableTable copy = new PrintableTable(table.getModel(),
                                        getContainer());
        copySettingsTo(copy);
        copy.columnOverrides = columnOverrides;
        return copy;
    }

    @Override
    protected void setContainer(PrintGroup context) {
        this.context = context;
    }

    protected void computeSizes() {
        // The arrays are recreated on each call, so sizes start at zero and only grow as cells are
        // measured over layout rows.
        columnWidths = new double[this.columnCount];
        rowHeights = new double[this.rowCount];
        double height = 0.0;
        double width = 0.0;
        int i;

        for (i = 0; i < this.rowCount; i++) {

            for (int j = 0; j < this.columnCount; j++) {
                if (hasColumnOverrides())
                    measureOverrideCell(i, j);
                else
                    measureCell(i, j);
            }
        }

        // compute the total table width and height
        for (i = 0; i < rowHeights.length; i++)
            height += rowHeights[i];

        totalHeight = height;

        for (i = 0; i < columnWidths.length; i++)
            width += columnWidths[i];

        totalWidth = width;
    }

    private void measureCell(int row, int col) {
        // Null model cells are skipped, so a row of only null values keeps height zero; header
        // values always go through updateSizes, which turns null into a space.
        if (headerVisible && row == 0)
            updateSizes(table.getColumnModel().getColumn(col).getHeaderValue(), row, col);
        else if (headerVisible && (table.getValueAt(row - 1, col) != null))
            updateSizes(table.getValueAt(row - 1, col), row, col);
        else if (!headerVisible && (table.getValueAt(row, col) != null))
            updateSizes(table.getValueAt(row, col), row, col);
    }
    private void measureOverrideCell(int row, int col) {
        // measure column overrides
        if (headerVisible && row == 0) {
            updateSizes(columnOverrides.get(col), row, col);
        } else if (headerVisible && row == 1) {
            updateSizes(table.getColumnModel().getColumn(col).getHeaderValue(), row, col);
        } else if (headerVisible && (table.getValueAt(row - 2, col) != null)) {
            updateSizes(table.getValueAt(row - 2, col), row, col);
        } else if (!headerVisible && (table.getValueAt(row, col) != null)) {
            updateSizes(table.getValueAt(row, col), row, col);
        }

    }

    /**
     * Available height comes from the page content area for a PrintPage, otherwise from the
     * container bounds; with no container it stays 0, so any positive totalHeight leads to a
     * split.
     */
    protected boolean fitHeight(PrintGroup context) {
        int height = 0;
        double requiredHeight = 0.0;
        if (context != null && context instanceof PrintPage) {
            height = ((PrintPage)context).getContentArea().height;
            requiredHeight = ((PrintPage)context).getContentSize().getHeight();
        } else if (context != null) {
            height = context.getBounds().height;
            requiredHeight = context.getBounds().height;
        }

        if (totalHeight > height) {

          // Starting from the header height when a header is shown, adds row heights in order
          // until the sum reaches the available height, leaving i one past the row that crossed
          // it.
          int topRowHeight = hasHeader() ? (int) rowHeights[0] : 0;

          visibleRows = 0;
          int i = 0;
          while (i < rowHeights.length && topRowHeight < height) {
              topRowHeight = (int) (topRowHeight + rowHeights[i]);
              i++;
          }
          clampRow(i);

          // If the first hidden row is shorter than the required height, that row's height is
          // taken off; for example, a sum of 120 with a 40-high row gives tableHeight 80.
          if (getCurrentRowHeight() < requiredHeight) {
              // reduce the visible rows
              tableHeight = topRowHeight - rowHeights[visibleRows];
              buildModel(visibleRows); // rebuilds the model
              return false;
          }

          // split the table unless only the header and a single row are left
          if ((headerVisible && rowCount > 2) || (!headerVisible && rowCount > 1)) {
              tableHeight = topRowHeight;
              buildModel(visibleRows);
              return false;
          } else {
              // A table of at most a header and one row is reported as fitting, with those rows
              // visible.
              visibleRows = (headerVisible) ? 2 : 1;
              return true;
          }
        }
        return true;
    }

    /**
     * With a header, one is taken off the count, and the result is capped one below the row total.
     * Example: three rows, no header and i = 3 give 3, capped to 2.
     */
    private void clampRow(int idx) {
        visibleRows = hasHeader() && idx > 0 ? idx - 1 : idx;
        if (visibleRows == rowHeights.length) {
            visibleRows = rowHeights.length - 1;
        }
    }

    /**
     * Returns the height of the first hidden row, or of the header plus the first row when only
     * one row is visible with a header; it falls back to row 0 when the index is out of range.
     */
    private double getCurrentRowHeight() {
        if (visibleRows == 1 && hasHeader())
            return rowHeights[0] + rowHeights[1];
        else if (rowHeights.length > visibleRows)
            return rowHeights[visibleRows];
        else
            return rowHeights[0];
    }

    /**
     * decides the width/height of the row and column depending on the value displayed in it
     */
    protected void updateSizes(Object value, int row, int col) {
        // Example: with columnWidth 100 and padding 10 on each side, the inner width is 80. A cell
        // 120 wide is measured again wrapped, and its column takes min(100, width + 20).
        value = (value != null) ? value : " ";
        Dimension size = null;
        CellRenderer renderer = getRenderer(value.getClass());
        if (renderer != null) {
            renderer.setFont(this.getFont());
            size = renderer.measure(value, this, false);

            // wrap the cell if it is wider than the column
            if (size.getWidth() > getInnerColumnWidth() && getInnerColumnWidth() > 10) {
                size = renderer.measure(value, this, true);
                if (headerVisible && row == 0) {
                    headerWidthExceeded = true;
                    // A wrapped header cell counts as two header rows, or three when override
                    // labels are present.
                    headerRowCount = hasColumnOverrides() ? 3: 2;
                }
            }

            // height always grows
            rowHeights[row] = Math.max(size.getHeight() + paddingTop + paddingBottom, rowHeights[row]);
            if (size.getWidth() + paddingLeft + paddingRight > columnWidths[col])
               columnWidths[col] = (columnWidth > 10)
                                   ? Math.min(columnWidth, size.getWidth() + paddingLeft + paddingRight)
                                   : size.getWidth() + paddingLeft + paddingRight;
        }
    }

    protected void buildModel(int startRow) {
        // Copies the layout rows from startRow onward into a new DataTable with the same column
        // headers; rows is the layout row count without the header.
        int rows = (headerVisible) ? rowCount - 1 : rowCount;
        Object[] headers = new Object[columnCount];

        Object[][] rowData = new Object[rows - startRow][columnCount];
        Object value;

        for (int i = 0; i < columnCount; i++)
            headers[i] = table.getColumnModel().getColumn(i).getHeaderValue();

        for (int i = 0; i < columnCount; i++) {
            for (int j = 0, v = startRow; v < rows; j++, v++) {
                if (!headerVisible)
                    value = table.getValueAt(v, i);
                else if (hasColumnOverrides()) {
                    value = (v == 0)
                            ? columnOverrides.get(i)
                            : (v == 1)
                              ? table.getColumnModel().getColumn(i).getHeaderValue()
                              : table.getValueAt(v - 2, i);
                } else {
                    // With a header but no overrides, v reads the model row directly while it is
                    // in range, otherwise row v - 1.
                    value = (table.getRowCount() > v)
                            ? table.getValueAt(v, i)
                            : table.getValueAt(v - 1, i);
                }

                value = (value != null) ? value : " ";
                rowData[j][i] = value;
            }
        }
        cachedModel = new DataTable(rowData, headers);

        // Passes each override label to the new model, keyed by its column.
        if (this.columnOverrides != null) {
            for (Integer k : columnOverrides.keySet())
            cachedModel.setColumnOverride(k, columnOverrides.get(k));
        }
    }

    protected void drawGridLines(Graphics gc) {
        // The header line is drawn only when enabled and at least one row is visible; with
        // overrides it goes under the second row, the column headers, instead of the first.
        if (topLineVisible && visibleRows > 0) {
            if (hasColumnOverrides()) {
                drawSubHeaderLine(gc);
            } else {
                drawHeaderLine(gc);
            }
        }

        if (gridVisible) {
            for (Iterator i = gridLines.iterator(); i.hasNext(); ) {

                int[] gridLineAttributes = (int [])i.next();
                // Stored coordinates are relative to the table, so the table's left and top are
                // added here.
                gc.drawLine((int) getLeft() + gridLineAttributes[0], (int) (getTop() + gridLineAttributes[1]),
                            (int) getLeft() + gridLineAttributes[2], (int) (getTop() + gridLineAttributes[3]));
            }
        }
    }
    private void drawSubHeaderLine(Graphics gc) {
        if (rowHeights.length > 0) {
            // The bottom edge of layout row 1, the column-header row when overrides are shown.
            double subHeaderOffset = (rowOffsets[1] + rowHeights[1]);
            gc.drawLine((int) getLeft(), (int) (getTop() + subHeaderOffset),
                        (int) (getLeft() + totalWidth), (int) (getTop() + subHeaderOffset));
        }
    }

    protected void drawFooter(Graphics g) {
        if (footerVisible) {
            // Right-aligns the page number to the bounds width: width 500 with text 20 wide gives
            // x 480. If the table is wider than 480, the text moves down to totalHeight.
            double footerWidth = getBounds().width - g.getFontMetrics().stringWidth(footerText);
            double footerHeight = 0;
            if (totalWidth > footerWidth) footerHeight = totalHeight;
            g.drawString(footerText, (int) footerWidth, (int) (footerHeight + getTop()));
        }
    }

    public boolean hasHeader() {
        return headerVisible;
    }

    public int getVisibleRows() {
        return visibleRows;
    }

    @Override
    protected double getHeight() {
        // Covers all rows, not the tableHeight kept on this page.
        return totalHeight;
    }

    /**
     * Filled once when the class loads; entry 4 is the client property key for the overrides, and
     * entries 0 to 3 label the toString output.
     */
    private static final String[] strings;
    static {
        final String[] sa = new String[5];
        sa[0] = decode("");
        sa[1] = decode("");
        sa[2] = decode("");
        sa[3] = decode("");
        sa[4] = decode("");
        strings = sa;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key cycles with the position modulo 5, and applying the same XOR twice gives
            // back the input.
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
