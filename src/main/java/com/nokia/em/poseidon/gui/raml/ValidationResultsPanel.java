/*
 * Shows a list of ValidationError results in a sorted, styled table and keeps its column widths in
 * step with content, headers and the widths the user drags. The constructor builds the layout and
 * then registers the panel with the controller, which feeds results through setValidationResults
 * into the table model. Every model change or column margin change recomputes widths; widths the
 * user drags are kept as fractions of the table width in columnWidths. Helper listeners in this
 * package read the package-visible table, model and controller fields to select errors in the
 * controller, and an inner listener shows the full message text in a tip when a message cell is
 * too narrow.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PathUtils;
import com.nokia.laf.ThemeManager;
import com.nokia.laf.util.ColorUtils;
import com.nokia.laf.util.PaintUtils;
import com.nokia.widgets.commandbar.CommandBar;
import com.nokia.widgets.icons.BlankIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.ItemCountLabel;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.table.CellRenderer;
import com.nokia.widgets.table.StyledTable;
import com.nokia.widgets.table.TableSorter;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class ValidationResultsPanel
        extends ControllerPanel
        implements OccurrenceCheck, TableModelListener, TableColumnModelListener
{
    /**
     * Message length at which the hover tip wraps the text into 80-character lines and shortens
     * the cell value to its first 80 characters plus a suffix.
     */
    protected static final int TIP_LENGTH = 80;
    protected static final int WIDE_COLUMN_WIDTH = 260;
    protected static final int MEDIUM_COLUMN_WIDTH = 200;
    /**
     * Upper bound for the measured content width of column 3 in maxContentWidth.
     */
    protected static final int NARROW_COLUMN_WIDTH = 140;
    protected static final int SEVERITY_COLUMN_WIDTH = 250;
    /**
     * Two colors for the gradient strip painted in column 0 of ERROR rows; WARNING_COLORS does the
     * same for WARNING rows.
     */
    private static final Color[] ERROR_COLORS;
    private static final Color[] WARNING_COLORS;
    /**
     * Blank icon placed on every column-0 cell, so the cell reserves icon space beside the painted
     * strip.
     */
    private static final BlankIcon WARNING_ICON;
    protected LocaleNode messages;
    protected ValidationTableModel model;
    protected ItemCountLabel itemCountLabel =
            new ItemCountLabel();
    /**
     * When true, initLayout adds a top bar with title, item count and toolbar, and createTablePane
     * changes the table's border styling.
     */
    protected boolean standalone = false;
    protected StyledTable table;
    /**
     * Added into the table only while setShowValidationProgress(true) is in effect;
     * setValidationResults uses its having no parent to decide whether the item count may show.
     */
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel progressLabel = Label.createLabel();
    protected CommandBar toolBar;
    protected AbstractAction helpAction;
    /**
     * Maps a column index to the fraction of the table width the user dragged it to; only
     * columnMarginChanged writes it, and columnWidth gives these entries precedence over
     * content-based widths.
     */
    private Map<Integer,Double> columnWidths = new HashMap<Integer, Double>();
    /**
     * Not added to the column model; columnMarginChanged does not record a dragged column equal to
     * it.
     */
    private final TableColumn placeholderColumn = new TableColumn();
    /**
     * Decides whether the model has a sixth column; it is set in the constructor before initLayout
     * because createTablePane sizes the header array from it.
     */
    private boolean hasSeverityColumn = false;

    public ValidationResultsPanel(AbstractLogicalElement controller)
    {
        this(controller, false);
    }

    public ValidationResultsPanel(AbstractLogicalElement controller, boolean standalone)
    {
        super(controller);
        // Calling equals on the constant means a missing environment value gives false rather than
        // an exception.
        hasSeverityColumn = STRINGS[2].equals( PoseidonRuntime.getInstance()
                .getEnvironment().getFirstValue( STRINGS[1] ) );
        this.standalone = standalone;
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
        // register comes after initLayout, so the controller only ever sees a panel whose table
        // and model exist.
        initLayout();
        controller.register(this);
    }

    protected void initLayout()
    {
        setLayout(new BorderLayout());
        if (standalone)
        {
            // Only standalone panels get the top bar, so only they have a toolbar and a non-null
            // helpAction.
            JPanel topPanel = new JPanel(new MigLayout(STRINGS[21]));
            /* Title label */
            topPanel.add(Label.createTextLabel(
                    messages.getString(STRINGS[19])));
            /* Item count */
            itemCountLabel.setVisible(false);
            topPanel.add(itemCountLabel, STRINGS[23]);
            /* Toolbar */
            topPanel.add(createToolBar(), STRINGS[18]);
            add(topPanel, STRINGS[20]);
        }
        add(createTablePane());
        // The bar and label are configured here but enter the table only through
        // setShowValidationProgress.
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(false);
        progressLabel.setText(messages.getString(STRINGS[22]));
    }

    protected CommandBar createToolBar()
    {
        // helpAction starts enabled here; setValidationResults then enables it only when there is
        // at least one ERROR.
        toolBar = new MarginCommandBar(this);
        helpAction = new ShowHelpAction(this);
        helpAction.putValue(STRINGS[3], IconFactory.getHelpIcon());
        toolBar.addAction(helpAction, STRINGS[4]);
        return toolBar;
    }

    protected JScrollPane createTablePane()
    {
        // Five headers, or six with the severity column; indices 0 to 4 are filled in every case.
        final String[] headers =
                new String[hasSeverityColumn ? 6 : 5];
        headers[0] = messages.getString(STRINGS[10]);
        headers[1] = messages.getString(STRINGS[16]);
        headers[3] = messages.getString(STRINGS[15]);
        headers[2] = messages.getString(STRINGS[9]);
        headers[4] = messages.getString(STRINGS[6]);
        if( hasSeverityColumn )
        {
            // Unlike the other headers, the severity header text is a constant rather than a
            // message-bundle lookup.
            headers[5] = STRINGS[11];
        }
        model = new ValidationTableModel(headers);
        // The panel listens to its own model so that each result change reaches tableChanged and
        // recomputes the widths.
        model.addTableModelListener(this);

        // Sorting
        final TableSorter sorter = new TableSorter(model);
        sorter.setSorting(true, 0);

        // The table shows the sorter, so view rows differ from model rows; every listener that
        // selects an error goes through sorter.modelIndex.
        table = new ValidationTable(sorter);
        if(standalone)
        {
            table.setStandalone(false);
            table.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            table.getTableHeader().setBorder(
                    BorderFactory.createEmptyBorder(0, 1, 0, 1));
        }
        // The listener adds itself to the table in its constructor, so no add call follows here.
        final InfoTipMouseListener tipListener = new InfoTipMouseListener(table);
        table.setName(STRINGS[14]);
        table.addMouseListener(new RowClickListener(this, sorter));
        table.addMouseMotionListener(new CursorMotionListener(this));

        final SelectedRowAction selectAction = new SelectedRowAction(this, sorter);
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(STRINGS[13]), STRINGS[8]);
        table.getActionMap().put(STRINGS[12], selectAction);

        // Single selection guarantees that SelectedRowAction's getSelectedRow names the only
        // selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setEmptyText(messages.getString(STRINGS[17]));
        table.setBackground(getBackground());
        table.putClientProperty( STRINGS[7], false );

        final TableColumnModel cols = table.getColumnModel();
        cols.addColumnModelListener(this);
        cols.getColumn(0).setCellRenderer(new ValidationIconRenderer());
        // Make sure columns are sized to sensible default widths.
        updateColumnWidths();

        // Renderer and editor of the wide message column:
        final PatternCheck wideCellEditor = new PatternCheck();
        final MessageRenderer wideCellRenderer = new MessageRenderer();
        // Column 4 holds the message text; its renderer and the PatternCheck editor are set after
        // the first width pass.
        cols.getColumn(4).setCellRenderer(wideCellRenderer);
        cols.getColumn(4).setCellEditor(wideCellEditor);

        final JTableHeader hdr = table.getTableHeader();
        // Reordering is off because the code addresses columns by fixed index (0 to 5) in the
        // column model and in the data model; moving a column would mix those indices up.
        hdr.setReorderingAllowed(false);
        hdr.addMouseListener(new HeaderClickListener(this));

        final JScrollPane tablePane = new JScrollPane(table);
        tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return tablePane;
    }

    /**
     * Linear count of errors whose severity is exactly level; an empty list gives 0.
     */
    private int countByLevel(final List<ValidationError> errors,
            final ValidationError.Severity level)
    {
        int rv = 0;
        for(ValidationError error : errors)
        {
            if (error.getSeverity() == level)
            {
                rv++;
            }
        }
        return rv;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValidationResults(final List<ValidationError> results)
    {
        model.setResults(results);
        // Only ERROR entries count: a result list holding only warnings shows 0 and disables help.
        final int errorCount = countByLevel(results, ValidationError.Severity.ERROR);
        itemCountLabel.setItemCount(errorCount);
        // While the progress bar is inside the table its parent is not null, so the count stays
        // hidden until progress display is turned off.
        itemCountLabel.setVisible(progressBar.getParent() == null);
        itemCountLabel.updateUI();
        if (helpAction != null)
        {
            helpAction.setEnabled(errorCount > 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showErrorDialog(final String title, final String message,
            final String details)
    {
        MessageDialogs.showMessage(PoseidonRuntime.getInstance()
                .getService(UserInterface.class)
                .getFrame(), title, message, details, null);
    }

    /**
     * Removes the progress components first, so repeated calls never add them twice, then adds
     * them back only when progress is requested.
     */
    public void setShowValidationProgress(boolean showValidationProgress)
    {
        table.remove(progressBar);
        table.remove(progressLabel);
        table.setEmptyText(messages.getString(STRINGS[5]));
        if (showValidationProgress)
        {
            // The empty-table text is cleared so it does not draw underneath the progress label
            // and bar.
            table.setEmptyText("");
            table.add(progressLabel);
            table.add(progressBar);
            // Label and bar are placed by hand at scaled positions (5, 2) and (80, 2), the bar
            // sized 100 by 15, because they sit directly in the table rather than in a layout.
            progressLabel.setLocation(ScaleUtils.scale(new Point(5, 2)));
            progressLabel.setSize(progressLabel.getPreferredSize());
            progressBar.setLocation(ScaleUtils.scale(new Point(80, 2)));
            progressBar.setSize(ScaleUtils.scale(new Dimension(100, 15)));
            itemCountLabel.setText("");
        }
        // Components were added to or removed from the table directly, so it must be revalidated
        // and repainted for the change to show.
        table.revalidate();
        table.repaint();
    }

    /**
     * Wrap text string
     * @param text text to wrap
     * @param lineFeed line separator
     * @param width maximum line length
     * @param tlines maximum number of lines
     * @return the wrapped text
     */
    public String wrapText(String text, String lineFeed, int width, int tlines)
    {
        StringBuilder line = new StringBuilder(); // Line buffer
        StringBuilder result = new StringBuilder(); // Result buffer
        int lines = 0; // Current line count
        boolean truncated = false; // Was the string truncated?
        // A null or empty text or a width of 0 or less gives the empty string.
        if (width > 0 && text != null && text.length() > 0)
        {
            // Text shorter than width comes back unchanged, even if it holds line feeds or tlines
            // is 0.
            if (text.length() < width)
            {
                return text; // Only one line
            }
            // Tokenize input string into words
            List<String> words = new ArrayList<String>();
            // Splits the trimmed text at single spaces into alternating word and " " tokens, with
            // each line feed inside a word as its own token; for example "ab cd\nef gh" gives ab,
            // " ", cd, \n, ef, " ", gh.
            int idx = -1;
            text = text.trim();
            while ((idx = text.indexOf(" ")) != -1)
            {
                String word = text.substring(0, idx);
                int feedIdx;
                while ((feedIdx = word.indexOf(lineFeed)) != -1)
                {
                    words.add(word.substring(0, feedIdx));
                    words.add(word.substring(feedIdx, feedIdx + lineFeed.length()));
                    word = word.substring(feedIdx + lineFeed.length());
                }
                words.add(word);
                words.add(text.substring(idx, idx + 1)); // Space
                text = text.substring(idx + 1);
            }
            words.add(text);
            // Process words one at a time
            for (Iterator<String> iter = words.iterator(); iter.hasNext();)
            {
                String word = iter.next();
                // Check that we haven't reached the line limit
                if ((lines >= tlines))
                {
                    truncated = true;
                    break;
                }
                // Move on to the next line if the word holds a line feed
                if (word.equals(lineFeed))
                {
                    result.append(line).append(lineFeed);
                    lines++;
                    line.delete(0, line.length());
                    continue;
                }
                // Start a new line if the word doesn't fit on the current one
                if ((line.length() + word.length() > width)
                        && (word.length() <= width))
                {
                    // Clean up whitespace
                    if (line.toString().endsWith(" ") && !" ".equals(word))
                    {
                        line.deleteCharAt(line.lastIndexOf(" "));
                    }
                    if (line.length() > 0)
                    {
                        result.append(line).append(lineFeed);
                        line.delete(0, line.length());
                        lines++;
                    }
                    // Skip whitespace at the start of the line
                    if (" ".equals(word))
                    {
                        continue;
                    }
                }
                // Split a word that is longer than a whole line
                if ((line.length() + word.length() > width)
                        && (word.length() > width))
                {
                    // Clean up whitespace
                    if (line.toString().endsWith(" ") && !" ".equals(word))
                    {
                        line.deleteCharAt(line.lastIndexOf(" "));
                    }
                    if (line.length() > 0)
                    {
                        // Move to next line
                        result.append(line).append(lineFeed);
                        line.delete(0, line.length());
                        lines++;
                        if (lines >= tlines)
                        {
                            // Check that we haven't reached the line limit
                            truncated = true;
                            // This break leaves the word loop, so the lines already emitted plus
                            // the empty line buffer form the result.
                            break;
                        }
                    }
                    // Add chars from the word one at time into the line buffer
                    for (int i = 0; i < word.length(); i++)
                    {
                        // Check if at current position begins a new line
                        if ((i % width == 0) && (i > 0))
                        {
                            result.append(line).append(lineFeed);
                            line.delete(0, line.length());
                            lines++;
                            if (lines >= tlines)
                            {
                                // Check that we haven't reached the line limit
                                truncated = true;
                                // This break leaves only the character loop; the limit check at
                                // the top of the word loop then stops at the next token.
                                break;
                            }
                        }
                        line.append(word.charAt(i));
                    }
                }
                else
                {
                    // Reached when the word fits on the current line, including right after a
                    // break made for it; for example wrapText("aaa bbb ccc", "\n", 7, 10) yields
                    // "aaa bbb\nccc".
                    line.append(word);
                }
            }

            // Add last line
            result.append(line);
            // If output is truncated, append the suffix
            return truncated ? result.append(STRINGS[0]).toString() : result.toString();
        }
        return ""; // Zero-length string
    }

    /**
     * Called while columns are resized; it records a user drag as a fraction of the table width,
     * for example 130 px in a 650 px table stores 0.2. Drags of column 4 or the severity column,
     * and margin changes with no drag, recompute every width instead.
     */
    @Override
    public void columnMarginChanged(final ChangeEvent e)
    {
        final JTableHeader hdr = table.getTableHeader();
        final TableColumnModel cols = table.getColumnModel();
        final TableColumn errorColumn = cols.getColumn(4);
        TableColumn severityColumn = null;
        if( hasSeverityColumn )
        {
            severityColumn = cols.getColumn( 5 );
        }
        final TableColumn dragColumn = hdr.getResizingColumn();
        // Record user-selected column width:
        if (dragColumn != null
                && !dragColumn.equals(placeholderColumn)
                && dragColumn != errorColumn
                && dragColumn != severityColumn )
        {
            // The index comes from the column's identifier, which matches the data-model index
            // because reordering is disabled.
            final int index = cols.getColumnIndex(dragColumn.getIdentifier());
            final int width = table.getWidth();
            final double percentage = 1f * dragColumn.getWidth() / width;
            columnWidths.put(index, percentage);
        } else {
            // updateColumnWidths removes this listener while it runs, so this call does not come
            // back here.
            updateColumnWidths();
        }
    }

    @Override
    public void columnMoved(final TableColumnModelEvent tcme)
    {
        // No-op
    }

    @Override
    public void columnRemoved(final TableColumnModelEvent tcme)
    {
        // No-op
    }

    @Override
    public void columnSelectionChanged(final ListSelectionEvent lse)
    {
        // No-op
    }

    @Override
    public void columnAdded(final TableColumnModelEvent tcme)
    {
        // No-op
    }

    @Override
    public void tableChanged(final TableModelEvent e)
    {
        // Every model event, including the one from setResults, resizes the columns for the new
        // content.
        updateColumnWidths();
    }

    private void updateColumnWidths()
    {
        // Stop listening while the widths are changed programmatically
        final TableColumnModel cols = table.getColumnModel();
        // Without removing the listener, each setWidth below would call columnMarginChanged and
        // recurse.
        cols.removeColumnModelListener(this);
        // Prevent programmatic changes from representing user preferences:
        table.getTableHeader().setResizingColumn(cols.getColumn(4));
        // widthFromRatio counts the current widths of lower-indexed columns, so what it sees
        // depends on which columns were updated before it.
        updateColumn(0);
        updateColumn(2);
        updateColumn(1);
        updateColumn(3);
        final int rowCount = model.getRowCount();
        if( hasSeverityColumn )
        {
            // With rows, the severity column gets its recorded or content width; with no rows it
            // is set to the full table width.
            if( rowCount > 0 )
            {
                updateColumn( 5 );
            }
            else
            {
                setColumnWidth( 5, cols, table.getWidth() );
            }
        }
        // Column 4 is resized only when the table has no rows; with rows its width is left as it
        // is here.
        if ( rowCount == 0)
        {
            updateColumn( 4 );
        }
        // Lays out the panel itself and not the table; the listener is restored only after every
        // width is set.
        doLayout();
        cols.addColumnModelListener(this);
    }

    private void updateColumn(final int columnIndex)
    {
        final TableColumnModel cols = table.getColumnModel();
        final int width = columnWidth(columnIndex);
        setColumnWidth(columnIndex, cols, width);
    }

    /**
     * A width the user recorded for the column takes precedence over the content-based preferred
     * width.
     */
    private int columnWidth(final int columnIndex)
    {
        int rv;
        if (columnWidths.containsKey(columnIndex) == true)
        {
            rv = widthFromRatio(columnIndex,
                    columnWidths.get(columnIndex));
            return rv;
        }
        rv = preferredWidth(columnIndex);
        return rv;
    }

    /**
     * With table width 800 and ratio 0.25 the width is 200; for column 1 of 5 with column 0 at 60
     * px, 60 + 3 × 16 = 108 px is kept for the others, so it is capped at 692. Ratios giving 16 px
     * or less become 16.
     */
    private int widthFromRatio(int column, double ratio)
    {
        final int minWidth = 16;
        final int tableWidth = table.getWidth();
        int width = (int)(tableWidth * ratio);
        if (width > minWidth)
        {
            int occupiedWidth = 0;
            for (int j = 0; j < column; ++j)
            {
                occupiedWidth += table.getColumnModel().getColumn(j).getWidth();
            }
            for (int j = column + 1; j < table.getColumnModel().getColumnCount(); ++j)
            {
                occupiedWidth += minWidth;
            }
            final int maxWidth = tableWidth - occupiedWidth;
            if (width > maxWidth)
            {
                width = maxWidth;
            }
        }
        else
        {
            width = minWidth;
        }
        return width;
    }

    /**
     * Other columns take the wider of content and header plus 22 px of padding; with no rows the
     * header alone decides.
     */
    private int preferredWidth(int column)
    {
        if( column == 4 && !hasSeverityColumn )
        {
            // We'll use the remaining width, this is an editable column...
            return remainingWidth();
        }
        int retval;
        final int rowCount = model.getRowCount();
        final int maxContentWidth = (rowCount > 0)
                ? maxContentWidth(column, rowCount)
                : 0;
        final int headerWidth = headerWidth(column);
        retval = (maxContentWidth > headerWidth) ? maxContentWidth : headerWidth;
        retval += 22;
        return retval;
    }

    /* Total width minus recorded columns */
    private int remainingWidth()
    {
        int width = 0, totalWidth = table.getWidth();
        for (Iterator<Integer> i = columnWidths.keySet().iterator(); i.hasNext();)
        {
            int column = i.next();
            if( column == 4 )
            {
                // Must ignore the column we're updating:
                continue;
            }
            // The compound assignment converts the int-plus-double sum back to int at each step.
            width += columnWidths.get(column);
        }
        return totalWidth - width;
    }

    /**
     * Scans model rows in model order, which is enough because only the maximum matters; it
     * measures with the table's metrics for the panel's font.
     */
    private int maxContentWidth(final int column, final int rowCount)
    {
        int max = 0;
        int row = 0;
        for (; row < rowCount; row++)
        {
            int length = 0;
            final Object value = model.getValueAt(row, column);
            if (value != null)
            {
                final String text = value.toString();
                final FontMetrics metrics = table.getFontMetrics(getFont());
                length = metrics.stringWidth(text);
            }
            max = (length > max) ? length : max;
            // Column 3 stops scanning once it reaches NARROW_COLUMN_WIDTH, so widths of 90 and
            // then 150 give 140.
            if ((column == 3) && (max >= NARROW_COLUMN_WIDTH) )
            {
                max = NARROW_COLUMN_WIDTH;
                break;
            }
        }
        // Column 0 gets 10 extra pixels on top of its text width.
        if (column == 0) {
            max += 10;
        }
        return max;
    }

    /**
     * Measures the header text with the table's own font, unlike maxContentWidth.
     */
    private int headerWidth(final int column)
    {
        final String text = model.getColumnName(column);
        final FontMetrics metrics = table.getFontMetrics(table.getFont());
        return metrics.stringWidth(text);
    }

    /**
     * Both the preferred width and the current width are set; setting only one would let the next
     * layout pass move the column back.
     */
    private void setColumnWidth(
            final int columnIndex, final TableColumnModel cols, final int width)
    {
        cols.getColumn(columnIndex).setPreferredWidth(width);
        cols.getColumn(columnIndex).setWidth(width);
    }

    /**
     * Called by HeaderClickListener after header clicks.
     */
    public void refreshLayout()
    {
        table.revalidate();
        table.doLayout();
        table.repaint();
    }

    /**
     * Shows an InfoTip with the full message when the text of a column-4 cell is wider than the
     * column. It remembers the last hovered cell, so moving within one cell does not recompute the
     * tip, and it hides the tip on press, drag or exit.
     */
    private class InfoTipMouseListener implements MouseListener, MouseMotionListener
    {
        private int lastRow = -1;
        private int lastColumn = -1;
        /**
         * Holds the same table that the panel passes to the constructor, so it shadows the outer
         * field; code here that needs the panel's table names ValidationResultsPanel.this.table.
         */
        private JTable table;
        private InfoTip tip;
        private JLabel tipLabel;
        /**
         * Entry 0 is appended to a cell value shortened for the tip, and the width of entry 1 is
         * subtracted from the usable column width.
         */
        private static final String[] TIP_STRINGS;

        /**
         * Each character is XORed with 114, 13, 47, 59 or 113, chosen by its index modulo 5, and
         * the results are interned.
         */
        static
        {
            String[] strings = { "", "" };
            for ( int i = 0; i < strings.length; i++ )
            {
                char[] value = strings[i].toCharArray();
                for ( int j = 0; j < value.length; j++ )
                {
                    switch ( j % 5 )
                    {
                        case 0:
                            value[j] = (char) (value[j] ^ 114);
                            break;
                        case 1:
                            value[j] = (char) (value[j] ^ 13);
                            break;
                        case 2:
                            value[j] = (char) (value[j] ^ 47);
                            break;
                        case 3:
                            value[j] = (char) (value[j] ^ 59);
                            break;
                        default:
                            value[j] = (char) (value[j] ^ 113);

                    }
                }
                strings[i] = new String(value).intern();
            }
            TIP_STRINGS = strings;
        }

        /**
         * Registers itself on the table as both mouse and motion listener; the tip wraps a padded
         * label whose text is replaced on each qualifying hover.
         */
        public InfoTipMouseListener(JTable table)
        {
            this.table = table;
            this.tipLabel = Label.createLabel("");
            this.tip = new InfoTip(table, true);
            this.tip.setTipContent(tipLabel);
            this.tip.setDisplayStrategy(3);
            tipLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
            table.addMouseListener(this);
            table.addMouseMotionListener(this);
        }

        private void setTipText(String text)
        {
            tipLabel.setText(text);
        }

        public void mouseClicked(MouseEvent e){}
        public void mouseEntered(MouseEvent e){}
        /**
         * The tip stays visible if the exit point lies within the tip's bounds converted into the
         * coordinates of the table's parent; with no table or no parent it is simply hidden.
         */
        public void mouseExited(MouseEvent e)
        {
            resetHover();          
            if(ValidationResultsPanel.this.table == null
                    || ValidationResultsPanel.this.table.getParent() == null)
            {
                tip.setVisible(false);
                return;
            }
            final Rectangle localBounds = SwingUtilities.getLocalBounds(tip);
            final Rectangle b = SwingUtilities.convertRectangle(tip, localBounds, 
                    ValidationResultsPanel.this.table.getParent());
            if(b == null || !b.contains(e.getPoint()))
            {
                tip.setVisible(false);
            }
        }

        /**
         * Pressing or dragging hides the tip and clears the remembered cell, so the next move over
         * the same cell builds the tip again.
         */
        public void mousePressed(MouseEvent e)
        {
            resetHover();
            tip.setVisible(false);
        }

        public void mouseReleased(MouseEvent e){}
        public void mouseDragged(MouseEvent e)
        {
            resetHover();
            tip.setVisible(false);
        }

        public void mouseMoved(MouseEvent e)
        {
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            // Only message cells (column 4) on a real row can show a tip; any other position hides
            // it.
            if (col == 4 && row > -1) {
                // optimize performance as long as user did not exit cell
                if(row == lastRow && col == lastColumn) return;                
                tip.setVisible(false);
                ValidationError error = model.getError(row);
                final Object value = table.getValueAt(row, col);
                // Get cell value and determine text width
                FontMetrics fm = table.getFontMetrics( table.getFont() );
                int textWidth = SwingUtilities.computeStringWidth( fm, value.toString() );
                TableColumn column = table.getColumnModel().getColumn(col);
                int columnWidth = column.getWidth();
                // Usable width is the column width minus the intercell spacing on both sides and
                // the width of the suffix; for a 300 px column with spacing 1 that is 298 px less
                // the suffix.
                columnWidth -= 2 * table.getIntercellSpacing().width; /* Allow for left/right margins */
                columnWidth -= SwingUtilities.computeStringWidth( fm, TIP_STRINGS[1] );
                // The tip appears only when the text is more than 2 px wider than the usable
                // width, and only for rows that have a ValidationError.
                if(error == null || textWidth <= (columnWidth + 2) ) 
                {
                    tip.setVisible(false);
                }
                else
                {
                    int typicalLenght = TIP_LENGTH;
                    // Long text is wrapped at TIP_LENGTH into at most 10 lines for the tip, and
                    // the cell value is replaced with its first 80 characters plus suffix through
                    // setValueAt.
                    if( value.toString().length() >= typicalLenght )
                    {
                        setTipText(wrapText(value.toString().trim(), "\n", typicalLenght, 10) );
                        table.setValueAt(
                                value.toString().substring(0, typicalLenght) + TIP_STRINGS[0],
                                row, col);
                    }
                    else
                    {
                        final String text = value.toString().trim();
                        String format = PathUtils.format(text);
                        setTipText(format);
                    }
                    // Over a selected row the tip text is updated and the cell remembered, but the
                    // tip is not shown.
                    if(ValidationResultsPanel.this.table.isRowSelected(
                            ValidationResultsPanel.this.table.rowAtPoint(e.getPoint())))
                    {
                        lastRow = row;
                        lastColumn = col;
                        return;
                    }
                    // The tip is shown 20 px below the pointer.
                    tip.show(table, e.getX(), e.getY() + 20);
                }                
            } 
            else
            {
                tip.setVisible( false );
            }
            // Remembering the cell lets the early return skip work until the pointer leaves this
            // cell.
            lastRow = row;
            lastColumn = col;
        }

        private void resetHover()
        {
            // Reset to default state
            lastColumn = -1;
            lastRow = -1;            
        }
    }

    /**
     * Renders column 0 from a ValidationError.Severity value: a blank icon plus a 10-px gradient
     * strip on the left edge, in the error or warning colors. Other severities get no strip, and a
     * border is drawn only for focus.
     */
    private class ValidationIconRenderer
            extends CellRenderer
    {
        private ValidationError.Severity severity = null;
        private static final String focusKey;

        public ValidationIconRenderer()
        {
            super( SwingConstants.LEFT );
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The cast needs the column-0 value to be a Severity or null; other types throw
            // ClassCastException.
            severity = (ValidationError.Severity)value;
            setIcon(WARNING_ICON);
            return super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            final Color[] colors = severityColors();
            if (colors != null)
            {
                // The strip runs from the top-left corner, 10 px wide and one pixel short of the
                // full height.
                PaintUtils.paintGradient(this, g, colors, 0,
                        0, 10, getHeight() - 1);
            }
        }

        @Override
        protected void paintBorder(Graphics g)
        {
            // A border is drawn only when the focusKey client property is TRUE or the renderer has
            // focus; otherwise no border is painted.
            if ((Boolean.TRUE.equals(getClientProperty(focusKey)))
                    || hasFocus() )
            {
                g.setColor(ThemeManager.getFocusColor());
                g.drawRect(0, 0, getWidth() -1, getHeight() - 1);
            }
        }

        private Color[] severityColors()
        {
            if (ValidationError.Severity.ERROR.equals(severity))
            {
                return ERROR_COLORS;
            }
            if (ValidationError.Severity.WARNING.equals(severity))
            {
                return WARNING_COLORS;
            }
            return null;
        }

        /**
         * focusKey is built the same way as the other constants: each character is XORed with a
         * value chosen by its index modulo 5, and the result is interned.
         */
        static
        {
            char[] value = "".toCharArray();
            for ( int j = 0; j < value.length; j++ )
            {
                switch ( j % 5 )
                {
                    case 0:
                        value[j] = (char) (value[j] ^ 32);
                        break;
                    case 1:
                        value[j] = (char) (value[j] ^ 67);
                        break;
                    case 2:
                        value[j] = (char) (value[j] ^ 114);
                        break;
                    case 3:
                        value[j] = (char) (value[j] ^ 98);
                        break;
                    default:
                        value[j] = (char) (value[j] ^ 98);

                }
            }

            focusKey = new String(value).intern();
        }
    }

    /**
     * Holds the 24 string constants used throughout the class by fixed index; the static block
     * below assigns it before any instance can be constructed.
     */
    private static final String[] STRINGS;

    /* Reverses the character scrambling of the string constants */
    private static String decode(String encoded)
    {
        // Each character is XORed with 53, 122, 126, 61 or 33, chosen by its index modulo 5;
        // because XOR undoes itself, the same key sequence maps the text back and forth.
        char[] value = encoded.toCharArray();
        for ( int i = 0; i < value.length; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    value[i] = (char) (value[i] ^ 53);
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ 122);
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ 126);
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ 61);
                    break;
                default:
                    value[i] = (char) (value[i] ^ 33);

            }
        }
        // Interning returns the canonical String instance, so equal constants share one object.
        return new String(value).intern();
    }

    static
    {
        // Each entry is produced by decode and the array is published to STRINGS only once it is
        // complete.
        String[] strings = new String[24];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
        strings[15] = decode("");
        strings[16] = decode("");
        strings[17] = decode("");
        strings[18] = decode("");
        strings[19] = decode("");
        strings[20] = decode("");
        strings[21] = decode("");
        strings[22] = decode("");
        strings[23] = decode("");
        STRINGS = strings;

        Color[] colors;

        // Each severity gets a two-color gradient parsed by ColorUtils.parseColor; paintComponent
        // passes the pair to PaintUtils.paintGradient.
        colors = new Color[2];
        colors[0] = ColorUtils.parseColor(decode(""));
        colors[1] = ColorUtils.parseColor(decode(""));
        ERROR_COLORS = colors;
        colors = new Color[2];
        colors[0] = ColorUtils.parseColor(decode(""));
        colors[1] = ColorUtils.parseColor(decode(""));
        WARNING_COLORS = colors;
        WARNING_ICON = new BlankIcon(25, 6);
    }
}
