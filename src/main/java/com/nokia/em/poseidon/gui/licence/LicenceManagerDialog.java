/*
 * Runs a modal Swing dialog that lists licences in a sortable table, shows details for the
 * selected row and for a licence file picked in a combo box, and passes activation, deactivation,
 * deletion, export and download requests to a LicenceController. Button presses, focus changes and
 * tab switches arrive in actionPerformed, focusGained and stateChanged. These set the mode field
 * away from NAVIGATE and disable controls while an operation runs. Finishing methods such as
 * showResult, showFailure, onImportComplete, activateSelected, deactivateSelected, cancelImport
 * and discardImport restore NAVIGATE, re-enable controls and clear pendingLicences. Licences are
 * keyed by id in licencesById, while tableRows holds one copied row per CC id for the table model.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpSettings;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;
import com.nokia.em.poseidon.gui.common.DialogHelper;
import com.nokia.em.poseidon.services.licence.Licence;
import com.nokia.em.poseidon.services.licence.Licence.LicenceStatus;
import com.nokia.em.poseidon.services.licence.LicenceReader;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.file.FileUtils2;
import com.nokia.em.poseidon.gui.common.file.FileComboBox;
import com.nokia.em.poseidon.gui.common.file.FileListCellRenderer;
import com.nokia.em.poseidon.gui.common.file.RecentFileComboBoxModel;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.hyperlink.Hyperlink;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.layout.HorizontalLayout;
import com.nokia.widgets.layout.VerticalLayout;
import com.nokia.widgets.progress.ProgressDisplay;
import com.nokia.widgets.progress.ProgressDisplayFactory;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.table.DefaultCellRenderer;
import com.nokia.widgets.table.SortableTable;
import com.nokia.widgets.table.TableSorter;
import com.nokia.widgets.text.DateFormats;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * One instance listens to its own buttons, combo box, table focus and tab changes, so each handler
 * tells events apart by comparing the event source with the component fields.
 */
public class LicenceManagerDialog extends SwingView implements ActionListener, FocusListener, ChangeListener
{
    /**
     * Preferred pixel widths for the seven table columns, applied by index in createLicenceTable;
     * the first six are also added up there to size the scroll pane.
     */
    private static int firstColumnWidth = 180;
    private static int secondColumnWidth = 100;
    private static int thirdColumnWidth = 60;
    private static int fourthColumnWidth = 120;
    private static int fifthColumnWidth = 120;
    private static int sixthColumnWidth = 90;
    private static int seventhColumnWidth = 90;

    /**
     * Message keys, component names and layout constraint strings used throughout the class are
     * read from this table by fixed index.
     */
    private static final String[] encodedStrings = new String[157];

    static
    {
        // The string table is kept XOR-encoded and decoded once when the class is loaded.
        for (int i = 0; i < encodedStrings.length; i++)
        {
            encodedStrings[i] = decode("");
        }
    }

    /**
     * Each character is XORed with a key picked by its position, so the keys repeat every five
     * characters. Because XOR undoes itself, running the same routine over its own output gives
     * back the input.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            // Example: the character at position 7 uses the key for 7 % 5 = 2, the same key as
            // positions 2 and 12.
            switch (i % 5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 55;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning lets equal decoded strings share one String instance.
        return new String(chars).intern();
    }

    /**
     * The controller given to the constructor, which is also handed to SwingView; every back-end
     * request in this dialog goes through it.
     */
    private final LicenceController licenceController;
    /**
     * Receives the whole tableRows list through setLicences each time rows change.
     */
    LicenceTableModel licenceTableModel;
    /**
     * Sorting wrapper between the model and the table, so row indices from licenceTable are view
     * indices, not model indices.
     */
    TableSorter sorterModel;
    SortableTable licenceTable;
    private JButton activateButton;
    private JButton deactivateButton;
    private JButton refreshButton;
    private JButton browseButton;
    private FileComboBox fileField;
    private JButton confirmButton;
    private JButton reloadButton;
    private JButton closeButton;
    private HelpButton helpButton;
    private Label statusLabel;
    final LocaleNode messages;
    private JTabbedPane tabbedPane;

    /**
     * Licence read from the file chosen in fileField; it feeds the second details tab and is what
     * applySelection downloads.
     */
    private Licence importedLicence;

    /**
     * Panel behind the first tab, filled from selectedLicence by updateDetails.
     */
    private LicenceDetailsPanel selectedDetails;
    /**
     * Panel behind the second tab, filled from importedLicence by updateDetails.
     */
    private LicenceDetailsPanel fileDetails;
    private ProgressDisplay progressBar;
    private ProgressModel progressModel;

    /**
     * List handed to the controller's activate, deactivate, delete and upload calls and to
     * checkOperationsSupported; this class only reads and clears it.
     */
    final List<Licence> loadedLicences = new ArrayList<Licence>();
    /**
     * Holds one entry per licence id; addLicences skips an id that is already present, so the
     * first licence with a given id is the one kept.
     */
    final Map<String, Licence> licencesById = new HashMap<String, Licence>();
    /**
     * Licence whose details fill the first tab and whose status decides which operation buttons
     * updateButtons enables; null disables all four.
     */
    Licence selectedLicence;
    /**
     * Per-CC-id copies made by addRow; each removal clears the list and rebuilds it from
     * licencesById.
     */
    private final List<Licence> tableRows = new ArrayList<Licence>();
    private final String userName;

    /**
     * A null host means local-file mode; a non-null host makes file loading download first and
     * makes the file field editable.
     */
    private FtpSettings ftpSettings = new FtpSettings();
    /**
     * Shared constraints object reused by gridConstraints. This works because GridBagLayout keeps
     * its own copy of the constraints when a component is added.
     */
    private final GridBagConstraints layoutConstraints;
    /**
     * Licences targeted by the operation in flight; element 0 is read by activateSelected,
     * deactivateSelected and getPendingLicence, and every finishing path clears the list.
     */
    private final List<Licence> pendingLicences = new ArrayList<Licence>();
    
    /**
     * View row that was selected before addLicences, used by restoreSelection; -1 means no row was
     * selected.
     */
    private int selectedRow = -1;

   
    /**
     * Operation modes. NAVIGATE is idle; updateButtons does nothing in any other mode, and
     * closeView uses the mode to decide whether to ask before closing.
     */
    private static final int NAVIGATE = 0;
    private static final int IMPORT = 1;
    private static final int EXPORT = 2;
    private static final int UPLOAD = 3;
    private static final int ACTIVATE = 4;
    private static final int DEACTIVATE = 5;
    
    /**
     * Set to a busy mode by the action handlers and back to NAVIGATE by each finishing method.
     */
    private int mode = NAVIGATE;
  
    /**
     * Last file that LicenceReader read without error; loadSelectedLicence compares the current
     * selection against it to reuse importedLicence.
     */
    private File lastFile = null;
    protected PreferenceStore settings;
    /**
     * Created when the field is initialised, so getTargetId and setTargetId work even though
     * layout places it later.
     */
    private final JLabel targetIdLabel = Label.createValueLabel("");
    private final Logger logger;
    
    /**
     * Fetched once and used by DateCellRenderer; updateDetails uses its own local format instead.
     */
    private final DateFormat dateFormat;

    private LicenceFileValidator licenceValidator;

    /**
     * Resolved from the runtime when the instance is created; it is used for yes/no confirmations
     * and for resetWaitState after operations end.
     */
    private DialogHelper confirmDialogs = PoseidonRuntime.getInstance()
        .getObject(DialogHelper.class);
    
    
    public static int counter;
    
    /**
     * Order matters here: messages and userName must exist before initLayout builds labels from
     * them, and addListeners can only attach to components that initLayout has created.
     */
    public LicenceManagerDialog(LicenceController controller)
    {
        super(controller, PoseidonRuntime.getInstance().getService(UserInterface.class)
                .getFrame());

        messages = MessageBundleFactory.getInstance().getBundle(getClass());
        
        logger = Logger.getLogger(getClass());

        licenceController = controller;
        settings = PreferenceStore.getInstance();

        // When the controller has no title, the name shown in labels and messages falls back to a
        // value looked up in the runtime.
        userName = licenceController.getTitle() != null ? licenceController.getTitle() : (String) PoseidonRuntime.getInstance()
                .lookup(encodedStrings[140]);
        dateFormat = DateFormats.getDateFormat();
        
        layoutConstraints = new GridBagConstraints();
     
        initLayout();
        initView();
           
        addListeners();
        licenceTable.repaint(); 
    }
    
    public String getTargetId()
    {
        return targetIdLabel.getText();
    }

    public void setTargetId(String targetId)
    {
        targetIdLabel.setText(targetId);
    }
    
    
    public void onModelChanged(ModelEvent event, Object payload)
    {
    }

    /**
     * Closes at once in NAVIGATE, ACTIVATE and DEACTIVATE modes. UPLOAD asks through
     * confirmDialogs, and IMPORT or EXPORT go through confirmDiscard, closing only on acceptance.
     */
    @Override
    protected void closeView()
    {
      
        switch(mode)
        {
            case NAVIGATE:
                super.closeView();
                break;
            case UPLOAD:
                if (confirmDialogs.confirm(this, messages.getString(encodedStrings[156]),
                        messages.getString(encodedStrings[155])))
                {
                    super.closeView();
                }
                break;
            
            case ACTIVATE:
            case DEACTIVATE:
                super.closeView();
                break;

            default:
                if (confirmDiscard())
                {
                    super.closeView();
                }
                break;
         
        }
        
    }

    /**
     * Protected toggles for the four operation buttons and the status area, for code that drives
     * this view.
     */
    protected void setBrowseButtonVisible(boolean visible)
    {
        browseButton.setVisible(visible);
    }

    protected void setActivateButtonVisible(boolean visible)
    {
        activateButton.setVisible(visible);
    }

    protected void setDeactivateButtonVisible(boolean visible)
    {
        deactivateButton.setVisible(visible);
    }

    /**
     * Hides or shows the FTP configuration button and its status label together.
     */
    protected void setStatusVisible(boolean visible)
    {
        reloadButton.setVisible(visible);
        statusLabel.setVisible(visible);
    }

    /**
     * Detaches every listener before disposing, so no handler runs against a disposed view; the
     * close button calls this before controller.close.
     */
    protected void reloadData()
    {
        removeListeners();
        disposeView();
    }

    /**
     * Puts the main panel in row 0, where it takes all spare space, and the button bar in row 1,
     * which stretches only sideways. It then sets the title, sizes and packs the window, registers
     * a localizer and makes the dialog modal.
     */
    private void initLayout()
    {
        GridBagConstraints constraints = new GridBagConstraints();

        getContentPane().setLayout(new GridBagLayout());

        // RELATIVE height makes the main panel the next-to-last row, leaving the last row for the
        // button bar.
        constraints.gridheight = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);

        getContentPane().add(createMainPanel(), constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        // Zero vertical weight on the button bar sends all extra height to the main panel above.
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);

        getContentPane().add(createButtonPanel(), constraints);

        setTitle(messages.getString(encodedStrings[63]));

        // A minimum of 950 by 625 pixels is set before pack runs.
        setMinimumSize(new Dimension(950, 625));

        pack();        
     
        // The listener lets the localizer update this dialog's texts from the bundle when the
        // locale changes.
        Localizer localizer = LocalizerFactory.getLocalizer(encodedStrings[62]);
   
        localizer.setResourceBundle(messages);
       
        localizer.addListener(new SwingLocalizerListener(this));
           
        setModal(true);
    }

    /**
     * Every listener registered here is this dialog; removeListeners undoes the same thirteen
     * registrations one by one.
     */
    private void addListeners()
    {

        fileField.addActionListener(this);

        activateButton.addActionListener(this);
        deactivateButton.addActionListener(this);
        refreshButton.addActionListener(this);
        browseButton.addActionListener(this);

        confirmButton.addActionListener(this);
        reloadButton.addActionListener(this);
        closeButton.addActionListener(this);

        helpButton.addActionListener(this);

        licenceTable.addFocusListener(this);
        fileField.addFocusListener(this);
        tabbedPane.addFocusListener(this);
        tabbedPane.addChangeListener(this);
    }

    private void removeListeners()
    {
        fileField.removeActionListener(this);
        activateButton.removeActionListener(this);
        deactivateButton.removeActionListener(this);
        refreshButton.removeActionListener(this);
        browseButton.removeActionListener(this);
        confirmButton.removeActionListener(this);
        reloadButton.removeActionListener(this);
        closeButton.removeActionListener(this);
        helpButton.removeActionListener(this);
        licenceTable.removeFocusListener(this);
        fileField.removeFocusListener(this);
        tabbedPane.removeFocusListener(this);
        tabbedPane.removeChangeListener(this);
    }

    /**
     * Builds the seven-column model, wraps it in a TableSorter sorted on column 0, renders column
     * 3 as dates, sets column widths and hooks row selection to RowSelectionHandler, which is
     * given this dialog.
     */
    private JScrollPane createLicenceTable()
    {
        String[] columnNames = { messages.getString(encodedStrings[76]),
                                 messages.getString(encodedStrings[78]), 
                                 messages.getString(encodedStrings[79]),
                                 messages.getString(encodedStrings[80]),
                                 messages.getString(encodedStrings[77]),
                                 messages.getString(encodedStrings[75]),
                                 messages.getString(encodedStrings[74]) 
                                 };
        
        licenceTableModel = new LicenceTableModel(columnNames);

        sorterModel = new TableSorter(licenceTableModel);
       

        // Initially sort the list by first column
        sorterModel.setSortOrder(true, 0);

        licenceTable =  new SortableTable(sorterModel);

        licenceTable.setBackground(getBackground());

        // Single selection means only one row at a time can drive the selected licence.
        licenceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        licenceTable.setRowSelectionAllowed(true);

        // Column 3 is addressed by position; DateCellRenderer shows Calendar values there through
        // dateFormat.
        licenceTable.getColumnModel().getColumn(3).setCellRenderer(new DateCellRenderer());

        licenceTable.setEmptyText(messages.getString(encodedStrings[73]));

        TableColumn column = null;

        // The switch index matches the width field for each column, so adding an eighth column
        // needs a new case here.
        for (int i = 0; i < sorterModel.getColumnCount(); i++)
        {
            column = licenceTable.getColumnModel().getColumn(i);

            switch (i)
            {
                case 0:
                    column.setPreferredWidth(firstColumnWidth);
                    break;
                case 1:
                    column.setPreferredWidth(secondColumnWidth);
                    break;
                case 2:
                    column.setPreferredWidth(thirdColumnWidth);
                    break;
                case 3:
                    column.setPreferredWidth(fourthColumnWidth);
                    break;
                case 4:
                    column.setPreferredWidth(fifthColumnWidth);
                    break;
                case 5:
                    column.setPreferredWidth(sixthColumnWidth);
                    break;
                case 6:
                    column.setPreferredWidth(seventhColumnWidth);
                    break;
            }
        }

        // Row selection changes go to RowSelectionHandler, which receives this dialog.
        licenceTable.getSelectionModel().addListSelectionListener(new RowSelectionHandler(this));

        JTableHeader tableHeader = licenceTable.getTableHeader();
        // With reordering off, the screen column order stays equal to the model order that the
        // renderer and widths depend on.
        tableHeader.setReorderingAllowed(false);

        JScrollPane p = new JScrollPane(licenceTable);
        p.setColumnHeaderView(tableHeader);

        // Minimum width is 180+100+60+120+120+90 = 670 plus 3, which is 673 pixels, at 150 pixels
        // high; the preferred size adds 20 instead, giving 690 by 180.
        p.setMinimumSize(new Dimension(firstColumnWidth + secondColumnWidth + thirdColumnWidth
                + fourthColumnWidth + fifthColumnWidth + sixthColumnWidth + 3, 150));

        p.setPreferredSize(new Dimension(firstColumnWidth + secondColumnWidth + thirdColumnWidth
                + fourthColumnWidth + fifthColumnWidth + sixthColumnWidth + 20, 180));
        return p;
    }

    /**
     * Overwrites the one shared layoutConstraints object and returns it, so each result must be
     * passed to add before gridConstraints is called again.
     */
    private GridBagConstraints gridConstraints(int x, int y, int width, int height, double weightx,
            double weighty, int anchor, int fill, Insets insets)
    {
        layoutConstraints.gridx = x;
        layoutConstraints.gridy = y;
        layoutConstraints.gridwidth = width;
        layoutConstraints.gridheight = height;
        layoutConstraints.weightx = weightx;
        layoutConstraints.weighty = weighty;
        layoutConstraints.anchor = anchor;
        layoutConstraints.fill = fill;
        layoutConstraints.insets = insets;

        return layoutConstraints;
    }
    
    /**
     * Returns the saved licence directory, or the runtime root path when no preference is stored.
     */
    private String getLicenceDirectory()
    {
        String defaultDirectory = PoseidonRuntime.getInstance().getRootPath();
        return settings.get(encodedStrings[154], defaultDirectory);
    }
    
    /**
     * Stores the directory chosen on export in the preference store.
     */
    private void saveLicenceDirectory(String directory) 
    {
        settings.put(encodedStrings[61], directory);
    }

    /**
     * Grid rows: 0 holds the header and target id; 1 the table across four columns; 2 the
     * operation buttons; 3 the captions; 4 the file combo, the confirm and reload buttons, and the
     * tabbed pane spanning rows 4 to 7; 6 the FTP status; 7 the progress display.
     */
    private JPanel createMainPanel()
    {
        JPanel mainPanel = new JPanel(new GridBagLayout());

        // The header text is a MessageFormat pattern whose argument {0} is userName.
        mainPanel.add(Label.createHeaderLabel(MessageFormat.format(messages
                .getString(encodedStrings[82]), userName)), gridConstraints(
                                                    0, 0, 2, 1, 0, 0,
                                                    GridBagConstraints.SOUTHWEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(12, 22, 0, 0)));

        JPanel targetIdPanel = new JPanel(new HorizontalLayout(2, 6, 0, 0));
        targetIdPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 20, 0));

        Label targetIdTitle = new Label(messages.getString(encodedStrings[96]));
        targetIdTitle.setLabelType(LabelTypes.EMPHASIS);

        targetIdPanel.add(targetIdTitle);

        targetIdPanel.add(targetIdLabel);

        // A grid width of 0 equals GridBagConstraints.REMAINDER, so the target id panel fills the
        // rest of row 0.
        mainPanel.add(targetIdPanel, gridConstraints( 
                                                    2, 0, 
                                                    0, 1, 
                                                    0, 0,
                                                    GridBagConstraints.NORTHEAST, 
                                                    GridBagConstraints.NONE, 
                                                    new Insets(20, 12, 0, 22)));

        
        mainPanel.add(createLicenceTable(), gridConstraints( 
                                                    0, 1, 
                                                    4, 1, 
                                                    1, 1, 
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.BOTH, 
                                                    new Insets(6, 22, 6, 22)));


        // All four operation buttons start disabled; updateButtons enables them once a licence is
        // selected.
        JPanel buttonPanel = new JPanel(new HorizontalLayout(3, 12, 0,
                0));

        activateButton = new JButton();
        activateButton.setName(encodedStrings[85]);
        activateButton.setToolTipText(MessageFormat.format(
                messages.getString(encodedStrings[107]), userName));
        activateButton.setEnabled(false);

        deactivateButton = new JButton();
        deactivateButton.setName(encodedStrings[83]);
        deactivateButton.setToolTipText(MessageFormat.format(
                messages.getString(encodedStrings[88]), userName));
        deactivateButton.setEnabled(false);

        refreshButton = new JButton();
        refreshButton.setName(encodedStrings[92]);
        refreshButton.setToolTipText(MessageFormat.format(
                messages.getString(encodedStrings[106]), userName));
        refreshButton.setEnabled(false);

        browseButton = new JButton(MessageFormat.format(messages.getString(encodedStrings[109]), userName));
        browseButton.setName(encodedStrings[91]);
        // The mnemonic is the first character of a localised string.
        browseButton.setMnemonic(messages.getString(encodedStrings[95]).charAt(0));
        browseButton.setToolTipText(MessageFormat.format(messages.getString(encodedStrings[81]), userName));
        browseButton.setEnabled(false);

        buttonPanel.add(activateButton);
        buttonPanel.add(deactivateButton);
        buttonPanel.add(refreshButton);
        buttonPanel.add(browseButton);

        mainPanel.add(buttonPanel, gridConstraints(
            0, 2, 4, 1, 0, 0, GridBagConstraints.LINE_START,
            GridBagConstraints.BOTH, new Insets(0, 22, 0, 12)));

        Label fileLabel = new Label(MessageFormat.format(messages.getString(encodedStrings[93]), userName));
        fileLabel.setLabelType(LabelTypes.EMPHASIS);
        fileLabel.setLabelType(LabelTypes.CAPTION);

        mainPanel.add(fileLabel, gridConstraints( 
                        0, 3, 
                        3, 1, 
                        0, 0, 
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, 
                        new Insets(12, 22, 0, 0)));

        // The combo box is created inside the add call and stored in fileField at the same time.
        mainPanel.add(fileField = new FileComboBox(encodedStrings[98]), 
                                    gridConstraints(0, 
                                                    4, 
                                                    1, 
                                                    1, 
                                                    0, 
                                                    0, 
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE, 
                                                    new Insets(6, 22, 0, 0)));

        // The renderer and the combo box are both set to file selection so that what is listed
        // matches what can be chosen.
        FileListCellRenderer renderer = new FileCellRenderer(this);

        renderer.setSelectionType(FileComboBox.SelectionType.FILE_SELECTION);
        
        fileField.setRenderer(renderer);
        fileField.setSelectionType(FileComboBox.SelectionType.FILE_SELECTION);

        // The chooser opens in the saved licence directory; setLicenceFileValidator later passes
        // it a validator.
        LicenceFileChooser fileChooser = new LicenceFileChooser(new File(getLicenceDirectory()), messages.getString(encodedStrings[94]));

        RecentFileComboBoxModel model = (RecentFileComboBoxModel) fileField.getModel();
        model.setRememberFiles(false);
        fileField.setFileChooser(fileChooser);
        
        fileField.setToolTipText(MessageFormat.format(
                messages.getString(encodedStrings[89]), userName));
        // The prototype value fixes the combo width from a sample string rather than from its
        // items.
        fileField.setPrototypeDisplayValue(encodedStrings[86]);

        JPanel applyButtonsPanel = new JPanel(new VerticalLayout(3, 12,
                0, 0));

        confirmButton = new JButton(MessageFormat.format(messages.getString(encodedStrings[87]), userName));
        // createButtonPanel runs later and sets closeButton as the default button, so that setting
        // is the one that stays.
        getRootPane().setDefaultButton(confirmButton);
        confirmButton.setName(encodedStrings[103]);
        confirmButton.setMnemonic(messages.getString(encodedStrings[104]).charAt(0));
        confirmButton.setToolTipText(MessageFormat.format(
                messages.getString(encodedStrings[108]), userName));
        confirmButton.setEnabled(false);

        // Pressing this button opens FTP configuration through configureFtp.
        reloadButton = new JButton();

        reloadButton.setName(encodedStrings[99]);
        reloadButton.setToolTipText(messages.getString(encodedStrings[100]));


        applyButtonsPanel.add(confirmButton);
        applyButtonsPanel.add(reloadButton);
        

        mainPanel.add(applyButtonsPanel, gridConstraints(
            1, 4, 1, 3, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(6, 12, 0, 0)));

        statusLabel = new Label();
        
        // ftpSettings is still the freshly made object at this point; configureFtp updates the
        // text after later changes.
        if (ftpSettings.host != null)
        {
            statusLabel.setText(messages.getString(encodedStrings[101]));
        } 
        else 
        {
            statusLabel.setText(messages.getString(encodedStrings[90]));
        }

        mainPanel.add(statusLabel, gridConstraints( 
                                        0, 
                                        6, 
                                        1, 
                                        1, 
                                        0, 
                                        0, 
                                        GridBagConstraints.SOUTHWEST,
                                        GridBagConstraints.NONE, 
                                        new Insets(12, 12, 4, 0)));

        // The progress display shows only a message, with no cancel control or value;
        // actionPerformed puts back the same mode 2 whenever the file selection changes.
        progressModel = new ProgressModel();
        progressModel.setCancelVisible(false);
        progressModel.setValueVisible(false);
        progressModel.setMessageVisible(true);
        progressModel.setFlag(encodedStrings[110], true);
        progressModel.setFlag(encodedStrings[102], true);
        progressModel.setMode(2);
        progressBar = ProgressDisplayFactory.create(progressModel);
    
        mainPanel.add(progressBar.getComponent(), gridConstraints( 
                                            0, 
                                            7, 
                                            2, 
                                            1, 
                                            0, 
                                            0, 
                                            GridBagConstraints.SOUTHWEST,
                                            GridBagConstraints.HORIZONTAL, 
                                            new Insets(12, 22, 20, 12)));
        

        // Tab 0 shows the selected table row and tab 1 the chosen file; the focus, action and
        // change handlers switch between them by these indices.
        tabbedPane = new JTabbedPane();

        selectedDetails = new LicenceDetailsPanel();
        selectedDetails.setOpaque(false);

        fileDetails = new LicenceDetailsPanel();
        fileDetails.setOpaque(false);

        JScrollPane selected = new JScrollPane(selectedDetails);
        JScrollPane file = new JScrollPane(fileDetails);

        tabbedPane.add(messages.getString(encodedStrings[105]), selected);
        tabbedPane.add(messages.getString(encodedStrings[97]), file);

        tabbedPane.setMnemonicAt(0, KeyEvent.VK_E);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_R);
        tabbedPane.setMinimumSize(new Dimension(350, 300));
        tabbedPane.setPreferredSize(new Dimension(350, 300));

        mainPanel.add(tabbedPane, gridConstraints(2, 4, 0, 4, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(6, 12, 20, 22)));
        
        // This local label hides the statusLabel field; the field keeps the FTP status label made
        // above, and this one is a caption placed in row 3, column 3.
        Label statusLabel = new Label();
        statusLabel.setText(messages.getString(encodedStrings[84]));
        statusLabel.setLabelType(LabelTypes.EMPHASIS);
        statusLabel.setLabelType(LabelTypes.CAPTION);

    mainPanel.add(statusLabel, gridConstraints( 
                    3, 
                    3, 
                    1, 
                    1, 
                    0, 
                    0, 
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, 
                    new Insets(12, 12, 0, 0)));
    
        return mainPanel;
    }

    /**
     * Builds the bottom bar with the close and help buttons and makes close the root pane's
     * default button, so Enter presses close.
     */
    private JPanel createButtonPanel()
    {
        WidgetPanel panel = new WidgetPanel(new ButtonPanelLayout());

        closeButton = new JButton();
        closeButton.setName(encodedStrings[72]);

        getRootPane().setDefaultButton(closeButton);

        helpButton = new HelpButton();

        JButton[] positiveButtons = new JButton[] { closeButton };

        JButton[] neutralButtons = new JButton[] { closeButton };

        panel.add(closeButton);
        panel.add(helpButton, encodedStrings[71]);
        panel.putClientProperty(encodedStrings[70], LabelTypes.DIALOG_BUTTON_BAR);
        panel.setVisibleUpperEdge(true);
        
        return panel;
    }
    
    /**
     * Works only in NAVIGATE mode. The controller's flags are read by index: 0 activate, 1
     * deactivate, 2 refresh, 3 browse. Example: an EXPIRED licence with flags {true, true, ...}
     * gets activate enabled, because it is not ACTIVE, and deactivate disabled.
     */
    final void updateButtons()
    {
        if (mode != NAVIGATE)
        {
            return;
        }

        if (selectedLicence == null)
        {
            setButtonsEnabled(false);
            setNavigationEnabled(true);
            return;
        }

        // The returned array must have at least four entries.
        boolean[] statuses = licenceController.checkOperationsSupported(loadedLicences);

        // With no status known, each button follows the controller flag alone.
        if (selectedLicence.getStatus() == null)
        {
            activateButton.setEnabled(statuses[0]);
        }

        else if (!selectedLicence.getStatus().equals(LicenceStatus.ACTIVE) && statuses[0])
        {
            activateButton.setEnabled(true);
        }

        else
        {
            activateButton.setEnabled(false);
        }

        if (selectedLicence.getStatus() == null)
        {
            deactivateButton.setEnabled(statuses[1]);
        }

        else if (!selectedLicence.getStatus().equals(LicenceStatus.INACTIVE)
                    && !selectedLicence.getStatus().equals(LicenceStatus.EXPIRED) && statuses[1])
        {
            deactivateButton.setEnabled(true);
        }

        else
        {
            deactivateButton.setEnabled(false);
        }

        refreshButton.setEnabled(statuses[2]);
        browseButton.setEnabled(statuses[3]);
        setNavigationEnabled(true);
    }

    /**
     * Collects the feature ids of loadedLicences into a list that the dialog's hyperlink can show,
     * then asks yes or no. The result comes from the holder, not the dialog: it starts at
     * CANCEL_OPTION, so closing the window or choosing the plain string option leaves a cancel.
     */
    protected int confirmUpload()
    {
        List<String> licenceIds = new ArrayList<String>();

        for (Licence licence : loadedLicences)
        {
            licenceIds.addAll(licence.getFeatureIds());
        }

        
        String title = messages.getString(encodedStrings[52]);
        String message = messages.getString(encodedStrings[49]);
        String optionsMessage = messages.getString(encodedStrings[48]);
        String deactivateInfo = messages.getString(encodedStrings[55]);
        String question = messages.getString(encodedStrings[54]);
        String confirm = messages.getString(encodedStrings[53]);

        ResultHolder holder = new ResultHolder();

        // The first option is a real button whose listener gets the holder; the second is a plain
        // string, which is also the default.
        Object[] options = { createButton(encodedStrings[47], encodedStrings[51], holder),
                             messages.getString(encodedStrings[50]) };
        
        // The list panel goes to the hyperlink's listener, not into the row itself.
        JComponent list2 = createStringListPanel(licenceIds, deactivateInfo);

        WidgetPanel row2 = createLinkRow(title, message, optionsMessage, list2, confirm);
        
        showOptionDialog(row2, question, options, options[1], JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        return holder.getValue();
    }
    
    /**
     * Asks before leaving an unfinished import or export; the question shown depends on whether
     * the mode is IMPORT.
     */
    protected boolean confirmDiscard()
    {

        boolean accept = false;

        List<String> licenceIds = new ArrayList<String>();

        for (Licence licence : loadedLicences)
        {
            licenceIds.addAll(licence.getFeatureIds());
        }
        
        String question = null;
        
        if (mode == IMPORT)
        {
            question = messages.getString(encodedStrings[7]);
        } 
        else 
        {
            question = messages.getString(encodedStrings[6]);
        }

        accept = confirmDialogs.confirm(this, messages.getString(encodedStrings[5]), question);

        return accept;

    }

    /**
     * Used by the browse handler when the controller reports that the selected licence would be
     * removed in an upload; the answer is read from the holder in the same way as confirmUpload.
     */
    protected int confirmOverwrite()
    {

        List<String> licenceIds = new ArrayList<String>();

        for (Licence licence : loadedLicences)
        {
            licenceIds.addAll(licence.getFeatureIds());
        }

        Object[] messageArgs = { userName };
        String message = MessageFormat.format(messages.getString(encodedStrings[138]), messageArgs);
        String question = messages.getString(encodedStrings[136]);
        String title = messages.getString(encodedStrings[134]);

        ResultHolder holder = new ResultHolder();

        Object[] info = new Object[2];

        info[0] = createButton(encodedStrings[139], encodedStrings[135], holder);
        info[1] = messages.getString(encodedStrings[137]);

        showOptions(message, title, question, info, null, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        return holder.getValue();
    }

    /**
     * Like the other confirmations, but the custom button (info[0]) is the default option, so it
     * starts focused.
     */
    protected int confirmDelete()
    {

        Object[] info = new Object[2];
        Object[] options = { userName };
        String title = MessageFormat.format(messages.getString(encodedStrings[66]), options);
        String question = messages.getString(encodedStrings[69]);
        String message = messages.getString(encodedStrings[65]);
        
        ResultHolder holder = new ResultHolder();

        info[0] = createButton(encodedStrings[68], encodedStrings[64], holder);
        info[1] = messages.getString(encodedStrings[67]);

        showOptions(title, message, question, info, info[0], JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);

        return holder.getValue();

    }

    /**
     * Shown before deactivation; with no default option given, JOptionPane picks its own initial
     * focus.
     */
    protected int confirmDeactivate()
    {

        Object[] info = new Object[2];
        Object[] options = { userName };
        String title = MessageFormat.format(messages.getString(encodedStrings[151]), options);
        String question = messages.getString(encodedStrings[149]);
        String message = messages.getString(encodedStrings[153]);
        ResultHolder holder = new ResultHolder();

        info[0] = createButton(encodedStrings[148], encodedStrings[150], holder);
        info[1] = messages.getString(encodedStrings[152]);

        showOptions(title, message, question, info, null,
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        return holder.getValue();
    }

    /**
     * Shows the second and first arguments as two stacked lines, with the third as the window
     * title. The sixth argument is the option type and the seventh the message type, matching how
     * callers pass YES_NO_OPTION and then a message kind.
     */
    protected int showOptions(
            String question, 
            String message, 
            String title, 
            Object[] info, 
            Object defaultObject, 
            int type, 
            int options)
    {
       

        int result = JOptionPane.showOptionDialog(this, 
                                                    new String[] { message, question }, 
                                                    title, 
                                                    type, 
                                                    options, 
                                                    null, 
                                                    info, 
                                                    defaultObject);
        
        return result;
    }

    /**
     * Returns JOptionPane's chosen index or CLOSED_OPTION; callers in this class ignore it and
     * read their ResultHolder.
     */
    protected int showOptionDialog(
            Object content, 
            String title, 
            Object[] options, 
            Object defaultObject,
            int type, 
            int messageType)
    {
        int result = JOptionPane.showOptionDialog(this, 
                                        content, 
                                        title, 
                                        type, 
                                        messageType, 
                                        null, 
                                        options,
                                        defaultObject);
        
        return result;
    }    

    /**
     * Builds a one-column table with the given header and one row per string, in a scroll pane
     * with a preferred size of 400 by 220.
     */
    private JComponent createStringListPanel(List<String> items, String header)
    {
        SortableTable table = new SortableTable();
        DefaultTableModel tableModel = new ListTableModel(this);
        TableSorter sorterModel = new TableSorter(tableModel);
        table.setModel(sorterModel);
        tableModel.addColumn(header);

        for (String item : items)
        {
            tableModel.addRow(new String[]{item});
        }

        sorterModel.setSortingStatus(1, 0);

        JScrollPane pane = new JScrollPane(table);
        pane.setPreferredSize(new Dimension(400, 220));
        // 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.
        pane.setVerticalScrollBarPolicy(20);

        return pane;
    }
    
    

    /**
     * Lays out the first text, then a hyperlink labelled with question2, then content. Clicking
     * the link goes to LinkActionListener, which gets this dialog twice along with the items and
     * the title.
     */
    protected WidgetPanel createLinkRow(String content, String question1, String question2, Object items,
            String title)
    {
        WidgetPanel panel = new WidgetPanel();

        Hyperlink link = new Hyperlink(question2);
        link.addActionListener(new LinkActionListener(this, this, items, title));
        panel.setLayout(new MigLayout(encodedStrings[4]));
        panel.add(Label.createTextLabel(question1), encodedStrings[3]);
        panel.add(link, encodedStrings[2]);
        panel.add(Label.createTextLabel(content));
        return panel;
    }

    /**
     * Ends any running operation: it cancels the progress display in interactive mode, zeroes
     * progress and clears the wait state. It then shows a modal message, returns to NAVIGATE,
     * refreshes buttons if licences are loaded, re-enables navigation and close, and clears
     * pendingLicences.
     */
    protected void showResult(int type, String result, String title, Object message)
    {
        Object[] buttonArgs = { messages.getString(encodedStrings[60]) };

        if (!licenceController.isSilentMode() && !licenceController.isBackgroundMode() && progressBar != null)
        {
            progressBar.cancel();
            
        }
        progressModel.setValue(0);
        
        confirmDialogs.resetWaitState(this);
        
        // 999 marks a result that is shown as plain information
        if (type == 999)
        {
            JOptionPane.showOptionDialog(this
                                        , new Object[] { title, message }
                                        , result
                                        , JOptionPane.DEFAULT_OPTION 
                                        , JOptionPane.INFORMATION_MESSAGE
                                        , null, buttonArgs
                                        , buttonArgs[0]);

        } 
        else 
        {
            // For any other type, the value is passed straight through as the JOptionPane message
            // type.
            JOptionPane.showOptionDialog(this, 
                                        new Object[] { title, message }, 
                                        result, 
                                        JOptionPane.DEFAULT_OPTION, 
                                        type, 
                                        null, 
                                        buttonArgs, 
                                        buttonArgs[0]);
        }
        
        // The mode is reset only after the modal dialog has been dismissed.
        mode = NAVIGATE;
        // With nothing loaded, updateButtons is skipped, so the four operation buttons stay as the
        // operation left them.
        if (!loadedLicences.isEmpty())
        {
            updateButtons();
        }
        setNavigationEnabled(true);
        closeButton.setEnabled(true);

        pendingLicences.clear();
    }

    /**
     * Turns a controller result code into two message strings and an icon. Codes 1 and 6 to 10
     * show an error icon; 2 to 5 show information. Any other code shows empty strings. Patterns
     * get {0} as the user id and {1} as the device id. Afterwards it restores the idle state as
     * showResult does, except that progress is not zeroed.
     */
    protected void showFailure(int resultCode, String devId, String userId)
    {

        Object[] messageArgs = { userId, devId };

        int type = JOptionPane.INFORMATION_MESSAGE;

        String resultInfo = "";
        String errorMessage = "";

        switch (resultCode)
        {
            case 1:

                resultInfo = MessageFormat.format(messages.getString(encodedStrings[123]), messageArgs);
                errorMessage = messages.getString(encodedStrings[118]);
                type = JOptionPane.ERROR_MESSAGE;

                break;
            case 2:

                resultInfo = MessageFormat.format(messages.getString(encodedStrings[125]), messageArgs);
                errorMessage = messages.getString(encodedStrings[115]);

                break;
            case 3:

                resultInfo = MessageFormat.format(messages.getString(encodedStrings[132]), messageArgs);
                errorMessage = messages.getString(encodedStrings[129]);
                type = JOptionPane.INFORMATION_MESSAGE;

                break;
            case 4:

                resultInfo = MessageFormat.format(messages.getString(encodedStrings[124]), messageArgs);
                errorMessage = messages.getString(encodedStrings[119]);
                
                break;

            case 5:
                
                resultInfo = MessageFormat.format(messages.getString(encodedStrings[126]), messageArgs);
                errorMessage = messages.getString(encodedStrings[128]);
                
                break;
            case 6:
                
                resultInfo = MessageFormat.format(messages.getString(encodedStrings[114]), messageArgs);
                errorMessage = messages.getString(encodedStrings[133]);
                type = JOptionPane.ERROR_MESSAGE;
                
                break;
            case 7:
                
                resultInfo = MessageFormat.format(messages.getString(encodedStrings[120]), messageArgs);
                errorMessage = messages.getString(encodedStrings[127]);
                type = JOptionPane.ERROR_MESSAGE;
                
               break;
            case 8:
                
                resultInfo = MessageFormat.format(messages.getString(encodedStrings[117]), messageArgs);
                errorMessage = messages.getString(encodedStrings[116]);
                type = JOptionPane.ERROR_MESSAGE;
                
                confirmDialogs.resetWaitState(this);
                break;
            case 9:
                
                resultInfo = MessageFormat.format(messages.getString(encodedStrings[112]), messageArgs);
                errorMessage = messages.getString(encodedStrings[121]);
                type = JOptionPane.ERROR_MESSAGE;

                break;
            case 10:
                
                resultInfo = MessageFormat.format(messages.getString(encodedStrings[113]), messageArgs);
                errorMessage = messages.getString(encodedStrings[131]);
                type = JOptionPane.ERROR_MESSAGE;
                
                break;
           
        }

        String title = messages.getString(encodedStrings[122]);
        Object[] options = { messages.getString(encodedStrings[130]) };     
        String[] content = { errorMessage, resultInfo };
        
        if (progressBar != null)
        {
            progressBar.cancel();
        }
        confirmDialogs.resetWaitState(this);
        JOptionPane.showOptionDialog(this, content, title, JOptionPane.DEFAULT_OPTION, type, null, options, options[0]);
        mode = NAVIGATE;  
        
        if (!loadedLicences.isEmpty())
        {
            updateButtons();
        }        
        setNavigationEnabled(true);
        closeButton.setEnabled(true);
        pendingLicences.clear();
      
    }
    
    

    /**
     * Rebuilds both detail panels from scratch: the file tab from importedLicence and the
     * selection tab from selectedLicence, clearing each when its licence is null. A missing date
     * shows as an empty string.
     */
    protected void updateDetails()
    {
        Collection<String> input = null;
        List<String> list = null;
        Set<String> set = null;

        // A fresh local date format hides the field of the same name for this method.
        DateFormat dateFormat = DateFormats.getDateFormat();
        String startDate = null;
        String validityDate = null;
        String expirationDate = null;
        long value = 0;

        if (importedLicence != null)
        {
            fileDetails.clear();

            input = importedLicence.getFeatureIds();
            fileDetails.addValues(messages.getString(encodedStrings[28]), input);

            set = importedLicence.getCcIds();
            fileDetails.addValues(messages.getString(encodedStrings[20]), set);

            if (importedLicence.getSourceFile() != null)
            {
                fileDetails.addValue(messages.getString(encodedStrings[23]), importedLicence.getSourceFile().getName());
            }

            fileDetails.addValue(messages.getString(encodedStrings[29]), importedLicence.getLicenceType());
            fileDetails.addValue(messages.getString(encodedStrings[8]), importedLicence.getTargetId());

            list = importedLicence.getRestrictions();
            fileDetails.addValues(messages.getString(encodedStrings[13]), list);

            Calendar buffer = importedLicence.getStartDate();

            if (buffer != null)
            {
                startDate = dateFormat.format(buffer.getTime());
            } 
            else 
            {
                startDate = "";
            }

            buffer = importedLicence.getValidityDate();

            if (buffer != null)
            {
                validityDate = dateFormat.format(buffer.getTime());
            } 
            else 
            {
                validityDate = "";
            }

            value = importedLicence.getUsageLimit();

            fileDetails.addValue(messages.getString(encodedStrings[19]), startDate);
            fileDetails.addValue(messages.getString(encodedStrings[24]), validityDate);
            // In the file tab only -1 becomes the localised text. Example: a limit of -2 shows
            // "-2" here, but the selection tab shows the text, because it tests for any negative
            // value.
            fileDetails.addValue(messages.getString(encodedStrings[11]), value == -1 ? messages
                                        .getString(encodedStrings[16]) 
                                        : String.valueOf(value));
            fileDetails.addValue(messages.getString(encodedStrings[27]), importedLicence.getVersion());
            fileDetails.addValue(messages.getString(encodedStrings[33]), importedLicence.getIssuer());
            fileDetails.addValue(messages.getString(encodedStrings[31]), importedLicence.getProductName());
            fileDetails.addValue(messages.getString(encodedStrings[21]), importedLicence.getDescription());

        } 
        else 
        {
            fileDetails.clear();
        }

        if (selectedLicence != null)
        {
            selectedDetails.clear();

            input = selectedLicence.getFeatureIds();
            
            selectedDetails.addValues(messages.getString(encodedStrings[35]), input);

            set = selectedLicence.getCcIds();
            selectedDetails.addValues(messages.getString(encodedStrings[26]), set);

            if (selectedLicence.getSourceFile() != null)
            {
                // The selection tab goes through addDetail, which drops one marker value; the file
                // tab uses addValue directly, so nothing is filtered there.
                addDetail(messages.getString(encodedStrings[10]), selectedLicence.getSourceFile().getName());
            }

            addDetail(messages.getString(encodedStrings[17]), selectedLicence.getTargetId());

            list = selectedLicence.getRestrictions();
            
            // Equivalent to list == null || !list.contains(marker): a null list still adds a row,
            // and only a list containing the marker entry is left out.
            if (list != null && !list.contains(encodedStrings[25])
                    || list == null)
            {
                selectedDetails.addValues(messages.getString(encodedStrings[22]), list);
            }

            Calendar buffer = selectedLicence.getStartDate();

            if (buffer != null)
            {
                startDate = dateFormat.format(buffer.getTime());
            } 
            else 
            {
                startDate = "";
            }

            buffer = selectedLicence.getValidityDate();

            if (buffer != null)
            {
                validityDate = dateFormat.format(buffer.getTime());
            } 
            else 
            {
                validityDate = "";
            }

            buffer = selectedLicence.getExpirationDate();

            if (buffer != null)
            {
                expirationDate = dateFormat.format(buffer.getTime());
            } 
            else 
            {
                expirationDate = "";
            }
            
            addDetail(messages.getString(encodedStrings[36]), startDate);
            addDetail(messages.getString(encodedStrings[15]), validityDate);
            addDetail(messages.getString(encodedStrings[34]), expirationDate);

            value = selectedLicence.getUsageLimit();

            addDetail(messages.getString(encodedStrings[9]), value < 0 ? messages
                                        .getString(encodedStrings[30]) 
                                        : String.valueOf(value));
            addDetail(messages.getString(encodedStrings[14]), selectedLicence.getVersion());
            addDetail(messages.getString(encodedStrings[12]), selectedLicence.getIssuer());
            addDetail(messages.getString(encodedStrings[32]), selectedLicence.getProductName());
            addDetail(messages.getString(encodedStrings[18]), selectedLicence.getDescription());
            
        } 
        else 
        {
            selectedDetails.clear();
        }

    }

    /**
     * Equivalent to value == null || !value.equals(marker), so null values are still added and
     * only the marker value is skipped.
     */
    private void addDetail(String name, String value)
    {
        if (value != null && !value.equals(encodedStrings[56])
                || value == null)
        {
            selectedDetails.addValue(name, value);
        }
    }
    
    /**
     * Does nothing while no licences are held. With no remembered row it selects the first row;
     * otherwise it reselects the remembered view row if it still exists. Example: a remembered row
     * 5 with three rows leaves nothing selected.
     */
    protected void restoreSelection()
    {
        if (licencesById.isEmpty())
        {
            return;
        }
        
        if (licenceTable.getRowCount() > 0 && selectedRow == -1)
        {
            licenceTable.setRowSelectionInterval(0, 0);
            return;
        }

        if (selectedRow >= 0
                && selectedRow <= licenceTable.getRowCount() - 1)
        {
            licenceTable.setRowSelectionInterval(selectedRow, selectedRow);
        }
    }

    /**
     * The current selection is recorded before the early return, so restoreSelection sees the
     * latest row even when nothing is added. Licences whose id is already present are skipped.
     */
    public void addLicences(List<Licence> licences)
    {
        selectedRow = licenceTable.getSelectedRow();
        if (licences == null || licences.isEmpty() || licencesById == null)
        {
            return;
        }

        for (Licence licence : licences)
        {
            if (!licencesById.containsKey(licence.getId()))
            {
                licencesById.put(licence.getId(), licence);
                addRow(licence);
            }
        }

        // addRow already sets the model for each new licence; this call also covers the case where
        // every id was a duplicate.
        licenceTableModel.setLicences(tableRows);

        repaint();
    }

    /**
     * Keeps licences whose target id differs and removes the rest. Matching ids are gathered first
     * and removed after the loop, because removing from the map while iterating its key set would
     * throw ConcurrentModificationException.
     */
    public void removeLicencesFor(String targetId)
    {
        List<Licence> newTableRows = new ArrayList<Licence>();
        List<String> licencesToRemove = new ArrayList<String>();

        Licence licence = null;
        
        for (String id : licencesById.keySet())
        {
            licence = licencesById.get(id);
            if (!licence.getTargetId().equals(targetId))
            {
                newTableRows.add(licence);
            } else {
                licencesToRemove.add(id);
            }
        }

        for (String id : licencesToRemove)
        {
            licencesById.remove(id);
        }

        // Rows are rebuilt in map iteration order; the TableSorter decides the order on screen.
        tableRows.clear();

        for (Licence l : newTableRows)
        {
            addRow(l);
        }
    }

    /**
     * Removes by id, then rebuilds tableRows from every remaining licence. When none remain,
     * addRow is never called, so the model is not given the emptied list here.
     */
    public void removeLicences(List<Licence> licences)
    {
        for (Licence licence : licences)
        {
            licencesById.remove(licence.getId());
        }

        tableRows.clear();

        for (Licence licence : licencesById.values())
        {
            addRow(licence);
        }
    }

    /**
     * The cast relies on the chooser installed in createMainPanel being a LicenceFileChooser.
     */
    public void setLicenceFileValidator(LicenceFileValidator validator)
    {
        licenceValidator = validator;
        ((LicenceFileChooser) fileField.getFileChooser()).setLicenceValidator(licenceValidator);
    }

    /**
     * Returns the map's live values view, so later additions and removals show through it.
     */
    protected Collection<Licence> getLicences()
    {
        return licencesById.values();
    }

    /**
     * Adds one row per CC id, each a copy carrying only that id's parameters. Example: CC ids {A,
     * B} give two rows that share the licence id. A licence with no CC ids stays in licencesById
     * but adds no rows.
     */
    private void addRow(Licence sourceRecord)
    {

        Licence licenceRow = null;

        String deviceId;
        
        for (Iterator<String> i = sourceRecord.getCcIds().iterator(); i.hasNext();)
        {
            deviceId = i.next();
            licenceRow = copyLicence(sourceRecord, deviceId);
            tableRows.add(licenceRow);
        }

        licenceTableModel.setLicences(tableRows);

        repaint();
    }

    /**
     * Ends an import by adding importedLicence, which is skipped if its id is already present. It
     * then returns to NAVIGATE, re-enables controls, stops the progress display and clears the
     * wait state.
     */
    protected void onImportComplete()
    {
        List<Licence> toAdd = new ArrayList<Licence>();

        toAdd.add(importedLicence);

        addLicences(toAdd);

        mode = NAVIGATE;

        updateButtons();
        
        setNavigationEnabled(true);
        closeButton.setEnabled(true);

        progressBar.stop();
        
        confirmDialogs.resetWaitState(this);
        repaint(); 
    }

    protected Licence getImportedLicence()
    {
        return importedLicence;
    }

    /**
     * Requires an activation to be pending. It sets the status on the map entry and on every table
     * row copy with the same id, because rows are per-CC copies that share the id.
     */
    protected void activateSelected()
    {
        Licence selected = licencesById.get(pendingLicences.get(0).getId());

        selected.setStatus(LicenceStatus.ACTIVE);

        for (Licence licence : tableRows)
        {
            if (licence.getId().equals(pendingLicences.get(0).getId()))
            {
                licence.setStatus(LicenceStatus.ACTIVE);
            }
        }

        mode = NAVIGATE;
        updateButtons();

        licenceTable.repaint();

        pendingLicences.clear();
    }

    /**
     * Mirrors activateSelected with INACTIVE; it likewise requires pendingLicences to be
     * non-empty.
     */
    protected void deactivateSelected()
    {
        Licence selected = licencesById.get(pendingLicences.get(0).getId());

        selected.setStatus(LicenceStatus.INACTIVE);

        for (Licence licence : tableRows)
        {
            if (licence.getId().equals(pendingLicences.get(0).getId()))
            {
                licence.setStatus(LicenceStatus.INACTIVE);
            }
        }

        mode = NAVIGATE;

        updateButtons();

        licenceTable.repaint();

        pendingLicences.clear();
    }

    /**
     * Requires an operation to be pending; with an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    protected Licence getPendingLicence()
    {
        return pendingLicences.get(0);
    }

    protected String getUserName()
    {
        return userName;
    }

    /**
     * With delete set, removes the pending licences from the table and clears the loaded list and
     * the selection; otherwise it keeps the rows and only returns to NAVIGATE.
     */
    protected void cancelImport(boolean delete)
    {
        if (delete)
        {
            removeLicences(pendingLicences);
            loadedLicences.clear();
            selectedLicence = null;
        }

        licenceTable.repaint();
        updateDetails();
        mode = NAVIGATE;
        updateButtons();
        progressBar.stop();
        pendingLicences.clear();
        confirmDialogs.resetWaitState(this);
    }

    /**
     * Always removes the pending licences and the selection, then returns to NAVIGATE and
     * re-enables close.
     */
    protected void discardImport()
    {
        removeLicences(pendingLicences);
        loadedLicences.clear();
        selectedLicence = null;
        updateDetails();

        // Needed because removeLicences pushes no rows to the model once no licences are left, so
        // the emptied list must be given to it here.
        if (licencesById.isEmpty())
        {
            licenceTableModel.setLicences(tableRows);
        }

        licenceTable.repaint();
        mode = NAVIGATE;

        updateButtons();

        progressBar.stop();

        pendingLicences.clear();

        closeButton.setEnabled(true);
        
        confirmDialogs.resetWaitState(this);
    }

    /**
     * Covers only the four operation buttons; confirm, reload and close are handled elsewhere.
     */
    private void setButtonsEnabled(boolean enabled)
    {
        activateButton.setEnabled(enabled);
        deactivateButton.setEnabled(enabled);
        refreshButton.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    /**
     * Returns importedLicence without rereading when the same valid local file is still selected
     * and no FTP host is set. Otherwise it downloads first if a host is set, then reads the
     * selection with LicenceReader when it is a File. On a read error it shows a message, removes
     * the item and returns null.
     */
    private Licence loadSelectedLicence()
    {
        Licence licence = null;
        Object fileObject = fileField.getSelectedItem();
        boolean validFile = FileUtils2.isValidFile(fileObject);

        // Reuse the already loaded licence when the same local file is still selected
        if (fileObject == null || !fileObject.equals(lastFile)
                || ftpSettings.host != null || !validFile)
        {
            lastFile = null;

            if (ftpSettings.host != null)
            {
                FtpClient p = new FtpClient();

                try
                {
                    // Port 21 is the standard FTP control port.
                    p.connect(ftpSettings.host, 21);


                    p.login(ftpSettings.username, new String(ftpSettings.password));

                    // The download target path joins two system property values and a fixed suffix
                    // from the string table.
                    String path = System.getProperty(encodedStrings[41]) + System.getProperty(encodedStrings[45])
                          + encodedStrings[42];
                    p.download(((File) fileObject).getName(), path);

                    p.disconnect();

                } 
                
                catch (FtpException ex)
                {
                    String information = messages.getString(encodedStrings[37]);
                    String message = messages.getString(encodedStrings[44]);
                    String result = messages.getString(encodedStrings[46]);
                    
                    // showResult also resets mode to NAVIGATE and clears pendingLicences, so a
                    // download failure ends any operation state. The code then still tries to read
                    // the selection below.
                    showResult(JOptionPane.INFORMATION_MESSAGE, result, message, information);

                    try
                    {
                        p.disconnect();

                    } 
                    
                    catch (FtpException e)
                    {
                        logger.error(encodedStrings[40]);
                    }
                }
            }

            if (fileObject instanceof File)
            {
                try
                {
                    licence = LicenceReader.read(((File) fileObject));
                    // lastFile is set only after a successful read, so a file that failed is read
                    // again next time.
                    lastFile = (File) fileObject;
                } 
                
                catch (Exception e)
                {
                    String message = messages.getString(encodedStrings[43]);
                    String result = messages.getString(encodedStrings[39]);
                    String information = messages.getString(encodedStrings[38]);
                    
                    showResult(JOptionPane.INFORMATION_MESSAGE, result, message, information);
                    fileField.setSelectedItem(null);
                    fileField.removeItem(fileObject);
                }
            }
        }

        else 
        {
            licence = importedLicence;
        }

        return licence;
    }

    /**
     * Besides setting the flag, it forces confirm off while there is neither an imported licence
     * nor an FTP host, so confirm is enabled only when there is something to apply.
     */
    private void setNavigationEnabled(boolean enabled)
    {
        confirmButton.setEnabled(enabled);
        reloadButton.setEnabled(enabled);
        fileField.setEnabled(enabled);
        
        if (importedLicence == null && ftpSettings.host == null)
        {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Builds a new Licence with the source's fields, but its CC parameter and counting buffer maps
     * hold just the one ccId. Example: copying a source with X and Y for "X" gives maps {X ->
     * source's X parameters}. The status is carried over, so each row shows its source's status.
     */
    public static Licence copyLicence(Licence sourceLicence, String ccId)
    {

        Map ccParameters = new HashMap<>();
        ccParameters.put(ccId, sourceLicence.getCcParameters(ccId));

        Map countingBufferCcParameters = new HashMap<>();
        countingBufferCcParameters.put(ccId, sourceLicence.getCountingBufferParameters(ccId));

        Licence destinationLicence = new Licence();

        destinationLicence.setUsageLimit(sourceLicence.getUsageLimit());
        destinationLicence.setIssuer(sourceLicence.getIssuer());
        destinationLicence.setVersion(sourceLicence.getVersion());
        destinationLicence.setExpirationDate(sourceLicence.getExpirationDate());
        destinationLicence.setRestrictions(sourceLicence.getRestrictions());
        destinationLicence.setTargetId(sourceLicence.getTargetId());
        destinationLicence.setValidityDate(sourceLicence.getValidityDate());
        destinationLicence.setId(sourceLicence.getId());
        destinationLicence.setCcParameters(ccParameters);

        destinationLicence.setSignature(sourceLicence.getSignature());
        destinationLicence.setLicenceType(sourceLicence.getLicenceType());
        destinationLicence.setSourceFile(sourceLicence.getSourceFile());
        destinationLicence.setProductName(sourceLicence.getProductName());
        destinationLicence.setDescription(sourceLicence.getDescription());
        destinationLicence.setStartDate(sourceLicence.getStartDate());
        destinationLicence.setStatus(sourceLicence.getStatus());
        destinationLicence.setCountingBufferParameters(countingBufferCcParameters);

        return destinationLicence;
    }

    public void refreshView()
    {
        repaint();
    }

    /**
     * Bound to the help button; it asks the controller to show help.
     */
    protected void refreshFile()
    {
        licenceController.showHelp();
    }

    /**
     * Disables controls unless in silent mode. If a local licence is already imported, that
     * licence is downloaded. Otherwise the selection is loaded and downloaded only when it has
     * both a target id and a source file. IMPORT mode and the progress message apply only in
     * interactive mode.
     */
    private void applySelection()
    {
        boolean loaded = false;

        if (!licenceController.isSilentMode())
        {
            setButtonsEnabled(false);
            setNavigationEnabled(false);
            closeButton.setEnabled(false);
        }

        // The loaded flag stops the second path from running when the first one has already
        // started a download.
        if (ftpSettings.host == null && importedLicence != null)
        {
            loaded = true;

            if (!licenceController.isSilentMode() && !licenceController.isBackgroundMode())
            {
                progressBar.start();
                progressModel.setMessage(messages
                                            .getString(encodedStrings[146]) 
                                            + " "
                                            + userName);

                mode = IMPORT;
            }

            loadLicence(importedLicence, progressModel);
        }

        if (!loaded)
        {
            Licence licence = loadSelectedLicence();

            if (licence != null && licence.getTargetId() != null
                    && licence.getSourceFile() != null)
            {
                importedLicence = licence;
                if (!licenceController.isSilentMode() && !licenceController.isBackgroundMode())
                {
                    progressBar.start();
                    progressModel.setMessage(messages
                                                .getString(encodedStrings[147]) 
                                                + " "
                                                + userName);

                    mode = IMPORT;
                }
                loadLicence(importedLicence, progressModel);
            }
        }
    }

    /**
     * A true result from the controller means success: it is logged and nothing else happens. On
     * false it shows an information dialog through showResult (type 999), which also resets the
     * mode, logs the text and clears a progress property.
     */
    private void loadLicence(Licence loadLicence, ProgressModel progressModel)
    {
        if (licenceController.downloadLicence(loadLicence, progressModel))
        {
            logger.debug(encodedStrings[144]
                        + loadLicence.getId());
            
            return;
        }

        Object[] messageArguments = { loadLicence.getId(),
                getUserName() };
        String errorMessage = MessageFormat
                .format(messages.getString(encodedStrings[142]), messageArguments);
        
        String resultMessage = messages.getString(encodedStrings[143]);
        
        showResult(999, messages.getString(encodedStrings[141]), resultMessage, errorMessage);

        logger.debug(resultMessage + " "
                        + errorMessage);

        // The parameter hides the field, so this line names the field explicitly.
        this.progressModel.setProperty(encodedStrings[145],
                "");
    }

    /**
     * chooseFile returns null on cancel, which does nothing. Otherwise it saves the chooser
     * settings and directory, marks the selected licence pending, enters EXPORT mode when
     * interactive, and asks the controller to upload loadedLicences to the chosen path, which
     * happens in silent mode too.
     */
    private void exportLicence()
    {
        LicenceFileSaveChooser fileChooser = new LicenceFileSaveChooser(new File(getLicenceDirectory()), messages.getString(encodedStrings[57]));
        fileChooser.setSettingsKey(messages.getString(encodedStrings[59]));

        File dir = fileChooser.chooseFile(this, selectedLicence);

        if (dir != null)
        {
            fileChooser.saveSettings();

            saveLicenceDirectory(fileChooser.getSelectedFile().getPath());

            pendingLicences.add(selectedLicence);
            String path = dir.getAbsolutePath();

            if (!licenceController.isSilentMode())
            {
                setButtonsEnabled(false);
                setNavigationEnabled(false);
                progressBar.setIndeterminate(true);
                mode = EXPORT;
                progressBar.start();
                progressModel.setMessage(
                        messages
                        .getString(encodedStrings[58]) 
                        + " " 
                        + userName);
            }

            licenceController.uploadLicences(
                                    path, 
                                    loadedLicences,
                                    progressModel);
        }
    }

    /**
     * Building FtpSettingsController with the shared ftpSettings object runs the configuration
     * step; afterwards the host field decides the status text and whether the file field is
     * editable. Exceptions are printed and swallowed, and navigation is re-enabled in every case.
     */
    private void configureFtp()
    {
        try
        {
            new FtpSettingsController(licenceController, this, ftpSettings);

            if (ftpSettings.host != null)
            {
                statusLabel.setText(messages.getString(encodedStrings[1]));
                fileField.setEditable(true);
            } 
            else 
            {
                statusLabel.setText(messages.getString(encodedStrings[0]));
                fileField.setEditable(false);
            }
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        setNavigationEnabled(true);
    }

    /**
     * Checks run one after another against distinct components, so each event matches at most one
     * branch. Activation starts without asking, deactivation and deletion ask first, and browse
     * asks only when the controller reports that an overwrite would occur.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(confirmButton))
        {
            applySelection();            
        }

        if (e.getSource().equals(browseButton))
        {
            // Because && stops early, the overwrite dialog appears only when the controller
            // reports a removal.
            if (licenceController.isRemovedInUpload(selectedLicence) && confirmOverwrite() != JOptionPane.OK_OPTION)
            {
                return;
            }

            exportLicence();
        }

        if (e.getSource().equals(closeButton))
        {
            // Listeners are removed before the controller closes the view, so no further events
            // reach this dialog.
            reloadData();
            licenceController.close();
        }

        if (e.getSource().equals(activateButton))
        {
            pendingLicences.add(selectedLicence);
            setButtonsEnabled(false);
            setNavigationEnabled(false);
            mode = ACTIVATE;
            licenceController.activateLicences(loadedLicences);
        }

        if (e.getSource().equals(deactivateButton))
        {
            if (confirmDeactivate() != JOptionPane.OK_OPTION)
            {
                return;
            }

            pendingLicences.add(selectedLicence);
            setButtonsEnabled(false);
            setNavigationEnabled(false);
            mode = DEACTIVATE;
            licenceController.deactivateLicences(loadedLicences);
        }

        if (e.getSource().equals(reloadButton))
        {
            configureFtp();            
        }

        // The refresh button runs the delete flow: after confirmUpload, the controller deletes
        // loadedLicences.
        if (e.getSource().equals(refreshButton))
        {
            if (confirmUpload() != JOptionPane.OK_OPTION)
            {
                return;
            }

            // In silent or background mode nothing is marked pending and the mode stays NAVIGATE,
            // but close is still disabled and the deletion is still requested.
            if (!licenceController.isSilentMode() && !licenceController.isBackgroundMode())
            {
                setButtonsEnabled(false);
                setNavigationEnabled(false);                
                pendingLicences.add(selectedLicence);
                mode = UPLOAD;
                progressBar.start();
                progressModel.setMessage(messages
                                                    .getString(encodedStrings[111]) 
                                                    + " "
                                                    + userName);
            }

            closeButton.setEnabled(false);
            licenceController.deleteLicences(loadedLicences, progressModel);
        }

        if (e.getSource().equals(helpButton))
        {
            refreshFile();
        }

        // A new file selection clears old progress, loads the file in local mode, sets confirm to
        // whether a licence was read, and switches to the file tab.
        if (e.getSource().equals(fileField))
        {
            progressModel.setMessage("");
            progressModel.setMode(2);
            progressModel.setValue(0);

            if (ftpSettings.host == null)
            {
                importedLicence = loadSelectedLicence();
                confirmButton.setEnabled(importedLicence != null);
            }

            updateDetails();
            tabbedPane.setSelectedIndex(1);
        }
    }

    /**
     * Table focus shows the selection tab. File field focus sets editability by FTP mode and, in
     * local mode, loads the selected file. Tab focus refreshes the details.
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        if (e.getSource().equals(licenceTable))
        {
            tabbedPane.setSelectedIndex(0);            
        }

        if (e.getSource().equals(fileField))
        {
            if (ftpSettings.host != null)
            {
                fileField.setEditable(true);
            } 
            else 
            {
                fileField.setEditable(false);

                Licence licence = loadSelectedLicence();

                if (licence != null)
                {
                    importedLicence = licence;
                    confirmButton.setEnabled(true);
                }

                else if (ftpSettings.host != null || licence == null)
                {
                    importedLicence = null;
                }

            }
            setNavigationEnabled(true);
            updateDetails();
            tabbedPane.setSelectedIndex(1);
        }

        if (e.getSource().equals(tabbedPane))
        {
            updateDetails();            
        }
    }

    /**
     * Later checks of ftpSettings.host use the new object; the status label keeps its text until
     * configureFtp runs.
     */
    public void setFtpSettings(FtpSettings settings)
    {
        ftpSettings = settings;
    }

    /**
     * The label and mnemonic come from two bundle keys; the listener receives this dialog and the
     * holder that the caller reads once the dialog closes.
     */
    private JButton createButton(String key, String m, ResultHolder holder)
    {
        JButton button = new JButton(messages.getString(key));
        button.setMnemonic(messages.getMnemonic(m));
        button.addActionListener(new ButtonActionListener(this, holder));
        return button;
    }

    /**
     * Carries an option dialog's answer back to the caller. Its private constructor leaves
     * creation to the enclosing class, and it starts at CANCEL_OPTION, so an untouched holder
     * reads as a cancel.
     */
    static class ResultHolder
    {
        private ResultHolder()
        {
        }

        private int result = JOptionPane.CANCEL_OPTION;

        public void setValue(int value)
        {
            result = value;
        }

        public int getValue()
        {
            return result;
        }
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        if (e.getSource().equals(licenceTable))
        {
            
            if (licenceTable.getSelectedRowCount() < 0)
            {
                loadedLicences.clear();
                selectedDetails.clear();
                selectedDetails.repaint();
                setButtonsEnabled(false);
           }
       }
    }

    /**
     * Shows null as blank and a Calendar through the dialog's dateFormat; any other value keeps
     * the text that the parent renderer set.
     */
    private class DateCellRenderer extends DefaultCellRenderer
    {
        public DateCellRenderer()
        {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

            if (value == null)
            {
                label.setText("");
                return label;
            }

            if (value instanceof Calendar)
            {
                label.setText(dateFormat.format(((Calendar) value).getTime()));
            }

            return label;
        }
    }


    /**
     * On a tab switch in FTP mode, it reloads the selected file and keeps the previous
     * importedLicence when loading returns null; in both modes it then refreshes the details.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource().equals(tabbedPane))
        {
            if (ftpSettings.host != null)
            {
                Licence licence = loadSelectedLicence();

                if (licence != null)
                {
                    importedLicence = licence;
                }
            }
            updateDetails();
        }

    }
}
