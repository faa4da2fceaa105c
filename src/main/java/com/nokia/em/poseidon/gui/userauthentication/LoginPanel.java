/*
 * Swing form where the user enters a user name, a password and its confirmation, which the
 * controller validates. The constructor calls buildLayout and then initialize. buildLayout places
 * the fields, the info buttons, the status line, the progress view and the submit button. Each
 * edit passes through FilteredDocument, which limits length and characters, and then through the
 * document listeners, which refresh highlights, the submit button state and the status line.
 * submit asks the UserAuthenticationHandler for an AuthResult and shows a balloon on the failing
 * field. processEvent reacts to sending status, replay and hint events, and validation state is
 * kept as Boolean client properties on the fields.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.Model;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;
import com.nokia.em.poseidon.services.userauthentication.event.AuthenticationStatusEvent;
import com.nokia.em.poseidon.services.userauthentication.event.HintEvent;
import com.nokia.em.poseidon.services.userauthentication.event.ReplayAuthEvent;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.laf.LookAndFeelColors;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.balloon.Balloon;
import com.nokia.widgets.buttons.WizardButton;
import com.nokia.widgets.infotip.InfoTipButton;
import com.nokia.widgets.labels.FixedWidthLabel;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.LayoutConstraints;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.views.WidgetPercenter;
import com.nokia.widgets.text.InputField;
import com.nokia.widgets.text.PasswordField;
import com.nokia.widgets.text.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 *
 * Panel for entering user credentials.
 *
 */
public class LoginPanel extends ControllerPanel implements AuthenticationView, FocusListener, DocumentListener {

	/**
	 * Static switch shared by every instance and by FilteredDocument; when true, several methods
	 * take extra branches, for example the switch cases in submit and processEvent fall through
	 * instead of breaking.
	 */
	public static boolean alternateFlow;

	public static boolean checkFlag;

	/**
	 * Client property key that marks the confirmation field as rejected; submit sets it to true,
	 * edits to either password field reset it to false in FilteredDocument, and hasConfirmError
	 * reads it.
	 */
	protected static String invalidFieldKey;

	final LocaleNode messages;

	// logger
	private final Logger log;

	TextField usernameField;

	PasswordField passwordField;

	private PasswordField confirmPasswordField;

	private FixedWidthLabel hintLabel;

	private WidgetPanel contentPanel;

	private ProgressModel progressModel;

	private ProgressController progressController;

	private WizardButton submitButton;

	private Label statusLabel;

	private int defaultFontSize = 12;

	public static final String statusKey;

	/**
	 * Shows balloons, status messages and confirmation dialogs; setMessageFactory can replace it
	 * after construction.
	 */
	MessageFactory messageFactory;

	/**
	 * Buttons added through registerButtons; while any of them is pressed, focusLost does not
	 * submit.
	 */
	private final List<AbstractButton> buttons;

	/**
	 * User name from the last finished sending or replay; it stays null until then, so
	 * hasUsernameChanged reports a change at first.
	 */
	private String lastUsername;

	/**
	 * Keys restored by decode in the static initializer; lookupText indexes this array directly,
	 * so its argument must be 0 to 33.
	 */
	private static final String[] lookupStrings;

	private static String lookupText(int key) {
		return lookupStrings[key];
	}

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            the controller
	 */
	public LoginPanel(final Controller controller, boolean buildLayout) {
		// messages, log, messageFactory and buttons are assigned before buildLayout because
		// building the layout registers the localizer with messages, and listeners created there
		// use the other fields.
		super(controller);

		this.messages = MessageBundleFactory.getInstance().getBundle(getClass());
		this.log = Logger.getLogger(getClass());
		this.messageFactory = new MessageFactory();
		this.buttons = new ArrayList<AbstractButton>();

		// buildLayout must run before initialize, since initialize uses statusLabel and
		// progressModel, which buildLayout creates.
		buildLayout(buildLayout);
		initialize();

		this.log.debug(lookupText(33));
	}

	/**
	 * Returns the submit button.
	 * 
	 * @return the submit button
	 */
	public JButton getSubmitButton() {
		return submitButton;
	}

	/**
	 * Returns the user name field.
	 * 
	 * @return the user name field
	 */
	public TextField getUsernameField() {
		return usernameField;
	}

	/**
	 * Returns the password field.
	 * 
	 * @return the password field
	 */
	public PasswordField getPasswordField() {
		return passwordField;
	}

	/**
	 * Returns the password confirmation field.
	 * 
	 * @return the password confirmation field
	 */
	public PasswordField getConfirmPasswordField() {
		return confirmPasswordField;
	}

	/**
	 * Initializes UI states.
	 */
	protected void initialize() {
		// Resets the status line and sets a property on the progress model created by
		// createProgressView.
		clearStatus();

		progressModel.setProperty(lookupText(19), 2);
	}

	/**
	 * Builds the layout for this panel.
	 * 
	 * @param showSubmitButton
	 *            whether the submit button is added to the panel
	 */
	protected void buildLayout(boolean showSubmitButton) {
		// Layout and constraints
		boolean flow = alternateFlow;
		Insets insets = new Insets(9, 22, 3, 0);
		Insets insets2 = new Insets(3, 12, 3, 10);

		// Grid of rows: user name label, field and info button; password; confirmation; an
		// optional hint row; the status panel; and the submit button.
		setLayout(new GridBagLayout());
		LayoutConstraints gbc = new LayoutConstraints();
		gbc.setAnchor(GridBagConstraints.BASELINE_LEADING);

		// username label
		Label label = new Label();
		label.setName(lookupText(12));
		label.setLabelType(LabelTypes.FIELD);
		gbc.setGridX(0);
		gbc.nextRow();
		gbc.setInsets(new Insets(30, 22, 3, 12));
		add(label, gbc);

		// username field
		this.usernameField = new TextField(15);
		// No character ranges are given and allow is false, so no range is set and only the
		// maximum length from Authenticator restricts input.
		this.usernameField.setDocument(new FilteredDocument(this.usernameField, Authenticator.MAX_USERNAME, null, false));
		this.usernameField.setName(lookupText(17));
		// This panel listens to every edit, so typing refreshes highlights, the submit state and
		// the status line; its focus listener submits when the field loses focus.
		this.usernameField.addDocumentListener(this);
		this.usernameField.setMandatoryEntry(true);
		this.usernameField.addFocusListener(this);
		this.usernameField.addKeyListener(new UserNameKeyListener(this));
		label.setLabelFor(this.usernameField);
		gbc.nextColumn();
		gbc.setInsets(new Insets(24, 12, 3, 10));
		gbc.fillHorizontal();
		add(this.usernameField, gbc);

		// add info button
		InfoTipButton infoButton = new InfoTipButton();
		// A non-focusable button does not take focus when clicked, so opening the tip does not
		// cause focusLost on the field and does not submit.
		infoButton.setFocusable(false);
		infoButton.addActionListener(new UserNameInfoListener(this, infoButton));
		gbc.nextColumn();
		gbc.setInsets(new Insets(26, 0, 3, 26));
		add(infoButton, gbc);

		// password label
		label = new Label();
		label.setName(lookupText(7));
		label.setLabelType(LabelTypes.FIELD);
		gbc.setGridX(0);
		gbc.nextRow();
		gbc.setInsets(insets);
		gbc.fillNone();
		add(label, gbc);

		// password field
		passwordField = new PasswordField();
		passwordField.setColumns(30);
		passwordField.setDocument(new FilteredDocument(passwordField,
				Authenticator.MAX_PASSWORD, null, false));

		passwordField.setName(lookupText(16));
		passwordField.addDocumentListener(this);
		passwordField.setMandatoryEntry(true);
		passwordField.addFocusListener(this);
		passwordField.addKeyListener(new PasswordKeyListener(this));
		label.setLabelFor(passwordField);
		gbc.nextColumn();
		gbc.fillHorizontal();
		gbc.setInsets(insets2);
		add(passwordField, gbc);

		// add info button
		infoButton = new InfoTipButton();
		infoButton.setFocusable(false);
		infoButton.addActionListener(new PasswordInfoListener(this, infoButton));
		gbc.nextColumn();
		gbc.setInsets(new Insets(5, 0, 3, 26));
		add(infoButton, gbc);

		// password confirm
		label = new Label();
		label.setName(lookupText(10));
		label.setLabelType(LabelTypes.FIELD);
		gbc.setGridX(0);
		gbc.nextRow();
		gbc.fillNone();
		gbc.setInsets(insets);
		add(label, gbc);

		// confirmation field
		confirmPasswordField = new PasswordField();
		confirmPasswordField.setColumns(30);
		confirmPasswordField.setDocument(new FilteredDocument(confirmPasswordField,
				Authenticator.MAX_PASSWORD, null, false));

		confirmPasswordField.setName(lookupText(13));
		confirmPasswordField.addDocumentListener(this);
		confirmPasswordField.setMandatoryEntry(true);
		confirmPasswordField.addFocusListener(this);
		confirmPasswordField.addKeyListener(new ConfirmPasswordKeyListener(this));
		label.setLabelFor(confirmPasswordField);
		gbc.nextColumn();
		gbc.fillHorizontal();
		gbc.setInsets(insets2);
		add(confirmPasswordField, gbc);

		// hint label
		Label hintLabelLabel = new Label();
		hintLabelLabel.setName(lookupText(14));
		hintLabelLabel.setLabelType(LabelTypes.FIELD);

		// The hint label is always created, so ReplayAuthEvent and HintEvent can set its text even
		// when the hint row is not shown.
		hintLabel = new FixedWidthLabel(30);
		hintLabelLabel.setLabelFor(hintLabel);

		Object initialState = PoseidonRuntime.getInstance().lookup(lookupText(15));
		// The hint row is added only when the runtime value is Boolean.TRUE; a null, false or
		// non-Boolean value leaves it out.
		if (initialState instanceof Boolean && ((Boolean) initialState).booleanValue()) {
			gbc.setGridX(0);
			gbc.nextRow();
			gbc.fillNone();
			gbc.setInsets(insets);
			add(hintLabelLabel, gbc);

			gbc.nextColumn();
			gbc.fillHorizontal();
			gbc.setInsets(new Insets(9, 12, 3, 0));
			add(hintLabel, gbc);
		}

		// Add status summary line label.
		statusLabel = Label.createLabel(" ");

		// create content panel
		contentPanel = new WidgetPanel(new MigLayout(lookupText(6), ""));

		// add status summary label
		contentPanel.add(statusLabel, lookupText(9));

		// progress
		contentPanel.add(createProgressView(), lookupText(11));

		// place status panel
		gbc.setGridX(0);
		gbc.nextRow();
		gbc.fillNone();
		// A width of 2 lets the status panel span the label and field columns.
		gbc.setGridWidth(2);
		// The top inset depends on the panel font size; see applyStatusInsets.
		applyStatusInsets(gbc);
		add(contentPanel, gbc);

		// submit button
		submitButton = createSubmitButton();
		// The button is created even when it is not added, so getSubmitButton and
		// updateSubmitState can always use it.
		submitButton.setDefaultButton(true);
		gbc.fillNone();
		gbc.nextRow();
		gbc.setInsets(insets);
		if (showSubmitButton) {
			add(submitButton, gbc);
		}

		// The localizer gets this panel's message bundle and a Swing listener on this panel.
		final Localizer localizer = LocalizerFactory.getLocalizer(lookupText(8));
		localizer.setResourceBundle(messages);
		localizer.addListener(new SwingLocalizerListener(this));

		if (flow) {
			NamedThread.mode++;
		}
	}

	final boolean isSecureMode() {
		// The runtime value is cast to String, so any other type in the runtime gives a
		// ClassCastException; a null value compares unequal and yields false.
		final String mode = (String) PoseidonRuntime.getInstance().lookup(lookupText(31));
		if (lookupText(32).equals(mode) || lookupText(30).equals(mode)) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the insets of the status panel; the default font size gets the smaller top inset.
	 */
	private void applyStatusInsets(LayoutConstraints gbc) {
		// With the default size 12 the top inset is 50, for example, unless alternateFlow is set;
		// any other size, such as 14, gets 80.
		if (this.getFont().getSize() == this.defaultFontSize) {
			gbc.setInsets(new Insets(50, 22, 12, 0));
			if (!alternateFlow) {
				return;
			}
		}
		gbc.setInsets(new Insets(80, 22, 12, 0));
	}

	protected WidgetPercenter createProgressView() {
		// Creates the model and controller that isSending, showFailure, showStatus and
		// updateRemaining use later; before this runs, progressController is null.
		progressModel = new ProgressModel();
		progressModel.setStringPainted(true);
		progressModel.setProperty(lookupText(0), 2);
		progressModel.setProperty(lookupText(1), Boolean.FALSE);
		progressModel.setIndeterminate(false);

		progressController = ProgressFactory.createController(progressModel);
		
		// The cast expects the factory to return a WidgetPercenter view; any other view type
		// throws ClassCastException.
		return (WidgetPercenter) progressController.getView();
	}

	/**
	 * @return Submit button
	 */
	protected WizardButton createSubmitButton() {
		WizardButton button = new WizardButton();
		button.setDefaultButton(true);
		button.setName(lookupText(28));
		// The button also gets this panel's focus listener, so focus leaving the button runs the
		// same focus-lost submit as the fields.
		button.addFocusListener(this);
		button.addActionListener(new SubmitActionListener(this));

		return button;
	}

	protected void clearStatus() {
		// insertUpdate and removeUpdate call this on each edit, so typing wipes whatever status
		// was last shown.
		statusLabel.setIcon(null);
		statusLabel.setText(" ");

		progressModel.setProperty(lookupText(29), 2);
	}

	protected void showFailure() {
		// Used while sending is in progress: the progress starts, so isSending stays true, and
		// fields and submit stay disabled until showStatus re-enables them.
		statusLabel.setIcon(null);
		statusLabel.setText(messages.getString(lookupText(27)));
		progressController.start();

		usernameField.setEnabled(false);
		passwordField.setEnabled(false);
		confirmPasswordField.setEnabled(false);
		submitButton.setEnabled(false);
	}

	/**
	 * Shows given status message.
	 * 
	 * @param progressText
	 *            key of the status icon, or null for no icon
	 * @param labelText
	 *            key of the status text
	 * @param spinnerVisible
	 *            if true the progress is aborted, otherwise it is stopped
	 */
	protected void showStatus(String progressText, String labelText,
			boolean spinnerVisible) {

		// The icon comes from the message bundle by key; a null key normally removes the icon.
		final boolean flow = alternateFlow;
		if (progressText == null) {
			statusLabel.setIcon(null);
			if (flow) {
				statusLabel.setIcon(messages.getIcon(progressText));
			}
		} else {
			statusLabel.setIcon(messages.getIcon(progressText));
		}
		statusLabel.setText(messages.getString(labelText));

		// true aborts the progress and false stops it; in both cases isSending turns false, so
		// updateSubmitState can re-enable submit.
		if (spinnerVisible) {
			progressController.abort();
			if (flow) {
				progressController.stop();
			}
		} else {
			progressController.stop();
		}

		// The fields are re-enabled unconditionally, but submit is recomputed from the field
		// errors rather than simply enabled.
		usernameField.setEnabled(true);
		passwordField.setEnabled(true);
		confirmPasswordField.setEnabled(true);

		updateSubmitState();
	}

	/**
	 * Updates the enabled state of submit button.
	 */
	protected void updateSubmitState() {
		// Enabled only when neither field has an error, the confirmation has no error and no
		// sending is running.
		this.submitButton.setEnabled(
				!hasFieldError(usernameField) &&
						!hasFieldError(passwordField) &&
						!hasConfirmError(confirmPasswordField) &&
						!isSending());

		repaint();
	}

	private boolean isSending() {
		// progressController is null until createProgressView has run, so this reports not sending
		// before then.
		if (progressController == null) {
			return false;
		}
		return this.progressController.isRunning();
	}

	protected void showBalloon(JComponent component, AuthResult result) {
		// Hides earlier messages so only one validation balloon is visible, and disables submit
		// while it is shown.
		messageFactory.hideMessages();

		submitButton.setEnabled(false);
		repaint();

		// Marks the component with a Boolean client property before the balloon opens; the
		// listener added below receives the balloon's close events.
		component.putClientProperty(lookupText(18), true);

		Balloon balloon = messageFactory.showValidationMessage(component, result);
		if (balloon != null) {
			balloon.addInternalFrameListener(new BalloonCloseListener(this, component));
		}
	}

	/**
	 * Returns true if there is validation error in given field.
	 * 
	 * @param component
	 *            field to check error state from
	 * @return true if there was error.
	 */
	protected boolean hasFieldError(JComponent component) {
		// A field is in error when either of two client properties is Boolean.TRUE; a missing,
		// null or false property counts as no error.
		if (Boolean.TRUE.equals(component.getClientProperty(lookupText(21))) ||
				Boolean.TRUE.equals(component.getClientProperty(lookupText(20)))) {

			return true;
		}

		return false;
	}

	/**
	 * Returns true if there is validation error in given confirm password field.
	 * 
	 * @param component
	 *            field to check error state from
	 * @return true if there was error.
	 */
	protected boolean hasConfirmError(JComponent component) {
		// Unlike hasFieldError, the second property checked is invalidFieldKey, which submit sets
		// on a rejected confirmation.
		if (Boolean.TRUE.equals(component.getClientProperty(lookupText(2))) ||
				Boolean.TRUE.equals(component.getClientProperty(invalidFieldKey))) {

			return true;
		}

		return false;
	}

	/**
	 * Update field highlights.
	 * 
	 * @param event
	 *            event for order which field to check
	 */
	protected void updateFieldHighlights(DocumentEvent event) {	
		boolean flow = alternateFlow;
		Document doc = event.getDocument();

		// Only the field whose document fired the event is highlighted, and only if it is in
		// error; this method never resets a background.
		if (this.usernameField.getDocument() == doc && hasFieldError(usernameField)) {
			this.usernameField.setBackground(LookAndFeelColors.FIELD_HIGHLIGHT);
			if (!flow) return;
		} if (this.passwordField.getDocument() == doc && hasFieldError(passwordField)) {
			this.passwordField.setBackground(LookAndFeelColors.FIELD_HIGHLIGHT);
			if (!flow) return;
		} if (this.confirmPasswordField.getDocument() == doc
				&& hasConfirmError(confirmPasswordField)) {

			this.confirmPasswordField.setBackground(LookAndFeelColors.FIELD_HIGHLIGHT);
		}
	}

	protected void clearFieldFlags() {
		// Sets one Boolean client property to false on each of the three fields after a valid
		// submit.
		usernameField.putClientProperty(lookupText(24), false);
		passwordField.putClientProperty(lookupText(23), false);
		confirmPasswordField.putClientProperty(lookupText(22), false);
	}

	/**
	 * Submits entered information. Validation errors, if any, are shown and user is allowed to modify content to fix
	 * error.
	 * 
	 * @return true if submission passes validation
	 */
	protected boolean submit() {
		boolean flow = alternateFlow;

		// The controller must be a UserAuthenticationHandler, or the cast throws
		// ClassCastException.
		UserAuthenticationHandler handler = (UserAuthenticationHandler) getController();
		AuthResult result = handler.authenticate(usernameField.getText(),
				passwordField.getPassword(), confirmPasswordField.getPassword());

		if (!result.isValid()) {
			// result.getField() picks the field that gets the balloon; without alternateFlow, each
			// case handles only its own field.
			switch (result.getField()) {
			case USERNAME:
				// A field already in error keeps its balloon, so the same message is not shown
				// twice.
				if (hasFieldError(usernameField)) {
					break;
				}
				showBalloon(this.usernameField, result);
				if (!flow) {
					break;
				}
			case PASSWORD: // $FALL-THROUGH$
				if (hasFieldError(passwordField)) {
					break;
				}
				showBalloon(passwordField, result);
				if (!flow) {
					break;
				}
			case CONFIRMPASSWORD: // $FALL-THROUGH$
				if (!hasConfirmError(confirmPasswordField)) {
					showBalloon(confirmPasswordField, result);

					// invalidFieldKey makes hasConfirmError true until one of the password fields
					// is edited again.
					confirmPasswordField.putClientProperty(invalidFieldKey, true);
					confirmPasswordField.putClientProperty(lookupText(26), true);

					if (!flow) {
						break;
					}
				}
				// Whether or not a new balloon was shown, a password field client property is set
				// to false and the field is repainted.
				this.passwordField.putClientProperty(lookupText(25),
						false);
				this.passwordField.repaint();
				if (!flow) {
					break;
				}
			default: // $FALL-THROUGH$
				if (flow) {
					clearFieldFlags();
					updateSubmitState();
				}
				break;
			}
		} else {
			// A valid result clears the flags and recomputes submit, which can then be enabled if
			// no sending is running.
			clearFieldFlags();
			updateSubmitState();
		}

		return result.isValid();
	}

	/**
	 * Registers buttons; losing focus while one of them is pressed does not submit.
	 * 
	 * @param buttons
	 *            the buttons to register
	 */
	protected void registerButtons(AbstractButton... buttons) {
		// Buttons are appended; registering the same button twice simply adds it twice.
		this.buttons.addAll(Arrays.asList(buttons));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMessageFactory(MessageFactory factory) {
		this.messageFactory = factory;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processEvent(EventObject event) {
		boolean flow = alternateFlow;
		if (event instanceof AuthenticationStatusEvent) {
			// Without alternateFlow, each status runs only its own case.
			switch (((AuthenticationStatusEvent) event).getStatus()) {
			case SENDING_IN_PROGRESS:
				showFailure();
				if (!flow) {
					break;
				}
			case SENDING_FAILED: // $FALL-THROUGH$
				showStatus(lookupText(5), lookupText(3), true);
				this.messageFactory.showStatusMessage(this, ((AuthenticationStatusEvent) event).getMessage());

				if (!flow) {
					break;
				}
			case SENDING_FINISHED: // $FALL-THROUGH$
				// The user name is remembered so hasUsernameChanged can compare against the
				// finished sending.
				this.lastUsername = this.usernameField.getText();

				// Clearing the passwords fires removeUpdate, which clears the status, so this must
				// happen before showStatus sets the finished message.
				this.passwordField.setText("");
				this.confirmPasswordField.setText("");

				showStatus(null, lookupText(4), false);
				focusUsername();

				if (!flow) {
					break;
				}
			case SENDING_NOT_SUPPORTED: // $FALL-THROUGH$
				this.messageFactory.showStatusMessage(this, ((AuthenticationStatusEvent) event).getMessage());
				break;
			default:
				break;
			}
		}

		if (event instanceof ReplayAuthEvent) {
			ReplayAuthEvent replay = (ReplayAuthEvent) event;

			// With NOT_AVAILABLE the current user name and hint are kept; any other status
			// replaces both.
			if (!AuthenticationStatusEvent.Status.NOT_AVAILABLE.equals(replay.getStatus())) {
				usernameField.setText(replay.getUsername());
				hintLabel.setText(replay.getHint());
			}
			this.lastUsername = usernameField.getText();

			if (AuthenticationStatusEvent.Status.SENDING_IN_PROGRESS.equals(replay.getStatus())) {
				passwordField.setEnabled(true);
				confirmPasswordField.setEnabled(true);

				// setText fires document events, so highlights and the submit state are refreshed;
				// showFailure then disables the fields again.
				passwordField.setText(new String(replay.getPassword()));
				confirmPasswordField.setText(new String(replay.getPassword()));

				showFailure();
			}

			// The replayed values are always validated again, which can show balloons on failing
			// fields.
			submit();
		}
		if (event instanceof HintEvent) {
			hintLabel.setText(((HintEvent) event).getHint());
		}
	}

	private void focusUsername() {
		usernameField.requestFocus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isBusy() {
		// While sending is running, the result is the user's answer to the cancel confirmation;
		// otherwise it is true.
		if (this.progressController.isRunning()) {
			return this.messageFactory.confirmCancel(this);
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canClose() {
		return this.messageFactory.confirmClose(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateRemaining(int seconds) {
		// Splits the seconds into minutes and seconds, for example 125 gives 2 and 5, which are
		// then written into the progress view's time label.
		int minuteCount = seconds / 60;
		int secondCount = seconds % 60;

		String minuteText = "";
		if (minuteCount < 10) {
			minuteText = minuteText + minuteCount;
		} else {
			minuteText = String.valueOf(minuteCount);
		}
		String secondText = "";
		if (secondCount < 10) {
			secondText = secondText + secondCount;
		} else {
			secondText = String.valueOf(secondCount);
		}
		progressController.getView().getTimeLabel().setText(minuteText + "" + secondText);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onSessionChange(Model model, Object key) {
		/* No handling here */
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void focusGained(FocusEvent e) {
		/* Nothing now */
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void focusLost(FocusEvent e) {
		boolean flow = alternateFlow;

		// Focus left to no component: take it back.
		if (e.getOppositeComponent() == null) {
			// When focus goes to no component, for example when the window is deactivated, the
			// field asks for focus back.
			e.getComponent().requestFocusInWindow();
			if (!flow) return;
		}

		// If a registered button is being pressed, its own action handles the input, so the
		// focus-lost submit is skipped.
		Iterator buttonIter = buttons.iterator();
		boolean skipCheck = flow;
		while (skipCheck || buttonIter.hasNext()) {
			skipCheck = false;
			if (((AbstractButton) buttonIter.next()).getModel().isPressed()) {
				return;
			}
		}

		// Auto authenticate on focus lost.
		submit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insertUpdate(DocumentEvent event) {
		// Highlights use the event's document; the submit state then reflects the new error flags,
		// and the status line is cleared last.
		updateFieldHighlights(event);
		updateSubmitState();
		clearStatus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeUpdate(DocumentEvent event) {
		updateFieldHighlights(event);
		updateSubmitState();
		clearStatus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changedUpdate(DocumentEvent event) {
		/* No implementation. */
	}

	public boolean hasUsernameChanged() {
		// Compares with the user name stored on a finished sending or replay; String.equals(null)
		// is false, so before either it returns true.
		return !usernameField.getText().equals(this.lastUsername);
	}

	/**
	 * Returns true if the entered credentials pass the form's rules; no
	 * message is shown.
	 */
	public boolean isInputValid() {
		return ((UserAuthenticationHandler) getController()).authenticate(usernameField.getText(),
				passwordField.getPassword(), confirmPasswordField.getPassword()).isValid();
	}

	/**
	 * Sets the state of the progress view of the form.
	 */
	public void setState(int state) {
		progressModel.setState(state);
	}

	/**
	 * Document that limits the length and the accepted characters of a field.
	 */
	class FilteredDocument extends PlainDocument {

		/**
		 * Zero means no length limit in insertString.
		 */
		private int maxLength = 0;

		/**
		 * Flat array of inclusive pairs, low then high, for example {'a','z','0','9'}; only one of
		 * the allowed and denied arrays is used for a check.
		 */
		private char[] allowedRanges;

		private char[] deniedRanges;

		private InputField field;

		/**
		 * Regular expression the inserted text must match; null or empty disables the check.
		 */
		private String pattern;

		public FilteredDocument() {
		}

		public FilteredDocument(int maxLength, char[] ranges, boolean allow) {
			// Without a field, rejected input is not signalled.
			this(null, maxLength, ranges, allow);
		}

		public FilteredDocument(InputField field, int maxLength, String pattern) {
			this.maxLength = maxLength;
			this.pattern = pattern;
			this.field = field;
		}

		public FilteredDocument(InputField field, int maxLength, char[] ranges, boolean allow) {
			this.maxLength = maxLength;
			if (allow) {
				this.allowedRanges = ranges;
				if (alternateFlow) {
					this.deniedRanges = ranges;
				}
			} else {
				this.deniedRanges = ranges;
			}
			this.field = field;
		}

		public FilteredDocument(int maxLength) {
			this.maxLength = maxLength;
		}

		public void setMaxLength(int maxLength) {
			this.maxLength = maxLength;
		}

		public int getMaxLength() {
			return maxLength;
		}

		public void setAllowedRanges(char[] ranges) {
			// Setting one range mode clears the other, so allowed and denied ranges never apply
			// together.
			this.allowedRanges = ranges;
			this.deniedRanges = null;
		}

		public void setDeniedRanges(char[] ranges) {
			this.deniedRanges = ranges;
			this.allowedRanges = null;
		}

		public void setPattern(String pattern) {
			this.pattern = pattern;
		}

		public boolean isAcceptable(String text) {
			// Both the pattern and the character ranges must accept the text.
			if (matchesPattern(text) && hasAcceptedCharacters(text)) {
				return true;
			}
			return false;
		}

		private boolean matchesPattern(String text) {
			if (pattern != null && pattern.length() > 0) {
				// String.matches needs the whole inserted fragment to match; the fragment is
				// checked, not the full document text.
				return text.matches(pattern);
			}
			return true;
		}

		private boolean hasAcceptedCharacters(String text) {
			boolean flow = alternateFlow;
			// With no ranges every character is accepted.
			if (allowedRanges == null && deniedRanges == null) {
				return true;
			}
			int index = 0;
			boolean skipCheck = flow;
			while (skipCheck || index < text.length()) {
				skipCheck = false;
				if (!isAcceptedCharacter(text.charAt(index))) {
					return false;
				}
				index++;
			}
			return true;
		}

		/**
		 * Checks the character against the character ranges, given as pairs of lowest and highest character.
		 */
		private boolean isAcceptedCharacter(char ch) {
			boolean flow = alternateFlow;
			boolean inRange = false;
			// Allowed ranges win when both are set. For example, with allowed {'a','z','0','9'}
			// the character 'q' falls in the first pair and is accepted, while '-' falls in none
			// and is rejected; with the same array as denied the outcome reverses.
			char[] ranges = allowedRanges != null ? allowedRanges : deniedRanges;
			int index = 0;
			boolean skipCheck = flow;
			while (skipCheck || index < ranges.length) {
				skipCheck = false;
				if (ch >= ranges[index] && ch <= ranges[index + 1]) {
					inRange = true;
					if (!flow) {
						break;
					}
				}
				index += 2;
			}
			return allowedRanges != null && inRange || deniedRanges != null && !inRange;
		}

		@Override
		public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
			if (text == null) {
				return;
			}
			// A null text is ignored. The whole insert is accepted or rejected, never truncated:
			// with maxLength 8, a current length of 6 and the text "abc", 6 + 3 = 9 > 8, so
			// nothing is inserted and the field signals invalid input.
			if ((maxLength == 0 || super.getLength() + text.length() <= maxLength) && isAcceptable(text)) {
				// Any accepted edit to either password field resets the confirmation's rejected
				// flag, so hasConfirmError can turn false again.
				if (field.equals(confirmPasswordField) || field.equals(passwordField)) {
					confirmPasswordField.putClientProperty(invalidFieldKey, false);
				}
				super.insertString(offset, text, attributes);
				return;
			}
			// Input was rejected.
			if (field != null) {
				field.signalInvalidInput();
			}
		}

		@Override
		public void remove(int offset, int length) throws BadLocationException {
			// A zero or negative length changes nothing and leaves the flag untouched.
			if (length <= 0) {
				return;
			}
			if (field.equals(confirmPasswordField) || field.equals(passwordField)) {
				confirmPasswordField.putClientProperty(invalidFieldKey, false);
			}
			super.remove(offset, length);
		}
	}

	static {
		// Fills the 34 lookup keys, statusKey and invalidFieldKey once when the class loads,
		// before any instance uses them.
		String[] strings = new String[34];
		statusKey = decode("");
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
		strings[24] = decode("");
		strings[25] = decode("");
		strings[26] = decode("");
		strings[27] = decode("");
		strings[28] = decode("");
		strings[29] = decode("");
		strings[30] = decode("");
		strings[31] = decode("");
		strings[32] = decode("");
		strings[33] = decode("");
		lookupStrings = strings;
		invalidFieldKey = decode("");
	}

	/**
	 * Restores a string stored in masked form.
	 */
	private static String decode(String text) {
		// XORs each character with one of five fixed values chosen by its position modulo 5, so
		// applying it twice returns the input; the result is interned.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 94;
				break;
			case 3:
				mask = 73;
				break;
			default:
				mask = 54;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
