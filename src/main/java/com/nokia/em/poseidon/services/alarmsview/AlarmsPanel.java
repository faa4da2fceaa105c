/*
 * Builds and drives a Swing alarm list: a toolbar with severity filter toggles, a history switch,
 * save and filter buttons, and a sortable, filterable table in the left half of a split pane whose
 * right half shows the details controller's current view. Every user filter action edits the
 * shared AlarmViewOptions instance filterState and hands that same object to
 * PAlarmController.applyFilteringCriteria. New alarm lists come back through updateAlarms, which
 * runs AlarmsUpdater on the event dispatch thread to refresh the model, selection, item count and
 * empty-state message. Column renderers and widths are set up once in addNotify, because the first
 * column's width is measured with the table's Graphics, which Swing only provides once the
 * component is displayable. The static strictMode flag switches many methods between two control
 * paths, and computeColumnWidth flips it whenever NamedThread.mode is non-zero.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.alarm.TimeFormatter;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveFileChooser;
import com.nokia.em.poseidon.gui.savechooser.SaveFileModel;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.file.ExtensionFileFilter;
import com.nokia.laf.LookAndFeelColors;
import com.nokia.laf.ThemeManager;
import com.nokia.laf.borders.InsetsBorder;
import com.nokia.laf.util.ColorUtils;
import com.nokia.laf.util.LafUtils;
import com.nokia.laf.util.PaintUtils;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.buttons.IconButton;
import com.nokia.widgets.buttons.MenuButton;
import com.nokia.widgets.buttons.ToggleSwitch;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.icons.PaddedIcon;
import com.nokia.widgets.labels.ItemCountLabel;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.tabbutton.TabButtonGroup;
import com.nokia.widgets.table.CellFormatter;
import com.nokia.widgets.table.FilterableTable;
import com.nokia.widgets.table.LabelCellRenderer;
import com.nokia.widgets.table.TableFilter;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class AlarmsPanel extends ControllerPanel {

    /**
     * Logger named after the runtime class, so a subclass logs under its own name.
     */
    Logger log = Logger.getLogger(getClass());
    
    protected static final int TAB_ONE = 0;
    protected static final int TAB_TWO = 1;
    protected static final int TAB_THREE = 2;
    protected static final int TAB_FOUR = 3;
    /**
     * Preferred and minimum pixel widths for table columns 1, 2 and 3; the "first" width belongs
     * to column 1, because column 0 is sized from its content in addNotify.
     */
    private static int firstColumnWidth = 140;
    private static int secondColumnWidth = 250;
    private static int thirdColumnWidth = 150;
    private static int firstColumnMinWidth = 145;
    private static int secondColumnMinWidth = 250;
    private static int thirdColumnMinWidth = 90;
    /**
     * Delay in milliseconds, 5000 being 5 seconds, before SingleShotTimer fires and
     * PopupHideListener hides the notification label.
     */
    private static int refreshDelay = 5000;
    /**
     * Sizes for the item count and empty labels. labelHeight goes through ScaleUtils.scale for the
     * count label but is used unscaled for the empty label.
     */
    private static int countLabelWidth = 95;
    private static int emptyLabelWidth = 95;
    private static int labelHeight = 20;
    /**
     * Bundle for this class, resolved in the constructor; display texts and several renderer icons
     * are looked up in it by key.
     */
    final LocaleNode messages;
    private JSplitPane splitPane;
    /**
     * tableModel holds alarms in model order, and sortModel wraps it as the model the table
     * actually shows, so view rows must pass through sortModel.convertRowIndexToModel before
     * indexing tableModel.
     */
    AlarmTableModel tableModel;
    FilterableTable table;
    SortableAlarmTable sortModel;
    final PAlarmController alarmController;
    /**
     * One criteria object for the panel's lifetime: each toggle setter changes one field and then
     * passes this same instance to the controller, so all fields persist across calls.
     */
    private final AlarmViewOptions filterState = new AlarmViewOptions();
    /**
     * Remembered selection; null with selectedRow -1 means nothing is selected, which is the state
     * clearSelectedAlarm restores.
     */
    Alarm selectedAlarm;
    int selectedRow = -1;
    /**
     * Set at the end of the first addNotify so that renderers, widths and sort order are installed
     * only once, even if the panel is removed and added again.
     */
    boolean initialized;
    private IconButton saveButton;
    ToggleSwitch allToggle;
    JToggleButton criticalToggle;
    JToggleButton majorToggle;
    JToggleButton minorToggle;
    JToggleButton clearedToggle;
    private PreferenceStore settings;
    JPopupMenu popupMenu;
    private JMenuItem sourceItem;
    private JMenuItem detailsItem;
    private JMenuItem exportItem;
    /**
     * When true, the renderer also calls alarmController.selectAlarm for the alarm it
     * re-highlights.
     */
    boolean scrollToSelection;
    private ItemCountLabel itemCountLabel;
    Label notificationLabel;
    private JPanel notificationPanel;
    private Label emptyLabel;
    private JPanel emptyPanel;
    /**
     * Created last in the constructor, after initLayout, so it is still null while the layout is
     * being built.
     */
    private final SingleShotTimer refreshTimer;
    /**
     * Extra toolbar components, kept even before toolbarPanel exists so that getToolbarPanel can
     * add all of them when it builds the panel.
     */
    private final Collection<JComponent> toolbarComponents = new ArrayList<JComponent>();
    private JPanel toolbarPanel;
    private Label titleLabel;
    private Label typeLabel;
    private JLabel iconLabel;
    private JPanel toolbar;
    private JScrollPane tableScrollPane;
    /**
     * exportAlarms sets this to true before creating the approver and showing the save dialog.
     */
    boolean saving;
    /**
     * Two-stop gradient colours per severity, painted as a strip by
     * AlarmCellRenderer.paintComponent. Only column 0 ever gets a strip, because severity is reset
     * to -1 for every cell, set only in the column 0 case, and the inactive pair is limited to
     * column 0.
     */
    private static Color[] warningColors;
    private static Color[] minorColors;
    private static Color[] majorColors;
    private static Color[] criticalColors;
    private static Color[] inactiveColors;
    // Alternate control-flow switch; flipped in computeColumnWidth when NamedThread.mode is set
    public static boolean strictMode;
    /**
     * Keys and texts used by index throughout the panel, decoded once when the class is
     * initialised.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("") };
        warningColors = new Color[] { ColorUtils.parseColor(decode("")), ColorUtils.parseColor(decode("")) };
        minorColors = new Color[] { ColorUtils.parseColor(decode("")), ColorUtils.parseColor(decode("")) };
        majorColors = new Color[] { ColorUtils.parseColor(decode("")), ColorUtils.parseColor(decode("")) };
        criticalColors = new Color[] { ColorUtils.parseColor(decode("")), ColorUtils.parseColor(decode("")) };
        inactiveColors = new Color[] { ColorUtils.parseColor(decode("")), ColorUtils.parseColor(decode("")) };
    }

    /**
     * Uses the panel's own five-value key; the nested classes call the six-argument form with
     * their own keys.
     */
    private static String decode(String encoded) {
        return decode(encoded, 21, 10, 57, 48, 86);
    }

    // XOR-decodes an obfuscated string literal with a rolling five-value key
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key slot cycles with the character index: index 0 uses key0, 4 uses key4 and 5
            // wraps back to key0, so a 7-character input uses key0 to key4, then key0 and key1.
            switch (i % 5) {
            case 0:
                key = key0;
                break;
            case 1:
                key = key1;
                break;
            case 2:
                key = key2;
                break;
            case 3:
                key = key3;
                break;
            default:
                key = key4;
                break;
            }
            // XOR is its own inverse, so applying the same key sequence a second time gives back
            // the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    /**
     * Builds the whole layout before returning, then attaches this class's bundle and a
     * SwingLocalizerListener for this panel to the localizer named by strings[48]; the refresh
     * timer is created last.
     */
    public AlarmsPanel(PAlarmController controller) {
        super(controller);
        alarmController = controller;
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
        initLayout();

        // A zero minimum size lets the split pane or parent layout shrink the panel as far as it
        // likes.
        setMinimumSize(new Dimension(0, 0));
        
        Localizer localizer = LocalizerFactory.getLocalizer(strings[48]);
        localizer.setResourceBundle(messages);
        localizer.addListener(new SwingLocalizerListener(this));
        refreshTimer = new SingleShotTimer();
        
    }

    /**
     * Runs every time the panel gains a native peer, but after the initialized guard only the
     * first call does the setup. It must run here rather than in the constructor because
     * computeColumnWidth calls table.getGraphics(), which is null until the table is displayable.
     */
    @Override
    public void addNotify() {
        // Copied once so that the whole loop follows one path, even though each computeColumnWidth
        // call below may flip the static field.
        boolean strictMode = AlarmsPanel.strictMode;
        
        super.addNotify();
        if (initialized) {
            return;
        }

        Object firstColumnRender = null;
        Object secondColumnRender = null;
        int columnCount = sortModel.getColumnCount();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {        	
            // Each column gets its own renderer instance because the renderer keeps per-cell state
            // (severity, active, column) between rendering a cell and painting it.
            AlarmCellRenderer renderer = new AlarmCellRenderer(table);
            TableColumn column = table.getColumnModel().getColumn(columnIndex);
            column.setCellRenderer(renderer);
            switch (columnIndex) {
            case 0:
            	Insets insets = renderer.getInsets();
            	int iconTextGap = renderer.getIconTextGap();
                
            	int columnMargin = table.getColumnModel().getColumnMargin();
            	// Column 0 is locked to its content: renderer insets, icon gap and column margin
            	// plus the widest status text and icon. For example, insets of 4 and 4, a gap of 4
            	// and a margin of 1 give a fixedWidth of 13, which is added to
            	// computeColumnWidth's result.
            	int fixedWidth = insets.left + insets.right +
            						iconTextGap+ columnMargin;
                
            	// computeColumnWidth is called three times here, and each call flips the static
            	// strictMode when NamedThread.mode is non-zero; the local copy used by this switch
            	// stays the same.
            	column.setPreferredWidth(fixedWidth + renderer.computeColumnWidth());
                column.setMinWidth(fixedWidth + renderer.computeColumnWidth());
                column.setMaxWidth(fixedWidth + renderer.computeColumnWidth());
                column.setResizable(false);
                // With strictMode false each case sets only its own column. With it true,
                // execution falls through, so column 0 also receives the widths of columns 1 to 3
                // after being fixed, column 1 also receives those of columns 2 and 3, and so on.
                if (!strictMode)
                    break;
            case 1:
                column.setPreferredWidth(firstColumnWidth);
                column.setMinWidth(firstColumnMinWidth);
                if (!strictMode)
                    break;
            case 2:
                column.setPreferredWidth(secondColumnWidth);
                column.setMinWidth(secondColumnMinWidth);
                if (!strictMode)
                    break;
            case 3:
                column.setPreferredWidth(thirdColumnWidth);
                column.setMinWidth(thirdColumnMinWidth);
                break;
            }
        }
        // Column 1, whose cells the renderer treats as Calendar dates, is excluded from header
        // sorting, and the initial sort is on column 2 with false as the second argument.
        sortModel.setColumnSortable(false, 1);
        sortModel.sortByColumn(2, false);
        initialized = true;
        // The divider position is derived from the main frame's width, which
        // restoreDividerLocation reads at this point, after the columns have been set up.
        restoreDividerLocation();
        updateSizes();
        table.getTableHeader().repaint();
    }

    /**
     * Turns on simple filtering for every column except column 0, installs DateCellFormatter on
     * the sort model and adds a filter menu button to the toolbar; each call adds another button.
     */
    public void setAlarmsTableFiltering() {
    	table.setSimpleFilteringEnabled(true);

    	table.setFilteringEnabled(0, false);

        sortModel.setCellFormatter(new DateCellFormatter());
        addFilterButton();
    }
    
    /**
     * The button's popup holds the inline filter check item and the reset item. It is not
     * focusable, so clicking it leaves keyboard focus where it was.
     */
    private MenuButton createFilterButton(){
    	MenuButton filterButton = new MenuButton(IconFactory.getFilterIcon());
    	
    	filterButton.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 18));
    	filterButton.setToolButton(true);
    	
    	filterButton.setPopupMenu(createFilterMenu());
    	filterButton.setFocusable(false);
    	
    	return filterButton;
    }
    
    private JPopupMenu createFilterMenu(){
    	JPopupMenu filterMenu = new JPopupMenu();
    	
    	filterMenu.add(createFilterCheckItem());
    	
    	filterMenu.add(createFilterMenuItem());
    	return filterMenu;
    }
    
    /**
     * gridx 9 puts the button after the save button at gridx 8, which has weightx 1 and takes up
     * the spare width, so this button ends up at the far right.
     */
    private void addFilterButton(){
    	GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(4, 0, 1, 0);
        constraints.gridx = 9;
        constraints.weightx = 0f;
        constraints.anchor = GridBagConstraints.EAST;
        toolbar.add(createFilterButton(),constraints);
    }
    
    /**
     * Starts checked, to match the simple filtering that setAlarmsTableFiltering turns on; the
     * action is given both this panel and the item itself.
     */
    private JCheckBoxMenuItem createFilterCheckItem(){
    	JCheckBoxMenuItem filterCheckBoxItem = new JCheckBoxMenuItem(messages.getString(strings[35])); 
    	filterCheckBoxItem.setSelected(true);
    	filterCheckBoxItem.addActionListener(new InlineFilterToggleAction(this, filterCheckBoxItem));
    	return filterCheckBoxItem;
    }
    
    private JMenuItem createFilterMenuItem(){
    	JMenuItem filterItem = new JMenuItem(messages.getString(strings[33])); 
    	filterItem.addActionListener(new ResetTableAction(this));
    	
    	return filterItem;
    }
    
    /**
     * Every alarm held by the underlying model, whereas getFilteredAlarms returns what the sort
     * model currently exposes.
     */
    public List<Alarm> getAlarms() {
        return tableModel.getAlarms();
    }

    public List<Alarm> getFilteredAlarms() {
        return sortModel.getAlarms();
    }

    /**
     * Creates a new panel on each call and replaces toolbarPanel with it, filled with every stored
     * component; later add, remove and clear calls then act on this newest panel.
     */
    protected JPanel getToolbarPanel() {
    	boolean strictMode = AlarmsPanel.strictMode;
    	
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        
        Iterator iterator = toolbarComponents.iterator();
        // in strict mode the first element is taken without a bounds check
        boolean checkNext = !strictMode;
        // With strictMode false this is an ordinary hasNext and next loop; in both modes checkNext
        // is true from the second pass onwards.
        while (!checkNext || iterator.hasNext()) {
        	JComponent component = (JComponent) iterator.next();
            toolbarPanel.add(component);
            checkNext = true;
        }
        return toolbarPanel;
    }

    /**
     * The divider position is stored only when settings exist; the column widths are saved in the
     * same call.
     */
    protected void saveDividerLocation() {
        if (getSettings() != null) {
            getSettings().putInt(strings[40], splitPane.getDividerLocation());
        }
        saveColumnWidths();
    }

    /**
     * Places the divider from the stored value, defaulting to 450 pixels left of the frame's right
     * edge; a 1400-pixel frame with no stored value gives 950. Nothing happens if the UI service
     * has no frame yet.
     */
    protected void restoreDividerLocation() {
    	JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
        PreferenceStore settings = alarmController.getSettings();
        if (frame == null) {
            return;
        }
        if (settings != null) {
        	int location = frame.getWidth() - 450;
            splitPane.setDividerLocation(settings.getInt(strings[39], location));
            
            // With strictMode true the stored location is then replaced by the default. When
            // settings are null, only the default is applied.
            if (!strictMode) {
                return;
            }
        }
        
        splitPane.setDividerLocation(frame.getWidth() - 450);
    }

    /**
     * Replacing the right component can move the divider, so its location is read first and put
     * back afterwards.
     */
    protected void setDetailComponent(AlarmDetailsPanel detailComponent) {
        int dividerLocation = splitPane.getDividerLocation();
        splitPane.setRightComponent(detailComponent);
        splitPane.setDividerLocation(dividerLocation);
    }

    /**
     * Swing state must change on the event dispatch thread: on it the list is applied at once,
     * otherwise it is queued. With strictMode true a call made on the thread applies the list and
     * then queues it a second time.
     */
    protected void updateAlarms(final List<Alarm> alarms) {
        if (SwingUtilities.isEventDispatchThread()) {
            new AlarmsUpdater(alarms).run();
            if (!strictMode) {
                return;
            }
        }
        SwingUtilities.invokeLater(new AlarmsUpdater(alarms));
    }

    protected void exportAlarms() {
    	boolean strictMode = AlarmsPanel.strictMode;
    	
        // isAllSelected is true only while the sort model has an active filter. selectAll then
        // marks every alarm (true) or clears every mark (false) and pushes flaggedHidden with that
        // value to the controller before the dialog opens.
        boolean selectAll = isAllSelected();
        selectAll(selectAll);
        SaveFileModel saveFileModel = new SaveFileModel();
        saveFileModel.setSettings(settings);
        saveFileModel.setSettingsKey(strings[10]);
        saveFileModel.setTitle(messages.getString(strings[11]));
        saveFileModel.setFileName(buildSubject());
        saveFileModel.setDirectory(getSaveFileName());
        saveFileModel.setFileFilter(new ExtensionFileFilter(new String[] { strings[13]},
                                                messages.getString(strings[12])));
        SaveChooserModel chooserModel = SaveChooserFactory.create(saveFileModel);
        saveFileModel = chooserModel.getModel();
        SaveFileChooser fileChooser = (SaveFileChooser) chooserModel.getChooser();
        saving = true;
        saveFileModel.setApprover(new SaveFileApprover(this, fileChooser, saveFileModel));
        // The selected file is read as soon as showDialog returns, and a null file means nothing
        // is exported.
        chooserModel.showDialog(true);
        File file = chooserModel.getSelectedFile();
        if (file != null) {
            String parent = file.getParent();
            // Only the chosen file's parent directory is stored, under strings[34].
            saveLastDirectory(parent);
            alarmController.exportAlarms(file);
        }
        // Whatever the dialog's outcome, every alarm's mark is cleared and flaggedHidden is reset,
        // and the criteria are re-applied, so the marking done for export does not remain in the
        // view.
        Iterator iterator = alarmController.getAllAlarms().iterator();
        boolean checkNext = !strictMode;
        while (!checkNext || iterator.hasNext()) {
            Alarm alarm = (Alarm) iterator.next();
            alarm.setMarked(false);
            
            checkNext = true;
        }
        filterState.flaggedHidden = false;
        alarmController.applyFilteringCriteria(filterState);
    }

    /**
     * Each severity setter takes true to hide that severity: its toggle is shown unselected, the
     * matching hidden flag is set and the criteria are re-applied. The cleared toggle drives
     * warningHidden.
     */
    protected void setClearedFilter(boolean selected) {
        clearedToggle.setSelected(!selected);
        filterState.warningHidden = selected;
        alarmController.applyFilteringCriteria(filterState);
    }

    protected void setMinorFilter(boolean selected) {
        minorToggle.setSelected(!selected);
        filterState.minorHidden = selected;
        alarmController.applyFilteringCriteria(filterState);
    }

    protected void setMajorFilter(boolean selected) {
        majorToggle.setSelected(!selected);
        filterState.majorHidden = selected;
        alarmController.applyFilteringCriteria(filterState);
    }

    protected void setCriticalFilter(boolean selected) {
        criticalToggle.setSelected(!selected);
        filterState.criticalHidden = selected;
        alarmController.applyFilteringCriteria(filterState);
    }

    /**
     * This setter has the opposite sense to the severity ones: true turns the switch on and shows
     * history by clearing historyHidden.
     */
    protected void setAllFilter(boolean selected) {
        allToggle.setSelected(selected);
        filterState.historyHidden = !selected;
        alarmController.applyFilteringCriteria(filterState);
    }

    protected void selectAll(boolean selected) {
    	boolean strictMode = AlarmsPanel.strictMode;
    	
        Iterator iterator;
        boolean checkNext;

        // True marks every alarm, unmarks those the filter reports via selectAlarmAt and sets
        // flaggedHidden true. False only clears every mark and sets flaggedHidden false.
        if (selected) {
            iterator = alarmController.getAllAlarms().iterator();
            checkNext = !strictMode;
            while (!checkNext || iterator.hasNext()) {
                Alarm alarm = (Alarm) iterator.next();
                alarm.setMarked(true);
                checkNext = true;
            }
            int index = 0;
            checkNext = !strictMode;
            // The bound is getAllAlarms().size(), read again on every pass.
            while (!checkNext || index < alarmController.getAllAlarms().size()) {
                selectAlarmAt(index);
                index++;
                checkNext = true;
            }
            
            // With strictMode true the true branch does not return here; it continues into the
            // clearing loop below, so the marks end up cleared while flaggedHidden is still set
            // true.
            if (!strictMode) {
                filterState.flaggedHidden = selected;
                alarmController.applyFilteringCriteria(filterState);
                return;
            }
        }

        iterator = alarmController.getAllAlarms().iterator();
        checkNext = !strictMode;
        while (!checkNext || iterator.hasNext()) {
            Alarm alarm = (Alarm) iterator.next();
            alarm.setMarked(false);
            
            checkNext = true;
        }
        filterState.flaggedHidden = selected;
        alarmController.applyFilteringCriteria(filterState);
        
    }

    /**
     * Unmarks the model alarm at index when the sort model's filter reports that index as
     * filtered; a null alarm at that index is skipped.
     */
    private void selectAlarmAt(int index) {
        if (sortModel.getFilter().isFiltered(index, sortModel)) {
            Alarm alarm = tableModel.getAlarm(index);
            if (alarm != null) {
                alarm.setMarked(false);
            }
        }
    }

    /**
     * A missing filter counts as not active, so exportAlarms then calls selectAll(false).
     */
    private boolean isAllSelected() {
        TableFilter filter = sortModel.getFilter();
        if (filter == null) {
            return false;
        }
        return filter.isActive();
    }

    protected AlarmViewOptions getFilterState() {
        return filterState;
    }

    /**
     * Rebuilds column 1's header as bundle text plus the current time zone offset of the
     * controller's alarm date format. Off the event dispatch thread it queues RefreshTask instead
     * of touching Swing state.
     */
    protected void refreshHeader() {
        if (SwingUtilities.isEventDispatchThread()) {
            tableModel.setColumnHeader(1,
                    new StringBuilder(String.valueOf(messages.getString(strings[32]))).
                            append(TimeFormatter.formatTimeZoneOffset(alarmController.getAlarmDateFormat().
                                    getTimeZone())).toString());
            // The new model name is also copied onto the table column's header value, so the
            // visible header changes without rebuilding the columns.
            table.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(tableModel.getColumnName(1));
            table.getTableHeader().repaint();
        } else {
            SwingUtilities.invokeLater(new RefreshTask(this));
        }
    }

    /**
     * Queues ShowPanelTask and restarts the 5-second single-shot timer, so calls that come within
     * that window keep pushing back the moment PopupHideListener hides the notification.
     */
    protected void scheduleRefresh() {
        refreshTimer.onTimeout();
    }

    /**
     * Updates the stored list and, once it has been built, the live panel; revalidate makes the
     * layout pick up the change.
     */
    protected void addToolbarComponent(JComponent component) {
        toolbarComponents.add(component);
        if (toolbarPanel != null) {
            toolbarPanel.add(component);
            toolbarPanel.revalidate();
        }
    }

    protected void removeToolbarComponent(JComponent component) {
        toolbarComponents.remove(component);
        if (toolbarPanel != null) {
            toolbarPanel.remove(component);
            toolbarPanel.revalidate();
        }
    }

    protected void clearToolbarComponents() {
        toolbarComponents.clear();
        if (toolbarPanel != null) {
            toolbarPanel.removeAll();
            toolbarPanel.revalidate();
        }
    }

    /**
     * A 12-pixel left gap is used only when there is an icon and strictMode is false; in every
     * other case the border adds no padding.
     */
    protected void setTitleIcon(Icon icon) {
        if (icon != null) {
            iconLabel.setBorder(BorderFactory.
                    	  createEmptyBorder(0, 12, 0, 0));
            
            if (strictMode)
            iconLabel.setBorder(BorderFactory.
					createEmptyBorder(0, 0, 0, 0));
        } else {
            iconLabel.setBorder(BorderFactory.
                    	  createEmptyBorder(0, 0, 0, 0));
        }
        iconLabel.setIcon(icon);
        iconLabel.revalidate();
    }

    /**
     * Stores the widths of columns 1 to 3 under strings[36] as a three-element array; column 0 is
     * left out because its width is fixed. The static defaults are used instead when there is no
     * table or when strictMode is true.
     */
    protected void saveColumnWidths() {
        int[] columnWidths = new int[3];

        if (table != null) {
        	columnWidths[0] = table.getColumnModel().getColumn(1).getWidth();
            columnWidths[1] = table.getColumnModel().getColumn(2).getWidth();
            columnWidths[2] = table.getColumnModel().getColumn(3).getWidth();
        	
        	if (strictMode){
        	columnWidths[0] = firstColumnWidth;
            columnWidths[1] = secondColumnWidth;
            columnWidths[2] = thirdColumnWidth;
        	}
        } else {
        	columnWidths[0] = firstColumnWidth;
            columnWidths[1] = secondColumnWidth;
            columnWidths[2] = thirdColumnWidth;
        }
        getSettings().putIntArray(strings[36], columnWidths);
    }

    /**
     * Enables or disables the four severity toggles, the history switch, the save button, the
     * table and its header together, plus the details controller's source action.
     */
    protected void setControlsEnabled(boolean enabled) {
        clearedToggle.setEnabled(enabled);
        minorToggle.setEnabled(enabled);
        majorToggle.setEnabled(enabled);
        criticalToggle.setEnabled(enabled);
        allToggle.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        table.setEnabled(enabled);
        table.getTableHeader().setEnabled(enabled);
        alarmController.getDetailsController().setSourceEnabled(enabled);
    }

    public void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * Counts active alarms from the controller rather than the rows shown; 3 active alarms show a
     * count of 3, and 0 hides the label.
     */
    protected void updateItemCount() {
        int count = alarmController.getActiveAlarms().size();
        itemCountLabel.setItemCount(count);
        itemCountLabel.setVisible(count > 0);
        itemCountLabel.repaint();
    }

    /**
     * Does nothing when no alarm is selected. Otherwise it tells the controller, clears the table
     * selection, resets both selection fields and then passes null to both details controller
     * calls.
     */
    protected void clearSelectedAlarm() {
        if (selectedAlarm == null) {
            return;
        }
        alarmController.deselectAlarm(selectedAlarm);
        table.clearSelection();
        selectedRow = -1;
        selectedAlarm = null;
        alarmController.getDetailsController().findDetailsView(null);
        alarmController.getDetailsController().forwardToDetailsView(null);
    }

    protected void refreshLater() {
        SwingUtilities.invokeLater(new FocusTableTask(this));
    }

    public void onModelChanged(ModelEvent event, Object arg) {
    }

    /**
     * size is the number of alarms the current filters keep out of the table. For example, with
     * history hidden, 10 active alarms and 7 shown, size is 3; with history shown, the total count
     * is used instead.
     */
    protected void updateEmptyMessage(int alarmCount) {
    	boolean strictMode = AlarmsPanel.strictMode;
    	
        
    	int size =  0;
    	if (filterState.isHistoryHidden()) {
            size = alarmController.getActiveAlarms().size() - alarmCount;
            
            // With strictMode true the total of all alarms is used even while history is hidden.
            if (strictMode) {
        	    size = alarmController.getAllAlarms().size() - alarmCount;
            }
        } else
            size = alarmController.getAllAlarms().size() - alarmCount;

        // && binds tighter than ||, so this reads as "no severity hidden, or nothing hidden away".
        // In that case the empty label is hidden and its placeholder panel shown in the same grid
        // cell.
        if ((!filterState.isWarningHidden())
                && (!filterState.isMinorHidden())
                && (!filterState.isMajorHidden())
                && (!filterState.isCriticalHidden()) || size == 0) {
            emptyLabel.setVisible(false);
            emptyPanel.setVisible(true);
        } else {
            Object[] args = new Object[] {Integer.valueOf(size)};
            emptyLabel.setVisible(true);
            emptyPanel.setVisible(false);
            // When every severity is hidden or nothing is shown, the fixed text strings[38] is
            // used. With strictMode false it stays; with strictMode true execution carries on and
            // the formatted count text below replaces it.
            if ((filterState.isWarningHidden() && filterState.isMinorHidden()
                    && filterState.isMajorHidden()
                    && filterState.isCriticalHidden()) || alarmCount == 0) {
                emptyLabel.setText(messages.getString(strings[38]));
                if (!strictMode)
                    return;
            }
            // strings[37] is a MessageFormat pattern that receives size as argument 0, for example
            // 3.
            emptyLabel.setText(MessageFormat.format(messages.
                    getString(strings[37]), args));
        }
    }

    /**
     * Each placeholder panel is fixed at its label's preferred size, so swapping label and panel
     * in the same grid cell does not shift the rest of the toolbar.
     */
    private void updateSizes() {
        emptyPanel.setMaximumSize(emptyLabel.getPreferredSize());
        emptyPanel.setMinimumSize(emptyLabel.getPreferredSize());
        emptyPanel.setPreferredSize(emptyLabel.getPreferredSize());
        notificationPanel.setMinimumSize(notificationLabel.getPreferredSize());
        notificationPanel.setMaximumSize(notificationLabel.getPreferredSize());
        notificationPanel.setPreferredSize(notificationLabel.getPreferredSize());
    }

    /**
     * The main panel goes in the BorderLayout region named by strings[9]. The initial filterState,
     * whose fields were set while the toggles were built, is then stored with the controller.
     */
    private void initLayout() {
        setLayout(new BorderLayout());
        add(buildMainPanel(), strings[9]);
        alarmController.storeFilteringCriteria(filterState);
    }

    /**
     * Default export file name: bundle text, then the connection name with matches of the
     * strings[52] regular expression removed (skipped when the name is null or empty), then the
     * current date in the strings[50] pattern, then the strings[49] suffix.
     */
    final String buildSubject() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[50]);
        StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder(String.valueOf(messages.
                getString(strings[51]))).append("").toString());
        if ((alarmController.getConnectionName() != null)
                && (!"".equals(alarmController.getConnectionName()))) {
            sb.append(new StringBuilder(String.valueOf(alarmController.
                    getConnectionName().replaceAll(strings[52],
                                                   ""))).append("").
                    toString());
        }
        sb.append(new StringBuilder(String.valueOf(dateFormat.
                format(new Date()))).append(strings[49]).toString());
        return sb.toString();
    }

    /**
     * Start directory for the save dialog. A value stored under strings[0] wins over the
     * controller's saving path; when the result is empty it falls back to the runtime root path,
     * otherwise the system property named by strings[1] is appended.
     */
    private String getSaveFileName() {
        String fileName = alarmController.getSavingPath();
        if (fileName == null) {
            fileName = "";
        }
        fileName = getSettings().get(strings[0], fileName);
        if (fileName.length() == 0) {
            return PoseidonRuntime.getInstance().getRootPath();
        }
        return new StringBuilder(String.valueOf(fileName)).append(System.getProperty(strings[1])).toString();
    }

    private void saveLastDirectory(String fileName) {
        getSettings().put(strings[34], fileName);
    }

    /**
     * Fetches the settings from the controller on first use and caches them. exportAlarms reads
     * the settings field directly, so it sees whatever this method has cached by then.
     */
    private PreferenceStore getSettings() {
        if (settings == null) {
            settings = alarmController.getSettings();
        }
        return settings;
    }

    private JPanel buildMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel headerPanel = buildHeaderPanel();
        String timezone = TimeFormatter.formatTimeZoneOffset(alarmController.
                getAlarmDateFormat().getTimeZone());
        // Column 1's name carries the time zone offset, the same form that refreshHeader rebuilds
        // later.
        String[] columnNames = {
                messages.getString(strings[27]),
                new StringBuilder(String.valueOf(messages.getString(strings[30]))).
                        append(timezone).toString(),
                messages.getString(strings[29]),
                messages.getString(strings[25])};
        tableModel = new AlarmTableModel(columnNames);
        sortModel = new SortableAlarmTable(tableModel);
        
        // The table is built over sortModel, not tableModel, so every view row index must be
        // converted before it is used with tableModel.
        table = new PopupTable(this, sortModel);
        sortModel.setHeader(table.getTableHeader());
        table.setStandalone(false);
        table.setAlternate(false);
        table.setEmptyText(new StatusLabel(this));
        table.putClientProperty(strings[24], Boolean.FALSE);
        table.setName(strings[28]);
        table.addFocusListener(new FocusHandler(this));
        // Single selection matches the single selectedAlarm and selectedRow fields that the
        // renderer and AlarmsUpdater maintain.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        
        attachMouseListener();
        
        JTableHeader headerTable = table.getTableHeader();
        headerTable.setReorderingAllowed(false);
        table.setBackground(LookAndFeelColors.TABLE_BACKGROUND);
        tableScrollPane = new JScrollPane(table);
        // The table never scrolls horizontally and the outer pane never scrolls vertically, so the
        // header panel stays fixed above the rows while the whole list can still scroll sideways
        // when it is narrow.
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setColumnHeaderView(headerTable);
        // Preferred width 578 pixels; the height of 10 is a token value that the BorderLayout
        // overrides.
        tableScrollPane.setPreferredSize(new Dimension(578, 10));
        JPanel alarmListPanel = new JPanel(new BorderLayout());
        alarmListPanel.add(headerPanel, strings[26]);
        alarmListPanel.add(tableScrollPane, strings[31]);
        JScrollPane alarmListScrollPane = new JScrollPane(alarmListPanel);
        alarmListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        alarmListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        alarmListScrollPane.setViewportBorder(BorderFactory.
                                                        createEmptyBorder());
        // JSplitPane respects minimum sizes, so this 250-pixel minimum stops the divider from
        // squeezing the list away entirely.
        alarmListScrollPane.setMinimumSize(new Dimension(250, 0));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                   alarmListScrollPane,
                                   alarmController.getDetailsController().getCurrentView());
        // A weight of 0.5 shares extra or lost width equally between the list and the details
        // view.
        splitPane.setResizeWeight(0.5d);
        mainPanel.add(splitPane, strings[23]);
        splitPane.addPropertyChangeListener(new PropertyChangeHandler(this));
        return mainPanel;
    }

    /**
     * Rebuilt from scratch on each call. The selected alarm's own actions are added first, then
     * details, an optional source item and export. The source item is always created and given a
     * listener, but it is added only when the details controller shows source, and its tooltip key
     * depends on whether it is enabled.
     */
    final void createPopupMenu() {
        popupMenu = new JPopupMenu();
        detailsItem = new JMenuItem(messages.getString(strings[41]));
        detailsItem.setToolTipText(messages.getString(strings[47]));
        sourceItem = new JMenuItem(messages.getString(strings[46]));
        exportItem = new JMenuItem(messages.getString(strings[45]),
                                   IconFactory.getExportIcon());
        exportItem.setToolTipText(messages.getString(strings[43]));
        addMenuActions();
        popupMenu.add(detailsItem);
        if (alarmController.getDetailsController().isSourceVisible()) {
            popupMenu.addSeparator();
            popupMenu.add(sourceItem);
            sourceItem.setEnabled(alarmController.getDetailsController().
                                          isSourceEnabled());
            sourceItem.setToolTipText(messages.getString(sourceItem.isEnabled() ? strings[44]
                                                                                 : strings[42]));
        }
        popupMenu.addSeparator();
        popupMenu.add(exportItem);
        sourceItem.addActionListener(new ActionListenersFirer(this));
        exportItem.addActionListener(new AlarmActionDispatch(this));
        detailsItem.addActionListener(new ClipboardCopyAction(this));
        popupMenu.pack();
    }

    /**
     * Adds one menu item for each Action of the selected alarm; when no alarm is selected nothing
     * is added.
     */
    private void addMenuActions() {
    	boolean strictMode = AlarmsPanel.strictMode;
    	
        if (selectedAlarm != null) {
            Iterator iterator = selectedAlarm.getActions().iterator();
            boolean checkNext = !strictMode;
            while (!checkNext || iterator.hasNext()) {
            	Action action = (Action) iterator.next();
                popupMenu.add(new JMenuItem(action));
                
                checkNext = true;
            }
        }
    }

    private void attachMouseListener() {
        table.addMouseListener(new TableMouseAdapter(this));
    }

    /**
     * Grid columns, left to right: icon, title, item count, notification label and its placeholder
     * in one cell, filter toggles, empty label and its placeholder in one cell, history switch,
     * extra toolbar components and the save button. The save button has weightx 1 and is anchored
     * east.
     */
    private JPanel buildHeaderPanel() {
        toolbar = new JPanel(new GridBagLayout());
        
        iconLabel = new JLabel();
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

        titleLabel = Label.createTitleLabel();
        titleLabel.setName(strings[2]);
        
        itemCountLabel = new ItemCountLabel();
        itemCountLabel.setText(messages.getString(strings[5]));
        itemCountLabel.setPreferredSize(new Dimension(countLabelWidth,
                ScaleUtils.scale(labelHeight)));
        itemCountLabel.setItemCount(0);
        itemCountLabel.setVisible(false);
        notificationLabel = new Label(messages.getString(strings[8]),
                                                  IconFactory.getNotificationIcon(), SwingConstants.LEFT);
        notificationLabel.setVisible(false);
        notificationPanel = new JPanel();
        emptyLabel = new Label(messages.getString(strings[6]));
        
        emptyLabel.setVisible(false);
        emptyLabel.setPreferredSize(new Dimension(emptyLabelWidth, labelHeight));
        emptyPanel = new JPanel();
        JPanel filterPanel = buildFilterPanel();
        allToggle = new ToggleSwitch();
        allToggle.setName(strings[4]);
        allToggle.setFocusable(false);
        allToggle.setToolTipText(messages.getString(strings[7]));
        allToggle.addActionListener(new ToggleDetailsAction(this));
        saveButton = new IconButton(IconFactory.getSaveIcon());
        saveButton.setName(strings[3]);
        saveButton.setFocusable(false);
        saveButton.addActionListener(new RefreshAction(this));

        // History starts hidden; setAllFilter(true) clears this later.
        filterState.historyHidden = true;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0f;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 0, 0);
        toolbar.add(iconLabel, constraints);
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 12, 2, 0);
        toolbar.add(titleLabel, constraints);
        constraints.weightx = 0f;
        constraints.gridx = 2;
        constraints.insets = new Insets(5, 10, 2, 0);
        toolbar.add(itemCountLabel, constraints);
        constraints.weightx = 0f;
        constraints.gridx = 3;
        constraints.insets = new Insets(5, 12, 2, 0);
        toolbar.add(notificationLabel, constraints);
        toolbar.add(notificationPanel, constraints);
        constraints.insets = new Insets(1, 18, 1, 0);
        constraints.gridx = 4;
        constraints.gridwidth = 1;
        constraints.weightx = 0f;
        toolbar.add(filterPanel, constraints);
        constraints.insets = new Insets(1, 1, 1, 0);
        constraints.gridx = 5;
        constraints.gridwidth = 1;
        constraints.weightx = 0f;
        toolbar.add(emptyLabel, constraints);
        toolbar.add(emptyPanel, constraints);
        constraints.insets = new Insets(4, 20, 1, 17);
        constraints.gridx = 6;
        constraints.weightx = 0f;
        toolbar.add(allToggle, constraints);
        // The background is copied only after the add, because getParent returns null until the
        // switch is in the toolbar.
        allToggle.setBackground(allToggle.getParent().getBackground());
        constraints.insets = new Insets(4, 0, 1, 0);
        constraints.gridx = 7;
        constraints.weightx = 0f;
        // getToolbarPanel builds toolbarPanel here, filled with any components added before this
        // point.
        toolbar.add(getToolbarPanel(), constraints);
        constraints.gridx = 8;
        constraints.weightx = 1f;
        constraints.insets = new Insets(4, 0, 1, 0);
        constraints.anchor = GridBagConstraints.EAST;
        toolbar.add(saveButton, constraints);
        return toolbar;
    }

    /**
     * All four severity toggles start selected with their hidden flags false, so every severity is
     * shown at first, and they are placed in a TabButtonGroup in the order critical, major, minor,
     * cleared.
     */
    private JPanel buildFilterPanel() {
        List<JToggleButton> filterToggles = new ArrayList<JToggleButton>();
        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        filterPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        typeLabel = new Label();
        typeLabel.setLabelType(LabelTypes.FILTER_TITLE);
        typeLabel.setName(strings[21]);
        filterPanel.add(typeLabel);
        criticalToggle = new JToggleButton(IconFactory.getCriticalIcon());
        criticalToggle.setRolloverIcon(criticalToggle.getIcon());
        criticalToggle.setName(strings[16]);
        criticalToggle.setFocusable(false);
        criticalToggle.setSelected(true);
        criticalToggle.setToolTipText(messages.getString(strings[15]));
        filterState.criticalHidden = false;
        criticalToggle.addActionListener(new ToggleFirstOptionAction(this));
        filterToggles.add(criticalToggle);
        majorToggle = new JToggleButton(IconFactory.getMajorIcon());
        majorToggle.setRolloverIcon(majorToggle.getIcon());
        majorToggle.setName(strings[14]);
        majorToggle.setSelected(true);
        filterState.majorHidden = false;
        majorToggle.setFocusable(false);
        majorToggle.setToolTipText(messages.getString(strings[19]));
        majorToggle.addActionListener(new ToggleThirdOptionAction(this));
        filterToggles.add(majorToggle);
        minorToggle = new JToggleButton(IconFactory.getMinorIcon());
        minorToggle.setRolloverIcon(minorToggle.getIcon());
        minorToggle.setName(strings[17]);
        minorToggle.setFocusable(false);
        minorToggle.setSelected(true);
        minorToggle.setToolTipText(messages.getString(strings[18]));
        filterState.minorHidden = false;
        minorToggle.addActionListener(new ToggleSecondOptionAction(this));
        filterToggles.add(minorToggle);
        clearedToggle = new JToggleButton(IconFactory.getClearedIcon());
        clearedToggle.setRolloverIcon(clearedToggle.getIcon());
        clearedToggle.setName(strings[20]);
        clearedToggle.setFocusable(false);
        clearedToggle.setSelected(true);
        clearedToggle.setToolTipText(messages.getString(strings[22]));
        filterState.warningHidden = false;
        clearedToggle.addActionListener(new ToggleFilterAction(this));
        filterToggles.add(clearedToggle);
        TabButtonGroup buttonGroup =
        		new TabButtonGroup(filterToggles, false);
        filterPanel.add(buttonGroup);
        return filterPanel;
    }

    /**
     * A non-repeating Swing timer that fires PopupHideListener once refreshDelay has passed;
     * coalescing merges queued timer events into one.
     */
    class SingleShotTimer extends Timer {

        public SingleShotTimer() {
            super(refreshDelay, new PopupHideListener());
            setCoalesce(true);
            setRepeats(false);
        }

        AlarmsPanel getPanel() {
            return AlarmsPanel.this;
        }

        /**
         * Queues ShowPanelTask and then restarts the countdown; if restart throws, HidePanelTask
         * is queued instead and the exception goes no further.
         */
        protected void onTimeout() {
            SwingUtilities.invokeLater(new ShowPanelTask(this));
            try {
                restart();
            } catch (Exception e) {
                SwingUtilities.invokeLater(new HidePanelTask(this));
            }
        }

    }

    private class PopupHideListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            notificationLabel.setVisible(false);
        }
    }

    /**
     * Holds severity, active and column from the latest getTableCellRendererComponent call so that
     * paintComponent can pick the gradient for that same cell.
     */
    private class AlarmCellRenderer extends LabelCellRenderer {

        private final JTable table;
        private final String textOne;
        private final String textTwo;
        private final String textThree;
        private final String textFour;
        private final String textFive;
        private final Icon iconOne;
        private final Icon iconBlank;
        private final Icon iconTwo;
        private final Icon iconThree;
        private final Icon iconFour;
        private final Icon flaggedIcon;
        private final Color mutedColor;
        private Icon altIconOne;
        private Icon altIconTwo;
        private Icon altIconThree;
        private Icon altIconFour;
        private int severity;
        private boolean active;
        private int column;
        private static final String[] strings;

        static {
            strings = new String[] {
                    decode(""), decode(""), decode(""), decode(""), decode(""),
                    decode(""), decode(""), decode(""), decode(""), decode(""),
                    decode(""), decode(""), decode(""), decode(""), decode(""),
                    decode(""), decode(""), decode(""), decode("") };
        }

        private static String decode(String encoded) {
            return AlarmsPanel.decode(encoded, 1, 112, 89, 78, 1);
        }

        /**
         * Texts and icons are resolved once per renderer instead of for every cell; a new renderer
         * starts with no severity, inactive and no column.
         */
        private AlarmCellRenderer(JTable table) {
            severity = -1;
            active = false;
            column = -1;
            this.table = table;
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.CENTER);
            textOne = messages.getString(strings[16]);
            textTwo = messages.getString(strings[9]);
            textThree = messages.getString(strings[15]);
            textFour = messages.getString(strings[18]);
            textFive = messages.getString(strings[11]);
            iconOne = scaleIcon(IconFactory.getClearedIcon());
            iconTwo = scaleIcon(IconFactory.getMinorIcon());
            iconThree = scaleIcon(IconFactory.getMajorIcon());
            iconFour = scaleIcon(IconFactory.getCriticalIcon());
            iconBlank = scaleIcon(IconFactory.getBlankIcon());
            altIconOne = scaleIcon(messages.getIcon(strings[17]));
            altIconTwo = scaleIcon(messages.getIcon(strings[13]));
            altIconThree = scaleIcon(messages.getIcon(strings[14]));
            altIconFour = scaleIcon(messages.getIcon(strings[10]));
            flaggedIcon = scaleIcon(messages.getIcon(strings[12]));
            mutedColor = new Color(153, 153, 153);
        }

        /**
         * Wraps every icon in the same 25 by 20 PaddedIcon, with 4 as the last argument, so status
         * cells line up whatever the size of the source icon.
         */
        private Icon scaleIcon(Icon sourceIcon) {
            return new PaddedIcon(25, 20, sourceIcon, 4);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
        	boolean strictMode = AlarmsPanel.strictMode;

        	// A null cell value returns null rather than a component.
        	if (value == null) {
                return null;
            }
            // Reset on every call, so only the column 0 case leaves a severity behind for
            // getBorderColors.
            severity = -1;
            this.column = column;
            super.getTableCellRendererComponent(table, value, isSelected,
                                                hasFocus, row, column);
            Object newValue = null;
            // The view row is converted because sortModel can reorder rows relative to tableModel.
            int modelRow = sortModel.convertRowIndexToModel(row);
            Alarm alarm = tableModel.getAlarm(modelRow);
            active = alarm.isActive();
            boolean acknowledged = alarm.isAcknowledged();
            boolean isEscalated = alarm.isEscalated();
            // Column 0 holds an Integer severity, column 1 a Calendar (date kind 0 gives the plain
            // date, kind 1 adds a bundle suffix, other kinds keep the superclass text) and the
            // other columns strings. With strictMode true each case falls through into the next.
            switch (column) {
            case 0:
                severity = ((Integer) value).intValue();
                setStatusIcon(severity, active, acknowledged, isEscalated);
                setIconTextGap(2);
                setHorizontalAlignment(SwingConstants.LEFT);
                setBorder(new FocusBorder(1));
                if (!strictMode)
                break;
            case 1:
                Calendar date = (Calendar) value;
                if (alarm.getDateKind() == 0) {
                    setText(TimeFormatter.formatDate(date));
                } else if (alarm.getDateKind() == 1) {
                    setText(new StringBuilder(String.valueOf(TimeFormatter.formatDate(date))).
                            append(" ").append(messages.getString(strings[8])).toString());
                }
                setHorizontalAlignment(SwingConstants.LEFT);
                if (!strictMode)
                break;
            case 2:
                setText((String) value);
                setHorizontalAlignment(SwingConstants.LEFT);
                if (!strictMode)
                break;
            case 3:
                setBorder(new FocusBorder(0));
            default:
                setText((String) value);
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
            }
            // If the remembered selectedAlarm is being painted but its row is not selected, the
            // renderer selects the row again and forwards the alarm to the details view, and also
            // selects it in the controller when scrollToSelection is set.
            if ((selectedAlarm != null)
                    && (selectedAlarm.equals(tableModel.getAlarm(sortModel.convertRowIndexToModel(row)))))
                if (!AlarmsPanel.this.table.isRowSelected(row)) {
                    AlarmsPanel.this.table.addRowSelectionInterval(row, row);
                    alarmController.getDetailsController().
                            forwardToDetailsView(selectedAlarm);
                    if (scrollToSelection) {
                        alarmController.selectAlarm(selectedAlarm);
                    }
                }
            // White when selected, grey 153,153,153 when inactive, the theme control colour
            // otherwise. With strictMode true every applicable colour is set in turn and the last
            // one wins.
            if (isSelected) {
                setForeground(ThemeManager.getWhite());
                if (!strictMode)
                    return this;
            }
            if (!active) {
                setForeground(mutedColor);
                if (!strictMode)
                    return this;
            }
            setForeground(ThemeManager.getControlInfo());
            return this;
        }

        /**
         * The gradient is painted over the label, 10 pixels wide and one pixel short of full
         * height.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Color colors[] = getBorderColors();
            if (colors != null) {
                PaintUtils.paintGradient(this, g, colors, 0, 0, 10, getHeight() - 1);
            }
        }

        /**
         * Inactive cells in column 0 get the grey pair whatever their severity. Severities 3, 2, 1
         * and 0 map to the warning, minor, major and critical pairs, and -1 gives null, so nothing
         * is painted.
         */
        private Color[] getBorderColors() {
            if (!active && column == 0) {            	            	
                return inactiveColors;
            }
            switch (severity) {
            case 3:
                return warningColors;

            case 2:
                return minorColors;

            case 1:
                return majorColors;

            case 0:
                return criticalColors;
            
            default:
            	return null;
            }
        }

        /**
         * Severities 3, 2, 1 and 0 use the cleared, minor, major and critical icons and texts.
         * Active escalated alarms get the alternate icon, and inactive ones the blank icon. An
         * acknowledged severity 0 alarm takes the flagged icon and textFive and stops there. Any
         * other severity leaves the superclass icon and text unchanged.
         */
        private void setStatusIcon(int severity, boolean isActive,
                                   boolean isAcknowledged,
                                   boolean isEscalated) {
        	boolean strictMode = AlarmsPanel.strictMode;

            switch (severity) {

            case 3:
                if (isActive) {
                    setIcon(isEscalated ? altIconOne : iconOne);
                    if (strictMode)
                    setIcon(iconBlank);
                } else {
                    setIcon(iconBlank);
                }
                setText(textOne);
                if (!strictMode)
                break;

            case 2:
                if (isActive) {
                    setIcon(isEscalated ? altIconTwo : iconTwo);
                    if (strictMode)
                    setIcon(iconBlank);
                } else {
                    setIcon(iconBlank);
                }
                setText(textTwo);
                if (!strictMode)
                break;

            case 1:
                if (isActive) {
                    setIcon(isEscalated ? altIconThree : iconThree);
                    if (strictMode)
                    setIcon(iconBlank);
                } else {
                    setIcon(iconBlank);
                }
                setText(textThree);
                if (!strictMode)
                break;

            case 0:
                if (isAcknowledged) {
                	setIcon(flaggedIcon);
                    setText(textFive);
                    if (!strictMode)
                    break;
                }
                if (isActive) {
                    setIcon(isEscalated ? altIconFour : iconFour);
                    if (strictMode)
                    setIcon(iconBlank);
                } else {
                    setIcon(iconBlank);
                }
                setText(textFour);
            }
        }

        /**
         * The widest of five bundle texts plus the strings[7] icon is compared with the strings[3]
         * text plus the strings[2] icon plus 8, and 13 is added to the larger. For example, 60 +
         * 25 = 85 against 50 + 25 + 8 = 83 gives 85 + 13 = 98.
         */
        protected int computeColumnWidth() {
        	boolean strictMode = AlarmsPanel.strictMode;
        	
            int width = Math.max(
            		Math.max(Math.max(Math.max(Math.max(table.getGraphics().getFontMetrics().stringWidth(messages.getString(strings[0])),
                    table.getGraphics().getFontMetrics().stringWidth(messages.getString(strings[6]))),
                    table.getGraphics().getFontMetrics().stringWidth(messages.getString(strings[4]))),
                    table.getGraphics().getFontMetrics().stringWidth(messages.getString(strings[1]))),
                    table.getGraphics().getFontMetrics().stringWidth(messages.getString(strings[5]))) +
                    messages.getIcon(strings[7]).getIconWidth(),
                    table.getGraphics().getFontMetrics().stringWidth(messages.getString(strings[3])) +
                    messages.getIcon(strings[2]).getIconWidth() +
                    4 +
                    4) + 13;
            
            // Each call flips the static flag while NamedThread.mode is non-zero, so an even
            // number of calls leaves it unchanged.
            if (NamedThread.mode != 0) {
            	AlarmsPanel.strictMode = !strictMode;
            }
            return width;
        }

    }

    /**
     * Text form of cells for the sort model: column 1 Calendars become the formatted date plus a
     * bundle suffix, other values use toString, and null becomes an empty string.
     */
    private class DateCellFormatter extends CellFormatter {
    	private static final String suffix = AlarmsPanel.decode("", 73, 44, 79, 9, 33);

        public String formatValue(Object value, final int row,
                                  final int column, final TableModel model) {
            if (column == 1) {
                Calendar date = (Calendar) value;
                return new StringBuilder(String.valueOf(TimeFormatter.formatDate(date))).append(" ").
                        append(messages.getString(suffix)).toString();
            }
            return value != null ? value.toString() : "";
        }

    }

    private class FocusBorder extends InsetsBorder {

        private int inset;
        
        private static final String[] strings;

        static {
            strings = new String[] { decode(""), decode("") };
        }

        private static String decode(String encoded) {
            return AlarmsPanel.decode(encoded, 107, 9, 9, 102, 94);
        }
        
        /**
         * Insets of 1, 4, 1, 4; position is the rectangle's x offset, 1 for column 0 cells and 0
         * for column 3 cells.
         */
        public FocusBorder(int position) {
            super(1, 4, 1, 4);
            inset = position;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            JComponent component = (JComponent) c;
            // The focus rectangle is drawn only when the component's client property strings[1] is
            // exactly Boolean.TRUE; a missing or other value draws nothing.
            if (!Boolean.TRUE.equals(component.getClientProperty(strings[1]))) {
                return;
            }
            Object previousHints = LafUtils.applyRenderingHints(g);
            UIManager.getColor(strings[0]);
            
            // For a 100 by 20 cell with inset 1 this gives the rectangle (1, 0, 98, 19).
            // Graphics2D.draw outlines it, reaching x 99 and y 19, so the outline stays inside the
            // cell.
            Rectangle bounds = new Rectangle(inset, 0, c.getWidth() - 2, c.getHeight() - 1);
            g.setColor(ThemeManager.getFocusColor());
            ((Graphics2D) g).draw(bounds);
            // The hints saved by applyRenderingHints are put back so that later painting with the
            // same Graphics is unaffected.
            LafUtils.restoreRenderingHints(g, previousHints);
        }

    }

    private final class AlarmsUpdater implements Runnable {

        private final List<Alarm> alarms;

        private AlarmsUpdater(List<Alarm> alarms) {
            this.alarms = alarms;
        }

        @Override
        public void run() {
            // The model is replaced and the count refreshed even for a null list; the steps after
            // the null check need an actual list.
            AlarmsPanel.this.tableModel.setAlarms(alarms);
            AlarmsPanel.this.updateItemCount();
            if (alarms == null) {
                return;
            }

            if (AlarmsPanel.this.selectedAlarm != null) {
                // indexOf relies on Alarm.equals. If the alarm is found, selectedRow becomes its
                // index in the new list and the table's current selected view row is selected
                // again; if not, the details are cleared and the alarm is deselected in the
                // controller, while the selectedAlarm field keeps its value.
                int index = alarms.indexOf(AlarmsPanel.this.selectedAlarm);
                if (-1 != index) {
                    AlarmsPanel.this.selectedRow = index;
                    int sortedIndex = AlarmsPanel.this.table.getSelectedRow();
                    if (-1 != sortedIndex) {
                        AlarmsPanel.this.table.setRowSelectionInterval(sortedIndex,
                                                                       sortedIndex);
                        AlarmsPanel.this.alarmController.selectAlarm(AlarmsPanel.this.selectedAlarm);
                        // With strictMode true the re-selection just made is followed at once by
                        // clearing the details and deselecting the alarm.
                        if (AlarmsPanel.strictMode)
                        {
                        	AlarmsPanel.this.alarmController.getDetailsController().clearDetails();
                        	AlarmsPanel.this.alarmController.deselectAlarm(AlarmsPanel.this.selectedAlarm);
                        }
                    }
                } else {
                	AlarmsPanel.this.alarmController.getDetailsController().clearDetails();
	                AlarmsPanel.this.alarmController.deselectAlarm(AlarmsPanel.this.selectedAlarm);
                }
            }

            // The list size is the shown count that updateEmptyMessage compares with the
            // controller's totals.
            AlarmsPanel.this.updateEmptyMessage(alarms.size());

            // With an empty list the notification is hidden and the details view's show-source
            // option is turned off.
            if (alarms.isEmpty()) {
                AlarmsPanel.this.notificationLabel.setVisible(false);
                AlarmsPanel.this.alarmController.getDetailsController().
                		getCurrentView().setShowSourceEnabled(false);
            }
        }
    }

}
