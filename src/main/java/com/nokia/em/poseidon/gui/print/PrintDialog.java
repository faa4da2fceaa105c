/*
 * Builds and runs a modal two-tab Swing print dialog: a general tab with printer choice, printer
 * details, page range and copies, and a layout tab with four scale spinners, a scale mode choice,
 * orientation and paper tray and size. Construction runs initialize, which builds every control,
 * loads initial values, converts the scales for display and only then registers listeners, so
 * setup changes reach none of the handlers. The PrintController supplies services, parameters and
 * the print and help actions, and reads the user's choices back through the public getters. Scale
 * values live in scaleA to scaleD and are converted to and from spinner units lazily, with
 * scaleValuesSynced recording whether the spinners were edited since the last read. Tray and paper
 * lists are fetched on a separate thread by MediaLoader and applied to the combos on the Swing
 * event thread.
 */
package com.nokia.em.poseidon.gui.print;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.TabbedPane;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.buttons.WizardButton;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.layout.ColumnLayout;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;

import javax.print.PrintService;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterState;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * The dialog is its own ActionListener and ChangeListener, so each handler dispatches on the event
 * source; the set of listeners added in registerListeners is exactly the set dispose removes.
 */
public class PrintDialog extends SwingView implements ActionListener, ChangeListener {

	// Constants
	protected static final String titleText;
	protected static final int[] emptyIntArray = {};

	public static final int TAB_COUNT = 3;
	public static final int MODE_TWO = 2;
	public static final int MODE_ONE = 1;
	public static final String loadingTitle;
	/**
	 * Upper bound for the range, copies and scale spinners, and the cap on manual-mode display
	 * values; for example a scale of 50 times 25 is 1250, which is shown as 999.
	 */
	public static final int MAX_SPINNER_VALUE = 999;
	public static final int PAGE_WIDTH_HINT = 315;
	public static final int PAGE_HEIGHT_HINT = 450;
	/**
	 * Lower bound of the scale spinners and the floor applied when displayed manual values are
	 * converted back; a displayed 10 divided by 25 is 0.4, which is raised to 0.5.
	 */
	public static final double MIN_SCALE = 0.5;
	/**
	 * Spinner step while the auto radio is selected, when the spinners show raw scale values.
	 */
	public static final double SMALL_STEP = 0.1;
	/**
	 * Default scale, initial spinner step, and the step used while the manual radio is selected.
	 */
	public static final double UNIT_SCALE = 1;

	// Instance variables
	private PrintController printController;
	/**
	 * Created in initPageFormat; its orientation is used only to choose the initial orientation
	 * radio in loadInitialValues.
	 */
	private PageFormat pageFormat;

	private JLabel makeLabel;
	private JLabel stateLabel;
	private JLabel locationLabel;
	protected JComboBox printerCombo;

	private Label trayLabel;
	private JComboBox trayCombo;

	private Label paperSizeLabel;
	private JComboBox paperSizeCombo;

	private JRadioButton pageRangeRadio;
	private JRadioButton customRangeRadio;

	private JRadioButton autoScaleRadio;
	private JRadioButton manualScaleRadio;

	private JRadioButton portraitRadio;
	private JRadioButton landscapeRadio;

	private JSpinner rangeStartSpinner;
	/**
	 * Cached end page, refreshed from rangeEndSpinner by getRangeEnd and stateChanged;
	 * setPageCount sets it to the page count while the custom range radio is not selected.
	 */
	private int rangeEnd = 1;
	private JSpinner rangeEndSpinner;
	/**
	 * Cached start page, refreshed from rangeStartSpinner by getRangeStart and stateChanged.
	 */
	private int rangeStart = 1;

	private Label rangeLabel;

	private JSpinner copiesSpinner;
	/**
	 * Cached copy count, kept current by stateChanged and re-read from the spinner by getCopies.
	 */
	private int copies = 1;

	/**
	 * Paper sizes and trays for the selected service. MediaLoader writes them on its own thread,
	 * populateMediaChoices reads them on the event thread, and dispose clears them.
	 */
	private Media[] paperMedia = null;
	private Media[] trayMedia = null;

	private TabbedPane tabbedPane;
	private WizardButton printButton;
	private HelpButton helpButton;
	private JButton cancelButton;

	private JSpinner scaleSpinnerA;
	private JSpinner scaleSpinnerB;
	private JSpinner scaleSpinnerC;
	private JSpinner scaleSpinnerD;

	/**
	 * Scales in internal units: the raw spinner value in auto mode, or the displayed value divided
	 * by 25 in manual mode. The margin getters return these values.
	 */
	private double scaleA = 1;
	private double scaleB = 1;
	private double scaleC = 1;
	private double scaleD = 1;

	private int pageCount = 1;

	/**
	 * Set to false once a scale spinner is edited, so that printing or a tab change calls
	 * readScaleValues before the values are used; readScaleValues and applyScaleMode set it back
	 * to true.
	 */
	private boolean scaleValuesSynced = true;
	/**
	 * False after applyScaleMode switched the spinners to the multiplied display and true after it
	 * switched them to raw values; actionPerformed converts only when a radio click comes from the
	 * other state.
	 */
	private boolean manualScaleMode;

	/**
	 * Read from the controller's parameters in initialize and passed to the inherited keyed
	 * settings save and restore; it stays null until then.
	 */
	private String settingsKey;

	private LocaleNode localizer;
	/**
	 * Set once populateMediaChoices has run; before that, persistSettings stores nothing.
	 */
	private boolean mediaLoaded;

	/**
	 * Key table indexed throughout the class for localizer keys, component names, controller
	 * parameter keys and layout constraints.
	 */
	private static final String[] strings;

	static {
		loadingTitle = decode("");
		titleText = decode("");
		// Indices 0 through 77 are all used below, so the array must keep at least 78 entries.
		String[] values = new String[78];
		for (int index = 0; index < values.length; index++) {
			values[index] = decode("");
		}
		strings = values;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String value) {
		// Each character is XORed with one of five fixed keys chosen by its position modulo 5; for
		// example index 7 uses the key from case 2. Applying the routine twice restores the input,
		// and the result is interned so equal constants share one String instance.
		char[] chars = value.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int x = i % 5;
			int xorWith = 0;
			switch (x) {
			case 0:
				xorWith = 123;
				break;
			case 1:
				xorWith = 65;
				break;
			case 2:
				xorWith = 2;
				break;
			case 3:
				xorWith = 49;
				break;
			default:
				xorWith = 117;
			}
			chars[i] = (char) (c ^ xorWith);
		}
		return new String(chars).intern();
	}

	/**
	 * Each constructor hands the controller, and optionally an owner frame or dialog, to SwingView
	 * and then builds the whole dialog through initialize.
	 */
	public PrintDialog(PrintController printController) {
		super(printController);

		initialize();
	}

	public PrintDialog(PrintController printController, Frame frame) {
		super(printController, frame);

		initialize();
	}

	public PrintDialog(PrintController printController, Dialog dialog) {
		super(printController, dialog);
		boolean debugMode = PrintController.debugMode;
		initialize();
		if (NamedThread.mode != 0)
			PrintController.debugMode = !debugMode;
	}

	@Override
	protected void restoreSettings() {
		// Uses settingsKey, which initialize reads from the controller parameters; before that the
		// key is still null.
		super.restoreSettings(settingsKey);
	}

	@Override
	protected void saveSettings() {
		super.saveSettings(settingsKey);
	}

	@Override
	public void dispose() {
		// A null controller marks a dialog that has already been disposed, so repeated calls
		// return at once; otherwise every listener is removed, and the media arrays and controller
		// reference are dropped before the superclass dispose runs.
		if ((this.printController == null))
			return;
		this.tabbedPane.removeChangeListener(this);
		this.printButton.removeActionListener(this);
		this.cancelButton.removeActionListener(this);
		this.helpButton.removeActionListener(this);
		this.printerCombo.removeActionListener(this);
		this.pageRangeRadio.removeActionListener(this);
		this.customRangeRadio.removeActionListener(this);
		this.copiesSpinner.removeChangeListener(this);
		this.scaleSpinnerA.removeChangeListener(this);
		this.scaleSpinnerB.removeChangeListener(this);
		this.scaleSpinnerC.removeChangeListener(this);
		this.scaleSpinnerD.removeChangeListener(this);
		this.autoScaleRadio.removeActionListener(this);
		this.manualScaleRadio.removeActionListener(this);
		this.paperMedia = null;
		this.trayMedia = null;
		this.printController = null;

		super.dispose();
	}

	/**
	 * Stores the document's page count. While the custom range is not selected, the end page
	 * follows it: 12 pages sets rangeEnd and the end spinner to 12. A chosen custom range stays as
	 * the user entered it.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		if (!this.customRangeRadio.isSelected()) {
			this.rangeEnd = this.pageCount;
			this.rangeEndSpinner.setValue(this.pageCount);
		}
	}

	public void setLandscapeSelection(boolean v) {
		this.landscapeRadio.setSelected(v);
	}

	public void setPortraitSelection(boolean v) {
		this.portraitRadio.setSelected(v);
	}

	/**
	 * Each margin getter first refreshes scaleA to scaleD from the spinners, converting from
	 * display units in manual mode, and then returns one of them; the top margin is scaleB.
	 */
	public double getTopMargin() {
		readScaleValues();
		return this.scaleB;
	}

	/**
	 * The left margin is scaleA.
	 */
	public double getLeftMargin() {
		readScaleValues();
		return this.scaleA;
	}

	/**
	 * The right margin is scaleC.
	 */
	public double getRightMargin() {
		readScaleValues();
		return this.scaleC;
	}

	/**
	 * The bottom margin is scaleD.
	 */
	public double getBottomMargin() {
		readScaleValues();
		return this.scaleD;
	}

	/**
	 * Reads the spinner model directly rather than relying on the cached value, and refreshes the
	 * cache as a side effect; the range getters below work the same way.
	 */
	public int getCopies() {
		this.copies = ((SpinnerNumberModel) this.copiesSpinner.getModel())
				.getNumber().intValue();
		return this.copies;
	}

	public int getRangeStart() {
		this.rangeStart = ((SpinnerNumberModel) this.rangeStartSpinner
				.getModel()).getNumber().intValue();
		return this.rangeStart;
	}

	public int getRangeEnd() {
		this.rangeEnd = ((SpinnerNumberModel) this.rangeEndSpinner.getModel())
				.getNumber().intValue();
		return this.rangeEnd;

	}

	public boolean isLandscape() {
		return this.landscapeRadio.isSelected();
	}

	public boolean isPortrait() {
		return this.portraitRadio.isSelected();
	}

	public boolean isPageRange() {
		return this.pageRangeRadio.isSelected();
	}

	public boolean isCustomRange() {
		return this.customRangeRadio.isSelected();
	}

	/**
	 * populateMediaChoices fills this combo only with MediaSizeName entries that have a known
	 * MediaSize. The result is null before loading or when the list is empty.
	 */
	public MediaSizeName getPaperSize() {
		return (MediaSizeName) this.paperSizeCombo.getSelectedItem();
	}

	/**
	 * The tray combo mixes a String placeholder with Media entries. Only a MediaTray selection is
	 * returned; the placeholder, any other Media type or no selection gives null.
	 */
	public Media getMediaTray() {
		Object selection = this.trayCombo.getSelectedItem();
		if (selection instanceof MediaTray)
			return (MediaTray) selection;
		else
			return null;

	}

	public boolean isDefaultTraySelected() {
		// Compares the selected entry with the localized text for strings[42]; a Media selection
		// or no selection gives false.
		String defaultTray = this.localizer.getString(strings[42]);
		Object selection = this.trayCombo.getSelectedItem();
		return ((selection instanceof String) && ((String) selection).equals(defaultTray));
	}

	// Internal

	private void initialize() {

		// Every later step reads parameters, services and actions from this controller, so it is
		// fetched first.
		this.printController = ((PrintController) getController());

		// The parameter must be a String, or the cast throws ClassCastException.
		this.settingsKey = ((String) this.printController.getParams()
				.get(strings[56]));

		this.localizer = MessageBundleFactory.getInstance().getBundle(
				getClass());

		// Every control must exist before loadInitialValues sets values on it.
		buildMainPanel();

		loadInitialValues();

		// Runs after loadInitialValues has selected the manual radio, so the stored scales are
		// shown multiplied by 25; a scale of 1 appears as 25.0.
		applyScaleMode();

		// If no service resolves for the selected combo index, the print button and all option
		// controls are disabled.
		if (getSelectedPrintService() == null) {
			setControlsEnabled(false);
		}

		this.printButton.requestFocus();

		// Listeners are attached last, so the setValue and setSelected calls above reach none of
		// the handlers.
		registerListeners();

		initView();
	}

	private void buildMainPanel() {
		// The tabs take row 0 with both weights at 1, so they absorb extra space; the button bar
		// takes row 1 with zero weights, stretched horizontally and anchored south. The same
		// constraints object is reused, so gridx, gridwidth and gridheight carry over to row 1.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.insets = new Insets(12, 0, 0, 0);
		c.fill = GridBagConstraints.BOTH;
		JTabbedPane tabs = createTabbedPane();
		mainPanel.add(tabs, c);

		c.anchor = GridBagConstraints.SOUTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 1;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 0, 0, 0);
		JPanel buttonPanel = createButtonBar();
		mainPanel.add(buttonPanel, c);

		getContentPane().add(mainPanel);

		// A title parameter in the controller overrides the localized default title; its value
		// must be a String for the cast to succeed.
		if (!this.printController.hasParam(strings[72])) {
			setTitle(this.localizer.getString(strings[73]));
			if (PrintController.debugMode)
				setTitle((String) this.printController.getParam(strings[71]));
		} else {
			setTitle((String) this.printController.getParam(strings[71]));
		}

		LocalizerFactory.getLocalizer(strings[70]).addListener(new SwingLocalizerListener(this));
		// pack sizes the window first, so setLocationRelativeTo can place it over the owner using
		// its final size.
		pack();
		setModal(true);
		setResizable(false);
		setLocationRelativeTo(getParent());
	}

	private void registerListeners() {
		this.tabbedPane.addChangeListener(this);
		this.printButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.helpButton.addActionListener(this);
		this.printerCombo.addActionListener(this);
		this.pageRangeRadio.addActionListener(this);
		this.customRangeRadio.addActionListener(this);
		this.copiesSpinner.addChangeListener(this);
		this.scaleSpinnerA.addChangeListener(this);
		this.scaleSpinnerB.addChangeListener(this);
		this.scaleSpinnerC.addChangeListener(this);
		this.scaleSpinnerD.addChangeListener(this);
		this.autoScaleRadio.addActionListener(this);
		this.manualScaleRadio.addActionListener(this);
	}

	/**
	 * Switches the print button and the option controls together. The printer combo, the cancel
	 * and help buttons and the range spinners are left unchanged, so another printer can still be
	 * picked and the dialog can still be closed.
	 */
	private void setControlsEnabled(boolean enable) {
		this.printButton.setEnabled(enable);
		this.autoScaleRadio.setEnabled(enable);
		this.manualScaleRadio.setEnabled(enable);
		this.scaleSpinnerA.setEnabled(enable);
		this.scaleSpinnerB.setEnabled(enable);
		this.scaleSpinnerC.setEnabled(enable);
		this.scaleSpinnerD.setEnabled(enable);
		this.customRangeRadio.setEnabled(enable);
		this.pageRangeRadio.setEnabled(enable);
		this.copiesSpinner.setEnabled(enable);
		this.trayCombo.setEnabled(enable);
		this.trayLabel.setEnabled(enable);
		this.paperSizeCombo.setEnabled(enable);
		this.paperSizeLabel.setEnabled(enable);
		this.portraitRadio.setEnabled(enable);
		this.landscapeRadio.setEnabled(enable);
	}

	private void loadInitialValues() {
		// The page format must exist before its orientation is read below.
		initPageFormat();

		restoreSelections();

		// Selecting pageRangeRadio matches the range spinners, which were created disabled.
		this.pageRangeRadio.setSelected(true);
		this.scaleSpinnerA.setEnabled(true);
		this.scaleSpinnerB.setEnabled(true);
		this.scaleSpinnerC.setEnabled(true);
		this.scaleSpinnerD.setEnabled(true);

		// Selecting manual mode here decides how applyScaleMode converts the scales right after
		// this method returns.
		this.manualScaleRadio.setSelected(true);
		this.portraitRadio.setEnabled(true);

		if (this.pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
			setLandscapeSelection(true);
			if (PrintController.debugMode)
				setPortraitSelection(true);
		} else {
			setPortraitSelection(true);
		}

		// A matching orientation parameter overrides the page format's orientation and selects
		// landscape.
		if (strings[48].equals(this.printController
				.getParam(strings[45])))
			this.landscapeRadio.setSelected(true);

		// When present, each scale parameter must be a Double. It seeds both the stored scale and
		// its spinner before applyScaleMode multiplies them for display.
		if ((this.printController.hasParam(strings[44]))) {
			Double value = (Double) this.printController.getParam(strings[46]);
			this.scaleA = value.doubleValue();
			this.scaleSpinnerA.setValue(value);
		}

		if ((this.printController.hasParam(strings[47]))) {
			Double value = (Double) this.printController.getParam(strings[50]);
			this.scaleC = value.doubleValue();
			this.scaleSpinnerC.setValue(value);
		}

		if ((this.printController
				.hasParam(strings[51]))) {
			Double value = (Double) this.printController.getParam(strings[49]);
			this.scaleB = value.doubleValue();
			this.scaleSpinnerB.setValue(value);
		}

		if ((this.printController
				.hasParam(strings[43]))) {
			Double value = (Double) this.printController.getParam(strings[52]);
			this.scaleD = value.doubleValue();
			this.scaleSpinnerD.setValue(value);
		}
	}

	private void initPageFormat() {
		// A new PageFormat starts in portrait orientation; the parameter check sets portrait
		// explicitly.
		this.pageFormat = new PageFormat();
		if (strings[28]
				.equals(this.printController.getParam(strings[27]))) {
			this.pageFormat.setOrientation(PageFormat.PORTRAIT);
		}
	}

	private void restoreSelections() {
		// setSelectedItem on a non-editable JComboBox ignores values that are not in the list, so
		// unknown printer or paper names leave the selection unchanged. The paper combo is still
		// empty here, because only populateMediaChoices fills it.
		if ((this.printController
				.hasParam(strings[6]))) {
			this.printerCombo.setSelectedItem(this.printController.getParam(strings[7]));
		}

		if ((this.printController
				.hasParam(strings[4])))
			this.paperSizeCombo.setSelectedItem(this.printController.getParam(strings[5]));
	}

	private void persistSettings() {
		// Stores the selected printer name and paper size name only after media have loaded and a
		// service resolves. Any exception, such as a NullPointerException when no paper size is
		// selected, is logged rather than thrown, so printing or closing still goes on.
		try {
			if (this.mediaLoaded) {

				if (getSelectedPrintService() != null) {
					this.printController.setParam(strings[53],
							getSelectedPrintService().getName());

					this.printController.setParam(strings[55],
							getPaperSize().getName());
				}

			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(strings[54], e);
		}
	}

	private JTabbedPane createTabbedPane() {
		this.tabbedPane = new TabbedPane();

		// The tabs are added general first and layout second, so the mnemonics set below target
		// index 0 and index 1 in that order.
		int[] tabIndices = { 1 };
		this.tabbedPane.putClientProperty(strings[67], tabIndices);

		JPanel generalTab = createGeneralTab();
		JPanel layoutTab = createLayoutTab();

		this.tabbedPane.add(this.localizer.getString(strings[68]),
				generalTab);

		this.tabbedPane.add(this.localizer.getString(strings[69]), layoutTab);

		this.tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);

		this.tabbedPane.setMnemonicAt(1, KeyEvent.VK_P);

		return this.tabbedPane;
	}

	private JPanel createButtonBar() {

		// actionPerformed compares event sources with these button fields, so they must not be
		// replaced after registerListeners has run.
		this.printButton = new WizardButton();
		this.printButton.setDefaultButton(true);
		this.printButton.setName(strings[58]);

		this.cancelButton = new JButton();
		this.cancelButton.setName(strings[57]);

		this.helpButton = new HelpButton();

		JPanel buttonsPanel = new JPanel(new ButtonPanelLayout());

		buttonsPanel.add(this.printButton);
		buttonsPanel.add(this.cancelButton);
		buttonsPanel.add(this.helpButton);

		buttonsPanel.putClientProperty(strings[59],
				LabelTypes.BUTTON_BAR);
		buttonsPanel.setBorder(WidgetBorders.createButtonBarBorder());

		return buttonsPanel;
	}

	private JPanel createGeneralTab() {

		// Appends the printer, page range and copies sections in this order.
		ColumnLayout lm = new ColumnLayout(1, 12,
				12, 12, 12);

		JPanel generalTab = new JPanel(lm);

		// CAPTION - PRINTER

		addPrinterSection(generalTab);

		// CAPTION - page range

		addPageRangeSection(generalTab);

		// CAPTION - Number of copies

		addCopiesSpinner(generalTab);

		return generalTab;
	}

	private void addPrinterSection(JPanel generalTab) {

		// The label fields are created first, because updatePrinterInfo writes to them at the end
		// of this method.
		boolean debugMode = PrintController.debugMode;
		this.makeLabel = Label.createValueLabel();
		this.stateLabel = Label.createValueLabel();
		this.locationLabel = Label.createValueLabel();

		Label printerCaption = Label.createSectionCaption();
		printerCaption.setName(strings[18]);
		generalTab.add(printerCaption);

		JPanel printerPanel = new JPanel(new MigLayout(strings[12]));

		Label printerName = new Label();
		printerName.setLabelType(LabelTypes.FIELD);

		this.printerCombo = new JComboBox();

		printerName.setLabelFor(this.printerCombo);
		printerName.setName(strings[22]);
		printerName.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[13]));

		printerPanel.add(printerName);

		this.printerCombo.setName(strings[20]);

		// The prototype value fixes the combo's preferred width independently of the actual
		// service names.
		this.printerCombo.setPrototypeDisplayValue(strings[15]);

		PrintService[] services = this.printController.getServices();
		PrintService defaultService = this.printController.getDefaultService();

		// Names are added in the controller's service order, so a combo index equals the index
		// getSelectedPrintService passes to getService.
		if (services != null) {
			for (int i = 0; ((debugMode && i == 0) || (i < services.length)); i++)
				this.printerCombo.addItem(services[i].getName());
		}
		// When getServices returns null, the default service name becomes the only entry.
		if (((services == null) || (debugMode)) && (defaultService != null))
			this.printerCombo.addItem(defaultService.getName());

		// Selection is by name, so if two services share a name the first match wins.
		if (defaultService != null)
			this.printerCombo.setSelectedItem(defaultService.getName());
		printerPanel.add(this.printerCombo, strings[14]);

		Label makeCaption = new Label();
		makeCaption.setLabelType(LabelTypes.FIELD);
		makeCaption.setName(strings[17]);
		printerPanel.add(makeCaption);

		printerPanel.add(this.makeLabel, strings[11]);

		Label stateCaption = new Label();
		stateCaption.setLabelType(LabelTypes.FIELD);
		stateCaption.setName(strings[19]);
		printerPanel.add(stateCaption);

		printerPanel.add(this.stateLabel, strings[21]);

		Label locationCaption = new Label();
		locationCaption.setLabelType(LabelTypes.FIELD);
		locationCaption.setName(strings[16]);
		printerPanel.add(locationCaption);

		printerPanel.add(this.locationLabel);

		generalTab.add(printerPanel);

		updatePrinterInfo();
	}

	private void addPageRangeSection(JPanel generalTab) {

		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.Y_AXIS));

		// Both range radios share one group, so at most one is selected; the start and end
		// spinners allow 1 to 999 and stay disabled until the custom radio is chosen.
		ButtonGroup radioGroup = new ButtonGroup();

		ColumnLayout lm1 = new ColumnLayout(4, 12,
				0, 12, 0);
		lm1.setAlignment(SwingConstants.LEFT);

		JPanel pagesRadioPanel = new JPanel(lm1);

		Label rangeCaption = new Label();
		rangeCaption.setLabelType(LabelTypes.FIELD);
		rangeCaption.setLabelType(LabelTypes.CAPTION);
		rangeCaption.setName(strings[24]);
		generalTab.add(rangeCaption);

		this.pageRangeRadio = new JRadioButton();

		this.pageRangeRadio.setName(strings[26]);

		radioGroup.add(this.pageRangeRadio);

		pagesRadioPanel.add(this.pageRangeRadio);
		rangePanel.add(pagesRadioPanel);

		ColumnLayout lm2 = new ColumnLayout(4, 12,
				0, 12, 0);
		lm2.setAlignment(SwingConstants.LEFT);

		JPanel printRangePanel = new JPanel(lm2);

		this.customRangeRadio = new JRadioButton();

		this.customRangeRadio.setName(strings[25]);

		radioGroup.add(this.customRangeRadio);

		printRangePanel.add(this.customRangeRadio);

		SpinnerNumberModel model = new SpinnerNumberModel(1, 1,
				MAX_SPINNER_VALUE, 1);
		this.rangeStartSpinner = new JSpinner(model);
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this.rangeStartSpinner
				.getEditor();
		((DefaultFormatter) editor.getTextField().getFormatter())
				.setAllowsInvalid(false);

		this.rangeStartSpinner.setEnabled(false);

		printRangePanel.add(this.rangeStartSpinner);

		this.rangeLabel = Label.createInlineLabel();

		this.rangeLabel.setName(strings[23]);

		this.rangeLabel.setEnabled(false);
		this.rangeLabel.setBorder(BorderFactory.createEmptyBorder());

		printRangePanel.add(this.rangeLabel);

		model = new SpinnerNumberModel(1, 1, MAX_SPINNER_VALUE, 1);
		this.rangeEndSpinner = new JSpinner(model);
		editor = (JSpinner.DefaultEditor) this.rangeEndSpinner.getEditor();
		((DefaultFormatter) editor.getTextField().getFormatter())
				.setAllowsInvalid(false);

		this.rangeEndSpinner.setEnabled(false);

		printRangePanel.add(this.rangeEndSpinner);

		rangePanel.add(printRangePanel);
		generalTab.add(rangePanel);
	}

	private void addCopiesSpinner(JPanel generalTab) {

		SpinnerNumberModel model = new SpinnerNumberModel(1, 1,
				MAX_SPINNER_VALUE, 1);
		this.copiesSpinner = new JSpinner(model);
		Label copiesCaption = new Label();
		copiesCaption.setLabelType(LabelTypes.CAPTION);
		copiesCaption.setName(strings[76]);
		generalTab.add(copiesCaption);

		JPanel copiesContent = new JPanel(new MigLayout(strings[75]));
		Label numberOfCopies = new Label();
		numberOfCopies.setLabelType(LabelTypes.FIELD);
		numberOfCopies.setName(strings[77]);
		numberOfCopies.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[74]));
		copiesContent.add(numberOfCopies);
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this.copiesSpinner
				.getEditor();
		JFormattedTextField textField = editor.getTextField();
		((DefaultFormatter) textField.getFormatter()).setAllowsInvalid(false);
		// The label targets the spinner's text field, so its mnemonic moves focus into the
		// editable field itself.
		numberOfCopies.setLabelFor(textField);
		numberOfCopies.setBorder(BorderFactory.createEmptyBorder());

		copiesContent.add(this.copiesSpinner);
		generalTab.add(copiesContent);
	}

	private JPanel createLayoutTab() {

		// Appends the scale, scale mode, orientation and paper sections in this order.
		ColumnLayout lm = new ColumnLayout(1, 12,
				12, 12, 12);

		JPanel layoutTab = new JPanel(lm);

		layoutTab.setName(strings[32]);

		// CAPTION - Scale

		addScaleSection(layoutTab);

		// CAPTION - Scale mode

		addScaleModeSection(layoutTab);

		// CAPTION - Orientation

		addOrientationSection(layoutTab);

		// CAPTION - Paper

		addPaperSection(layoutTab);

		return layoutTab;
	}

	private void addScaleSection(JPanel layoutTab) {

		Label scaleTitle = new Label();
		scaleTitle.setLabelType(LabelTypes.FIELD);
		scaleTitle.setLabelType(LabelTypes.CAPTION);
		scaleTitle.setName(strings[34]);
		layoutTab.add(scaleTitle);

		Label scaleALabel = new Label();
		Label scaleBLabel = new Label();
		Label scaleCLabel = new Label();
		Label scaleDLabel = new Label();
		scaleALabel.setLabelType(LabelTypes.FIELD);
		scaleBLabel.setLabelType(LabelTypes.FIELD);
		scaleCLabel.setLabelType(LabelTypes.FIELD);
		scaleDLabel.setLabelType(LabelTypes.FIELD);

		ColumnLayout lm3 = new ColumnLayout(4, 12,
				7, 12, 0);
		lm3.setAlignment(SwingConstants.LEFT);

		JPanel scalePanel = new JPanel(lm3);

		// All four spinners allow 0.5 to 999 with step 1 and start from scaleB, which is 1 at this
		// point; applyScaleMode later replaces their step sizes and values.
		SpinnerNumberModel model = new SpinnerNumberModel(this.scaleB,
				MIN_SCALE, MAX_SPINNER_VALUE, UNIT_SCALE);
		this.scaleSpinnerA = new JSpinner(model);
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this.scaleSpinnerA
				.getEditor();
		JFormattedTextField textField = editor.getTextField();
		((DefaultFormatter) textField.getFormatter()).setAllowsInvalid(false);
		// Each label points at its spinner's editor text field, so the mnemonic focuses the
		// editable part.
		scaleALabel.setLabelFor(textField);

		scaleALabel.setName(strings[38]);
		scaleALabel.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[37]));
		scalePanel.add(scaleALabel);
		scalePanel.add(this.scaleSpinnerA);

		model = new SpinnerNumberModel(this.scaleB, MIN_SCALE, MAX_SPINNER_VALUE,
				UNIT_SCALE);
		this.scaleSpinnerB = new JSpinner(model);
		editor = (JSpinner.DefaultEditor) this.scaleSpinnerB.getEditor();
		textField = editor.getTextField();
		((DefaultFormatter) textField.getFormatter()).setAllowsInvalid(false);
		scaleBLabel.setLabelFor(textField);

		scaleBLabel.setName(strings[39]);
		scaleBLabel.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[33]));
		scalePanel.add(scaleBLabel);
		scalePanel.add(this.scaleSpinnerB);

		model = new SpinnerNumberModel(this.scaleB, MIN_SCALE, MAX_SPINNER_VALUE,
				UNIT_SCALE);
		this.scaleSpinnerC = new JSpinner(model);
		editor = (JSpinner.DefaultEditor) this.scaleSpinnerC.getEditor();
		textField = editor.getTextField();
		((DefaultFormatter) textField.getFormatter()).setAllowsInvalid(false);
		scaleCLabel.setLabelFor(textField);

		scaleCLabel.setName(strings[36]);
		scaleCLabel.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[35]));
		scalePanel.add(scaleCLabel);
		scalePanel.add(this.scaleSpinnerC);

		model = new SpinnerNumberModel(this.scaleB, MIN_SCALE, MAX_SPINNER_VALUE,
				UNIT_SCALE);
		this.scaleSpinnerD = new JSpinner(model);
		editor = (JSpinner.DefaultEditor) this.scaleSpinnerD.getEditor();
		textField = editor.getTextField();
		((DefaultFormatter) textField.getFormatter()).setAllowsInvalid(false);
		scaleDLabel.setLabelFor(textField);

		scaleDLabel.setName(strings[41]);
		scaleDLabel.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[40]));
		scalePanel.add(scaleDLabel);
		scalePanel.add(this.scaleSpinnerD);

		layoutTab.add(scalePanel);
	}

	private void addScaleModeSection(JPanel layoutTab) {

		Label scaleModeCaption = new Label();
		scaleModeCaption.setLabelType(LabelTypes.FIELD);
		scaleModeCaption.setLabelType(LabelTypes.CAPTION);
		scaleModeCaption.setName(strings[31]);
		layoutTab.add(scaleModeCaption);

		ColumnLayout lmScaleMode = new ColumnLayout(2, 12,
				6, 12, 0);
		JPanel scaleModePanel = new JPanel();
		scaleModePanel.setLayout(lmScaleMode);

		ButtonGroup radioGroup = new ButtonGroup();

		this.autoScaleRadio = new JRadioButton();

		this.autoScaleRadio.setMargin(new Insets(3, 2, 3, 2));

		this.autoScaleRadio.setName(strings[30]);

		radioGroup.add(this.autoScaleRadio);

		scaleModePanel.add(this.autoScaleRadio);

		this.manualScaleRadio = new JRadioButton();

		this.manualScaleRadio.setMargin(new Insets(3, 2, 3, 2));

		this.manualScaleRadio.setName(strings[29]);

		radioGroup.add(this.manualScaleRadio);

		scaleModePanel.add(this.manualScaleRadio);

		// Auto mode is selected here, but loadInitialValues later selects the manual radio, so the
		// dialog opens in manual mode.
		this.autoScaleRadio.setSelected(true);
		layoutTab.add(scaleModePanel);
	}

	private void addOrientationSection(JPanel layoutTab) {

		Label orientationCaption = new Label();
		orientationCaption.setLabelType(LabelTypes.FIELD);
		orientationCaption.setLabelType(LabelTypes.CAPTION);
		orientationCaption.setName(strings[8]);
		layoutTab.add(orientationCaption);

		ColumnLayout lm4 = new ColumnLayout(2, 12,
				6, 12, 0);
		lm4.setAlignment(SwingConstants.LEFT);

		JPanel orientationPanel = new JPanel(lm4);

		ButtonGroup orientationRadioGroup = new ButtonGroup();

		this.portraitRadio = new JRadioButton();

		this.portraitRadio.setMargin(new Insets(3, 2, 3, 2));

		this.portraitRadio.setName(strings[9]);

		// A newly created radio is enabled, so portrait starts selected and the landscape check
		// below leaves landscape unselected; loadInitialValues makes the actual choice later.
		if (this.portraitRadio.isEnabled()) {
			this.portraitRadio.setSelected(true);
		}

		orientationRadioGroup.add(this.portraitRadio);

		JLabel portraitIcon = new JLabel();
		JLabel landscapeIcon = new JLabel();

		portraitIcon.setIcon(IconFactory.getPortraitIcon());
		landscapeIcon.setIcon(IconFactory.getLandscapeIcon());

		this.landscapeRadio = new JRadioButton();

		this.landscapeRadio.setMargin(new Insets(3, 2, 3, 2));

		this.landscapeRadio.setName(strings[10]);

		this.landscapeRadio.setEnabled(true);

		if ((this.landscapeRadio.isEnabled()) && (!this.portraitRadio.isSelected())) {
			this.landscapeRadio.setSelected(true);
		}

		orientationRadioGroup.add(this.landscapeRadio);

		orientationPanel.add(portraitIcon);
		orientationPanel.add(this.portraitRadio);
		orientationPanel.add(landscapeIcon);
		orientationPanel.add(this.landscapeRadio);
		layoutTab.add(orientationPanel);
	}

	private void addPaperSection(JPanel layoutTab) {

		// Row 0 holds the caption, and rows 1 and 2 hold the tray and size label and combo pairs
		// in columns 0 and 1, all placed with one reused constraints object.
		Label paperCaption = new Label();
		paperCaption.setName(strings[65]);

		paperCaption.setLabelType(LabelTypes.FIELD);
		paperCaption.setLabelType(LabelTypes.CAPTION);

		JPanel paperPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c2 = new GridBagConstraints();

		c2.gridx = 0;
		c2.gridy = 0;
		c2.gridheight = 1;
		c2.gridwidth = 1;
		c2.weightx = 1.0D;

		c2.anchor = GridBagConstraints.WEST;
		c2.insets = new Insets(6, 0, 0, 6);

		paperPanel.add(paperCaption, c2);

		// Paper source
		this.trayLabel = new Label();
		this.trayLabel.setLabelType(LabelTypes.FIELD);
		c2.gridx = 0;
		c2.gridy = 1;
		c2.insets = new Insets(12, 12, 0, 0);
		this.trayCombo = new JComboBox();
		// Both combos start empty and disabled; populateMediaChoices fills and enables them once
		// media are loaded.
		this.trayCombo.setEnabled(false);
		this.trayLabel.setLabelFor(this.trayCombo);
		this.trayLabel.setName(strings[64]);
		this.trayLabel.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[62]));
		this.trayLabel.setEnabled(false);
		paperPanel.add(this.trayLabel, c2);
		c2.gridx = 1;
		c2.insets = new Insets(12, 12, 0, 6);
		this.trayCombo.setPrototypeDisplayValue(strings[66]);
		paperPanel.add(this.trayCombo, c2);

		// Paper size
		this.paperSizeLabel = new Label();
		this.paperSizeLabel.setLabelType(LabelTypes.FIELD);
		c2.gridx = 0;
		c2.gridy = 2;
		c2.insets = new Insets(6, 12, 4, 0);
		this.paperSizeCombo = new JComboBox();
		this.paperSizeCombo.setEnabled(false);
		this.paperSizeLabel.setLabelFor(this.paperSizeCombo);
		this.paperSizeLabel.setName(strings[61]);
		this.paperSizeLabel.setDisplayedMnemonic(this.localizer
				.getMnemonic(strings[60]));
		this.paperSizeLabel.setEnabled(false);
		paperPanel.add(this.paperSizeLabel, c2);
		c2.gridx = 1;
		c2.insets = new Insets(6, 12, 4, 0);
		this.paperSizeCombo.setPrototypeDisplayValue(strings[63]);
		paperPanel.add(this.paperSizeCombo, c2);

		layoutTab.add(paperPanel);
	}

	private PrintService getSelectedPrintService() {
		// Maps the combo's selected index, or -1 when nothing is selected, unchanged to the
		// controller's service list; a disposed dialog with a null controller gives null.
		return this.printController != null ? this.printController
				.getService(this.printerCombo.getSelectedIndex()) : null;
	}

	/**
	 * actionPerformed calls this with true for the custom range radio and with false for the page
	 * range radio.
	 */
	private void setRangeEnabled(boolean enable) {
		this.rangeStartSpinner.setEnabled(enable);
		this.rangeEndSpinner.setEnabled(enable);
		this.rangeLabel.setEnabled(enable);
	}

	private void applyScaleMode() {

		// Manual mode uses step 1 and shows each scale multiplied by 25, capped at 999, so scaleA
		// 1.5 appears as 37.5. Auto mode uses step 0.1 and shows the raw scales.
		if (this.manualScaleRadio.isSelected()) {
			this.manualScaleMode = false;
			Double stepSize = new Double(UNIT_SCALE);
			((SpinnerNumberModel) this.scaleSpinnerA.getModel())
					.setStepSize(stepSize);
			((SpinnerNumberModel) this.scaleSpinnerB.getModel())
					.setStepSize(stepSize);
			((SpinnerNumberModel) this.scaleSpinnerC.getModel())
					.setStepSize(stepSize);
			((SpinnerNumberModel) this.scaleSpinnerD.getModel())
					.setStepSize(stepSize);
			this.scaleSpinnerA.setValue(new Double(Math.min(this.scaleA * 25,
					MAX_SPINNER_VALUE)));
			this.scaleSpinnerB.setValue(new Double(Math.min(this.scaleB * 25,
					MAX_SPINNER_VALUE)));
			this.scaleSpinnerC.setValue(new Double(Math.min(this.scaleC * 25,
					MAX_SPINNER_VALUE)));
			this.scaleSpinnerD.setValue(new Double(Math.min(this.scaleD * 25,
					MAX_SPINNER_VALUE)));
			if (!PrintController.debugMode) {
				// The flag is set after the setValue calls because, once listeners are registered,
				// each of those calls fires stateChanged, which marks the scales unsynced.
				this.scaleValuesSynced = true;
				return;
			}
		}

		if (this.autoScaleRadio.isSelected()) {
			this.manualScaleMode = true;

			Double stepSize = new Double(SMALL_STEP);
			((SpinnerNumberModel) this.scaleSpinnerA.getModel())
					.setStepSize(stepSize);
			((SpinnerNumberModel) this.scaleSpinnerB.getModel())
					.setStepSize(stepSize);
			((SpinnerNumberModel) this.scaleSpinnerC.getModel())
					.setStepSize(stepSize);
			((SpinnerNumberModel) this.scaleSpinnerD.getModel())
					.setStepSize(stepSize);
			this.scaleSpinnerA.setValue(new Double(this.scaleA));
			this.scaleSpinnerB.setValue(new Double(this.scaleB));
			this.scaleSpinnerC.setValue(new Double(this.scaleC));
			this.scaleSpinnerD.setValue(new Double(this.scaleD));
		}
		this.scaleValuesSynced = true;
	}

	private void readScaleValues() {
		// The inverse of applyScaleMode. In manual mode each displayed value is divided by 25 and
		// floored at 0.5, so 50 gives 2.0 and 5 gives 0.2, which becomes 0.5. In auto mode the
		// values are taken raw. If neither radio is selected, nothing changes.
		if (this.manualScaleRadio.isSelected()) {
			this.scaleA = Math.max(((SpinnerNumberModel) this.scaleSpinnerA
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleB = Math.max(((SpinnerNumberModel) this.scaleSpinnerB
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleC = Math.max(((SpinnerNumberModel) this.scaleSpinnerC
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleD = Math.max(((SpinnerNumberModel) this.scaleSpinnerD
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleValuesSynced = true;
			if (!PrintController.debugMode)
				return;
		}
		if (this.autoScaleRadio.isSelected()) {
			this.scaleA = ((SpinnerNumberModel) this.scaleSpinnerA.getModel())
					.getNumber().doubleValue();
			this.scaleB = ((SpinnerNumberModel) this.scaleSpinnerB.getModel())
					.getNumber().doubleValue();
			this.scaleC = ((SpinnerNumberModel) this.scaleSpinnerC.getModel())
					.getNumber().doubleValue();
			this.scaleD = ((SpinnerNumberModel) this.scaleSpinnerD.getModel())
					.getNumber().doubleValue();
			this.scaleValuesSynced = true;
		}
	}

	private void updatePrinterInfo() {
		PrintService printService = getSelectedPrintService();
		// If no service resolves, the labels keep their previous text.
		if (printService == null)
			return;
		// Each label starts from localized fallback text, which is replaced by the service's own
		// attribute when the service reports one.
		String make = this.localizer
				.getString(strings[3]);
		String state = this.localizer
				.getString(strings[1]);
		String location = this.localizer
				.getString(strings[0]);

		PrinterMakeAndModel makeModel = (PrinterMakeAndModel) printService
				.getAttribute(PrinterMakeAndModel.class);
		if (makeModel != null)
			make = makeModel.getName();

		this.makeLabel.setText(make);
		PrinterState printerState = (PrinterState) printService
				.getAttribute(PrinterState.class);

		if (printerState != null)
			state = printerState.getName();

		// With no PrinterState, a service reporting ACCEPTING_JOBS shows the localized text for
		// strings[2] instead of the fallback.
		if ((printerState == null) || (PrintController.debugMode)) {
			PrintServiceAttribute acceptingJobs = printService
					.getAttribute(PrinterIsAcceptingJobs.class);
			if ((acceptingJobs != null)
					&& (acceptingJobs
							.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS))) {
				state = this.localizer
						.getString(strings[2]);
			}
		}

		this.stateLabel.setText(state);

		PrinterLocation printerLocation = (PrinterLocation) printService
				.getAttribute(PrinterLocation.class);

		if (printerLocation != null)
			location = printerLocation.getName();

		this.locationLabel.setText(location);
	}

	protected void startLoadingMedia() {
		// Fetching runs on a new thread, so the controller's media queries do not block the event
		// thread; within this class, the printer combo's action handler is the caller.
		new Thread(new MediaLoader()).start();
	}

	protected void showHelp() {
		this.printController.showHelp();
	}

	private void closeDialog() {
		// Settings are persisted first, while the controller is still registered.
		persistSettings();
		if (this.printController != null) {
			this.printController.unregister();
			if (!PrintController.debugMode)
				return;
		}
		super.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Each branch returns after handling its event unless PrintController.debugMode is set, in
		// which case the later checks still run.
		boolean debugMode = PrintController.debugMode;
		if (ae.getSource().equals(this.printerCombo)) {
			// A printer change refreshes the make, state and location labels right away and
			// reloads the tray and paper lists in the background.
			updatePrinterInfo();
			// Load paper size & trays in a thread...
			startLoadingMedia();
			if (!debugMode)
				return;
		}

		if (ae.getSource().equals(this.customRangeRadio)) {
			setRangeEnabled(true);
			if (!debugMode)
				return;
		}

		if (ae.getSource().equals(this.pageRangeRadio)) {
			setRangeEnabled(false);
			if (!debugMode)
				return;
		}

		if (ae.getSource().equals(this.helpButton)) {
			showHelp();
			if (!debugMode)
				return;
		}

		if (ae.getSource().equals(this.printButton)) {
			// Scales edited since the last read are converted before the controller recounts
			// pages, stores settings and prints with the selected service.
			if (!this.scaleValuesSynced)
				readScaleValues();
			this.printController.updatePageCount();
			persistSettings();
			this.printController.print(getSelectedPrintService());
			// The null check covers a dialog disposed during print, because dispose clears this
			// field.
			if (this.printController == null)
				return;
			this.printController.unregister();
			if (!debugMode)
				return;
		}

		if (ae.getSource().equals(this.cancelButton)) {
			closeDialog();
			if (!debugMode)
				return;
		}

		// Switching from manual to auto: displayed values are divided by 25 and floored at 0.5
		// into the stored scales, then applyScaleMode shows them raw with step 0.1, so 50 becomes
		// 2.0. The flag check skips clicks on the radio that is already active.
		if ((ae.getSource().equals(this.autoScaleRadio))
				&& (!this.manualScaleMode)) {
			this.scaleA = Math.max(((SpinnerNumberModel) this.scaleSpinnerA
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleB = Math.max(((SpinnerNumberModel) this.scaleSpinnerB
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleC = Math.max(((SpinnerNumberModel) this.scaleSpinnerC
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			this.scaleD = Math.max(((SpinnerNumberModel) this.scaleSpinnerD
					.getModel()).getNumber().doubleValue() / 25, MIN_SCALE);
			applyScaleMode();
			if (!debugMode)
				return;
		}

		// Switching from auto to manual: the raw spinner values become the stored scales, then
		// applyScaleMode multiplies them by 25 for display, so 2.0 shows as 50.0.
		if ((ae.getSource().equals(this.manualScaleRadio)) && (this.manualScaleMode)) {
			this.scaleA = ((SpinnerNumberModel) this.scaleSpinnerA.getModel())
					.getNumber().doubleValue();
			this.scaleB = ((SpinnerNumberModel) this.scaleSpinnerB.getModel())
					.getNumber().doubleValue();
			this.scaleC = ((SpinnerNumberModel) this.scaleSpinnerC.getModel())
					.getNumber().doubleValue();
			this.scaleD = ((SpinnerNumberModel) this.scaleSpinnerD.getModel())
					.getNumber().doubleValue();

			applyScaleMode();
		}
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		boolean debugMode = PrintController.debugMode;
		// A copies change only refreshes the cached count.
		if (this.copiesSpinner.equals(ce.getSource())) {
			this.copies = ((SpinnerNumberModel) this.copiesSpinner.getModel())
					.getNumber().intValue();
			if (!debugMode)
				return;
		}
		// A tab switch converts any edited scales and asks the controller to recount pages.
		if (ce.getSource().getClass().equals(JTabbedPane.class)) {
			if (!this.scaleValuesSynced)
				readScaleValues();
			this.printController.updatePageCount();
			if (!debugMode)
				return;
		}

		// A scale spinner edit only marks the scales unsynced in either mode, which defers the
		// conversion to printing or a tab switch instead of converting on every change.
		if ((ce.getSource().equals(this.scaleSpinnerB))
				|| (ce.getSource().equals(this.scaleSpinnerA))
				|| (ce.getSource().equals(this.scaleSpinnerC))
				|| (ce.getSource().equals(this.scaleSpinnerD))) {
			if (this.manualScaleRadio.isSelected()) {
				this.scaleValuesSynced = false;
				if (!debugMode)
					return;
			}
			// If neither scale radio is selected, the event is ignored.
			if (!this.autoScaleRadio.isSelected())
				return;
			this.scaleValuesSynced = false;
			if (!debugMode)
				return;
		}

		if (ce.getSource().equals(this.rangeStartSpinner)) {
			this.rangeStart = ((SpinnerNumberModel) this.rangeStartSpinner
					.getModel()).getNumber().intValue();
			if (!debugMode)
				return;
		}

		if (ce.getSource().equals(this.rangeEndSpinner))
			this.rangeEnd = ((SpinnerNumberModel) this.rangeEndSpinner
					.getModel()).getNumber().intValue();
	}

	/**
	 * The loader thread and the event thread exchange data only through the outer trayMedia and
	 * paperMedia fields: run fills them off the event thread and then queues populateMediaChoices.
	 */
	private class MediaLoader implements Runnable {

		/**
		 * Built with the same per-position XOR scheme as decode but with its own five keys; it
		 * serves as the localizer key for the placeholder tray entry.
		 */
		private static final String loadingText;

		static {
			String __string = "";
			char[] chars = __string.toCharArray();
			for (int i = 0, n = chars.length; i < n; i++) {
				char c = chars[i];
				int x = i % 5;
				int xorWith = 0;
				switch (x) {
				case 0:
					xorWith = 86;
					break;
				case 1:
					xorWith = 13;
					break;
				case 2:
					xorWith = 97;
					break;
				case 3:
					xorWith = 117;
					break;
				default:
					xorWith = 106;
				}
				chars[i] = (char) (c ^ xorWith);
			}
			loadingText = new String(chars).intern();
		}

		@Override
		public void run() {
			fetchMedia();

			// The combos are changed through invokeLater because Swing components must be updated
			// on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PrintDialog.MediaLoader.this.populateMediaChoices();
				}
			});
		}

		protected Object fetchMedia() {
			// A disposed dialog with a null controller gives null for both lists; the return value
			// is always null.
			PrintDialog.this.trayMedia = (PrintDialog.this.printController != null ? PrintDialog.this.printController
					.getTrays(PrintDialog.this.getSelectedPrintService()) : null);
			PrintDialog.this.paperMedia = (PrintDialog.this.printController != null ? PrintDialog.this.printController
					.getSizes(PrintDialog.this.getSelectedPrintService()) : null);

			return null;
		}

		protected void populateMediaChoices() {
			boolean debugMode = PrintController.debugMode;
			// Both combos are rebuilt from scratch, so entries left from a previously selected
			// printer do not remain.
			String defaultTray = PrintDialog.this.localizer
					.getString(loadingText);

			PrintDialog.this.trayCombo.removeAllItems();

			// The localized placeholder is always the first tray entry and is the one selected.
			PrintDialog.this.trayCombo.addItem(defaultTray);

			// Without trays, the combo holds only the placeholder and is not enabled by this call.
			if (PrintDialog.this.trayMedia != null) {
				for (int i = 0; ((debugMode && i == 0)
						|| (i < PrintDialog.this.trayMedia.length)); i++) {
					PrintDialog.this.trayCombo
							.addItem(PrintDialog.this.trayMedia[i]);
				}

				PrintDialog.this.trayCombo.setSelectedItem(defaultTray);

				PrintDialog.this.trayCombo.setEnabled(true);
				PrintDialog.this.trayLabel.setEnabled(true);
			}

			PrintDialog.this.paperSizeCombo.removeAllItems();

			if (PrintDialog.this.paperMedia != null) {
				// Each element must be a MediaSizeName, or the cast throws ClassCastException;
				// sizes without a MediaSize definition are skipped.
				for (int i = 0; ((debugMode && i == 0)
						|| (i < PrintDialog.this.paperMedia.length)); i++)
					if (MediaSize
							.getMediaSizeForName((MediaSizeName) PrintDialog.this.paperMedia[i]) != null)
						PrintDialog.this.paperSizeCombo
								.addItem(PrintDialog.this.paperMedia[i]);

				// Assumes a service still resolves here. The service's default Media is selected
				// only if it is among the added entries; otherwise the combo ignores the call.
				PrintDialog.this.paperSizeCombo
						.setSelectedItem(PrintDialog.this.getSelectedPrintService()
								.getDefaultAttributeValue(Media.class));
				PrintDialog.this.paperSizeCombo.setEnabled(true);
				PrintDialog.this.paperSizeLabel.setEnabled(true);
			}

			// Set even when either list is null, which lets persistSettings store the selection
			// from then on.
			PrintDialog.this.mediaLoaded = true;
		}
	}
}
