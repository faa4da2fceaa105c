/*
 * Builds a Swing form that runs either as an HTTP file server or as a client that fetches files,
 * as chosen by the constructor flag. The panel is its own listener for every control. Checkbox
 * events switch dependent fields on and off, and text edits decide whether the start button is
 * usable. In server mode the start button starts and stops a ContextRegistry made by
 * HttpServerFactory. In client mode it configures a new TrustConfig and starts one transfer.
 * Client progress arrives through onTransferUpdate and is handed to TransferStatusUpdater on the
 * event thread, which calls setControlsEnabled(true) once the transfer ends.
 */
package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.comm.http.HttpConstants.AuthType;
import com.nokia.em.poseidon.comm.http.client.TrustConfig;
import com.nokia.em.poseidon.comm.http.server.ContextRegistry;
import com.nokia.em.poseidon.comm.http.server.HttpServerFactory;
import com.nokia.em.poseidon.comm.http.server.SslServer;
import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.ProgressBar;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.LayoutConstraints;
import com.nokia.widgets.text.PasswordField;
import com.nokia.widgets.text.TextField;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Because one instance handles all action, item and document events, each handler branches on the
 * event source rather than on separate listener objects.
 */
public class TransferPanel2 extends AbstractLogicalElement implements TransferListener, ActionListener, ItemListener, DocumentListener {

	/**
	 * Fixed at construction. In server mode hostField, remotePathField and progressBar stay null,
	 * so every use of them sits behind a client-mode check.
	 */
	private boolean server;

	/**
	 * A new registry is created on each start. After stop and destroy the reference is kept, and
	 * its isStarted() then reads false, which routes the next click to the start branch.
	 */
	private ContextRegistry httpServer;

	/**
	 * Replaced on every transfer. The previous instance is unregistered as a listener before the
	 * replacement is built.
	 */
	private TrustConfig httpClient;

	private TextField hostField;

	private TextField portField;

	private TextField pathField;

	private Label passwordLabel;

	private TextField usernameField;

	private PasswordField passwordField;

	private TextField realmField;

	private TextField remotePathField;

	private PasswordField keyField;

	private Label usernameLabel;

	private Label realmLabel;

	private Label keyLabel;

	private Label statusLabel;

	private JCheckBox authCheckBox;

	private JCheckBox sslCheckBox;

	private JCheckBox certCheckBox;

	private JCheckBox exclusiveCheckBox;

	private JCheckBox useDefaultCheckBox;

	private JCheckBox pauseCheckBox;

	private TextField suffixField;

	private JButton startButton;

	private JButton pathButton;

	private JButton realmButton;

	private String startText;

	/**
	 * Only assigned in server mode, the only mode that relabels the start button.
	 */
	private String stopText;

	private String defaultRealm;

	private String defaultKey;

	/**
	 * Seeded with defaults, then overwritten on each server start with the form values, or with
	 * null when client certificates are off.
	 */
	private String certPath;

	private String certPassword;

	private Icon startIcon;

	private Icon stopIcon;

	/**
	 * Package-private because TransferStatusUpdater writes progress and messages into it directly.
	 */
	com.nokia.widgets.ProgressBar progressBar;

	private WidgetPanel panel;

	private Label certPathLabel;

	private TextField certPathField;

	private JButton browseButton;

	private Label certPasswordLabel;

	private PasswordField certPasswordField;

	private JCheckBox listCheckBox;

	private JList cipherList;

	/**
	 * UI texts and keys, decoded once at class load and then referenced by index throughout the
	 * class.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * Removes the character mask from an entry of the string table.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 105;
				break;
			case 3:
				mask = 2;
				break;
			default:
				mask = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * initComponents runs before the inherited initialize so that every widget field already
	 * exists when initialization continues.
	 */
	public TransferPanel2(boolean server) {
		this.server = server;
		initComponents();
		initialize();
	}

	private void initComponents() {
		LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(this.getClass());

		startIcon = bundle.getIcon(STRINGS[5]);
		stopIcon = bundle.getIcon(STRINGS[20]);

		// The button caption depends on the mode, while the stop caption exists only for the
		// server.
		startText = server ? STRINGS[21] : STRINGS[19];

		defaultRealm = STRINGS[2];
		defaultKey = new String(com.nokia.em.poseidon.comm.http.HttpConstants.DEFAULT_PASSWORD);
		certPath = STRINGS[11];
		certPassword = new String(com.nokia.em.poseidon.comm.http.HttpConstants.DEFAULT_PASSWORD);

		// Client-only widgets are created here. The server skips them, which is why they are null
		// in that mode.
		if (server) {
			stopText = STRINGS[7];
		} else {
			hostField = new TextField(20);
			hostField.setMandatoryEntry(true);
			hostField.setText(STRINGS[1]);
			hostField.addDocumentListener(this);
			progressBar = new ProgressBar(0, 100);
			progressBar.setEnabled(true);
			remotePathField = new TextField(20);
		}

		portField = new TextField(5);
		portField.setMandatoryEntry(true);
		portField.setText(STRINGS[10]);
		portField.addDocumentListener(this);
		pathField = new TextField(20);
		pathField.setMandatoryEntry(true);
		// The shared directory defaults to a JVM system property.
		pathField.setText(System.getProperty(STRINGS[24]));
		pathField.addDocumentListener(this);
		authCheckBox = new JCheckBox(STRINGS[16]);
		authCheckBox.addItemListener(this);

		// A newly created JCheckBox is unselected, so this is false and the credential widgets
		// below start disabled, matching what itemStateChanged would set.
		boolean selected = authCheckBox.isSelected();

		usernameLabel = new Label(STRINGS[3]);
		usernameLabel.setLabelType(LabelTypes.SECONDARY);
		usernameLabel.setEnabled(selected);
		usernameField = new TextField(20);
		usernameField.setEnabled(selected);

		passwordLabel = new Label(STRINGS[22]);
		passwordLabel.setLabelType(LabelTypes.SECONDARY);
		passwordLabel.setEnabled(selected);
		passwordField = new PasswordField();
		passwordField.setEnabled(selected);

		sslCheckBox = new JCheckBox(STRINGS[15]);
		sslCheckBox.addItemListener(this);

		boolean sslSelected = sslCheckBox.isSelected();

		realmLabel = new Label(STRINGS[4]);
		realmLabel.setLabelType(LabelTypes.SECONDARY);
		realmLabel.setEnabled(sslSelected);
		keyLabel = new Label(STRINGS[13]);
		keyLabel.setLabelType(LabelTypes.SECONDARY);
		keyLabel.setEnabled(sslSelected);
		realmField = new TextField(20);
		realmField.setText(defaultRealm);
		realmField.setEnabled(sslSelected);
		realmField.setMandatoryEntry(true);
		realmField.addDocumentListener(this);
		keyField = new PasswordField(20);
		keyField.setText(defaultKey);
		keyField.setEnabled(sslSelected);
		certCheckBox = new JCheckBox(STRINGS[23]);
		exclusiveCheckBox = new JCheckBox(STRINGS[8]);
		useDefaultCheckBox = new JCheckBox(STRINGS[14]);
		useDefaultCheckBox.addItemListener(this);
		pauseCheckBox = new JCheckBox(STRINGS[12]);
		suffixField = new TextField(20);
		// The suffix field is usable only while the default-transfer option is off, the same rule
		// itemStateChanged and setControlsEnabled enforce.
		suffixField.setEnabled(!useDefaultCheckBox.isSelected());
		certCheckBox.setEnabled(sslSelected);
		certCheckBox.addItemListener(this);
		boolean certSelected = certCheckBox.isSelected();
		certPathLabel = new Label(STRINGS[17]);
		certPathLabel.setLabelType(LabelTypes.SECONDARY);
		// Certificate widgets require both the SSL box and the certificate box to be selected.
		certPathLabel.setEnabled(sslSelected && certSelected);
		certPathField = new TextField(20);
		certPathField.setText(certPath);
		certPathField.setEnabled(sslSelected && certSelected);
		certPathField.addDocumentListener(this);
		browseButton = new JButton(STRINGS[25]);
		browseButton.addActionListener(this);
		browseButton.setEnabled(sslSelected && certSelected);
		certPasswordLabel = new Label(STRINGS[18]);
		certPasswordLabel.setLabelType(LabelTypes.SECONDARY);
		certPasswordLabel.setEnabled(sslSelected && certSelected);
		certPasswordField = new PasswordField(20);
		certPasswordField.setText(certPassword);
		certPasswordField.setEnabled(sslSelected && certSelected);

		// Starts with the stopped icon; toggleConnection swaps it to reflect whether the server is
		// running.
		statusLabel = new Label(stopIcon);
		statusLabel.setBorder(new EmptyBorder(3, 0, 0, 0));
		startButton = new JButton(startText);
		startButton.addActionListener(this);
		pathButton = new JButton(STRINGS[6]);
		pathButton.addActionListener(this);
		realmButton = new JButton(STRINGS[0]);
		realmButton.addActionListener(this);
		realmButton.setEnabled(sslSelected);
		listCheckBox = new JCheckBox(STRINGS[9]);
		listCheckBox.setEnabled(sslSelected);
		listCheckBox.addItemListener(this);
		boolean listSelected = listCheckBox.isSelected();
		// The list offers every suite the JVM's default SSL factory supports. The user's selection
		// is applied only when listCheckBox is checked.
		cipherList = new JList(supportedCipherModel());
		cipherList.setSize(cipherList.getWidth(), 100);
		cipherList.setEnabled(listSelected);
	}

	/**
	 * Creates an unconnected socket only to ask for the supported cipher suites, then closes it.
	 * If socket creation throws, the stack trace is printed and the model comes back empty.
	 */
	private DefaultListModel supportedCipherModel() {
		SSLSocketFactory ssf = null;
		SSLSocket socket = null;
		DefaultListModel lm = new DefaultListModel();
		try {
			ssf = (SSLSocketFactory) SSLSocketFactory.getDefault();
			socket = (SSLSocket) ssf.createSocket();
			String[] suites = socket.getSupportedCipherSuites();
			socket.close();
			int p = 0;
			while (p < suites.length) {
				lm.addElement(suites[p]);
				p++;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return lm;
	}

	/**
	 * In the running branch, the listener is detached from the first global filter, which is the
	 * same filter it was attached to at start, before the server is stopped and destroyed.
	 */
	private void toggleConnection() {
		if (httpServer != null && httpServer.isStarted()) {
			httpServer.getGlobalFilters().get(0).removeTransferListener(this);
			httpServer.stop();
			httpServer.destroy();
			setControlsEnabled(true);
		} else {
			// Certificate settings are captured only at start time, and are passed as null when
			// client certificates are off.
			if (certCheckBox.isSelected()) {
				certPath = certPathField.getText();
				certPassword = new String(certPasswordField.getPassword());
			} else {
				certPath = null;
				certPassword = null;
			}
			boolean useSsl = sslCheckBox.isSelected();
			AuthType auth = (authCheckBox.isSelected() ? AuthType.AUTHENTICATION_BASIC : AuthType.AUTHENTICATION_OFF);
			// A non-numeric port makes Integer.valueOf throw NumberFormatException before any
			// server is created. The start button only checks that the field is non-empty.
			httpServer = HttpServerFactory.create(useSsl, auth, pathField.getText(), usernameField.getText(), new String(passwordField.getPassword()),
					Integer.valueOf(portField.getText()).intValue(), realmField.getText(), new String(keyField.getPassword()), certPath, certPassword);
			httpServer.getGlobalFilters().get(0).addTransferListener(this);
			if (sslCheckBox.isSelected() && listCheckBox.isSelected()) {
				// The cipher restriction is applied to the first context in the registry's context
				// map, cast to SslServer, and only when both SSL and the cipher-list option are
				// checked.
				SslServer ss = (SslServer) httpServer.getContexts().values().iterator().next();
				ss.setCipherSuites(getSelectedItems(cipherList));
			}
			// A failed start is printed rather than rethrown, so the code below still runs and
			// sees isStarted() as false.
			try {
				httpServer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the start failed, the form stays editable. If it succeeded, the form locks except
			// the start button, which is needed to stop the server.
			setControlsEnabled(!httpServer.isStarted());
		}
		// Both the caption and the icon follow the actual server state, not the branch that ran.
		boolean connected = httpServer.isStarted();
		startButton.setText((connected ? stopText : startText));
		statusLabel.setIcon((connected ? startIcon : stopIcon));
	}

	private void startTransfer() {
		// The port is parsed before the controls are disabled, so a non-numeric port throws while
		// the form is still editable.
		Integer port = Integer.valueOf(portField.getText());
		setControlsEnabled(false);
		// Unregistering the previous client keeps late updates from an old transfer out of this
		// panel.
		if (httpClient != null) {
			httpClient.removeTransferListener(this);
		}
		httpClient = new TrustConfig(hostField.getText(), port);
		httpClient.addTransferListener(this);
		httpClient.setDirectory(pathField.getText());
		if (authCheckBox.isSelected()) {
			httpClient.setAuthentication(AuthType.AUTHENTICATION_BASIC);
			httpClient.setUsername(usernameField.getText());
			httpClient.setPassword(new String(passwordField.getPassword()));
		}
		httpClient.setSslEnabled(sslCheckBox.isSelected());
		if (sslCheckBox.isSelected()) {
			// In this client the key field supplies the keystore password and the realm field
			// supplies the keystore location.
			httpClient.setKeyStorePassword(keyField.getPassword());
			httpClient.setKeyStore(realmField.getText());
			if (certCheckBox.isSelected()) {
				httpClient.setClientAuthentication(true);
				httpClient.setClientKeyStore(certPathField.getText());
				httpClient.setClientKeyStorePassword(certPasswordField.getPassword());
			}
			// Null is passed when the cipher-list option is off. When it is on but nothing is
			// selected, an empty array is passed.
			httpClient.setCipherSuites(listCheckBox.isSelected() ? getSelectedItems(cipherList) : null);
		}
		progressBar.setString(STRINGS[36]);
		progressBar.setStringPainted(true);
		// Six transfer calls are possible. The default option wins and ignores the suffix.
		// Otherwise the exclusive flag and an empty or non-empty suffix pick the call, for example
		// exclusive on with suffix "" leads to exclusiveTransfer.
		if (useDefaultCheckBox.isSelected()) {
			if (exclusiveCheckBox.isSelected()) {
				httpClient.exclusiveDefaultTransfer(remotePathField.getText());
			} else {
				httpClient.defaultTransfer(remotePathField.getText());
			}
		} else if (exclusiveCheckBox.isSelected()) {
			if (suffixField.getText() == null || "".equals(suffixField.getText())) {
				httpClient.exclusiveTransfer(remotePathField.getText());
			} else {
				httpClient.exclusiveTransferWithSuffix(remotePathField.getText(), suffixField.getText());
			}
		} else if (suffixField.getText() == null || "".equals(suffixField.getText())) {
			httpClient.transfer(remotePathField.getText());
		} else {
			httpClient.transferWithSuffix(remotePathField.getText(), suffixField.getText());
		}
	}

	/**
	 * Walks every model index and collects the selected entries' string forms in model order. An
	 * empty array results when nothing is selected.
	 */
	private String[] getSelectedItems(JList list) {
		List<String> items = new ArrayList<String>();
		ListModel model = list.getModel();
		int p = 0;
		while (p < model.getSize()) {
			if (list.isSelectedIndex(p)) {
				items.add(model.getElementAt(p).toString());
			}
			p++;
		}
		return items.toArray(new String[items.size()]);
	}

	/**
	 * Locks or unlocks the whole form. When unlocking, each dependent widget is re-enabled only if
	 * its governing checkboxes are selected, mirroring itemStateChanged. The labels are left
	 * untouched.
	 */
	void setControlsEnabled(boolean enabled) {
		if (!server) {
			hostField.setEnabled(enabled);
			remotePathField.setEnabled(enabled);
			// The start button is locked only in client mode. The server needs it to stop.
			startButton.setEnabled(enabled);
			exclusiveCheckBox.setEnabled(enabled);
			useDefaultCheckBox.setEnabled(enabled);
			pauseCheckBox.setEnabled(enabled);
			suffixField.setEnabled(enabled && !useDefaultCheckBox.isSelected());
		}
		portField.setEnabled(enabled);
		pathField.setEnabled(enabled);
		usernameField.setEnabled(enabled && authCheckBox.isSelected());
		passwordField.setEnabled(enabled && authCheckBox.isSelected());
		realmField.setEnabled(enabled && sslCheckBox.isSelected());
		certCheckBox.setEnabled(enabled && sslCheckBox.isSelected());
		keyField.setEnabled(enabled && sslCheckBox.isSelected());
		realmButton.setEnabled(enabled && sslCheckBox.isSelected());
		pathButton.setEnabled(enabled);
		authCheckBox.setEnabled(enabled);
		sslCheckBox.setEnabled(enabled);
		certPathField.setEnabled(enabled && sslCheckBox.isSelected() && certCheckBox.isSelected());
		browseButton.setEnabled(enabled && sslCheckBox.isSelected() && certCheckBox.isSelected());
		certPasswordField.setEnabled(enabled && sslCheckBox.isSelected() && certCheckBox.isSelected());
		listCheckBox.setEnabled(enabled && sslCheckBox.isSelected());
		cipherList.setEnabled((enabled && sslCheckBox.isSelected() && listCheckBox.isSelected()));
	}

	/**
	 * The inherited handling always runs first. Only the client goes on to update its own widgets.
	 */
	@Override
	public void onTransferUpdate(TransferInfo info) {
		super.onTransferUpdate(info);
		if (!server) {
			handleTransferInfo(info);
		}
	}

	/**
	 * Transfer callbacks may arrive off the event thread, so all widget updates are queued with
	 * invokeLater.
	 */
	private void handleTransferInfo(TransferInfo info) {
		SwingUtilities.invokeLater(new TransferStatusUpdater(this, info));
		// With the pause option checked, any ongoing update above 49 percent (for example 50.0,
		// but not 49.0) calls pause, and every further qualifying update calls it again.
		if (pauseCheckBox.isSelected() && info.getState() == TransferInfo.State.TRANSFER_ONGOING && info.getProgress() > 49.0) {
			httpClient.pause();
		}
	}

	/**
	 * Rows are added top to bottom. The left inset encodes nesting: 24 for top-level options, 36
	 * for widgets under a checkbox, and 48 for those under the certificate or cipher-list options.
	 */
	@Override
	protected JComponent createContentPanel() {
		panel = new WidgetPanel(new GridBagLayout());
		LayoutConstraints c = new LayoutConstraints();
		c.setAnchor(LayoutConstraints.NORTHWEST);
		c.setFill(LayoutConstraints.HORIZONTAL);
		c.setTopInset(6);
		c.setBottomInset(6);
		// The title text depends on the mode.
		panel.add(Label.createTitleLabel((server ? STRINGS[33] : STRINGS[35])), c);

		c.setBottomInset(3);
		c.setFill(LayoutConstraints.BOTH);
		c.setTopInset(3);
		c.setLeftInset(24);

		if (!server) {
			addRow(c, panel, Label.createLabel(STRINGS[28]), hostField);
		}
		addRow(c, panel, Label.createLabel(STRINGS[26]), portField);
		addRow(c, panel, Label.createLabel(server ? STRINGS[29] : STRINGS[31]), pathField, pathButton);
		c.setFill(LayoutConstraints.HORIZONTAL);
		addRow(c, panel, authCheckBox);
		c.setFill(LayoutConstraints.BOTH);
		c.setLeftInset(36);
		addRow(c, panel, usernameLabel, usernameField);
		c.beginSubgroup();
		addRow(c, panel, passwordLabel, passwordField);
		c.endSubgroup();
		c.setFill(LayoutConstraints.HORIZONTAL);
		c.setLeftInset(24);
		addRow(c, panel, sslCheckBox);
		c.setFill(LayoutConstraints.BOTH);
		c.setLeftInset(36);
		addRow(c, panel, realmLabel, realmField, realmButton);
		addRow(c, panel, keyLabel, keyField);

		addRow(c, panel, certCheckBox);
		c.setLeftInset(48);
		addRow(c, panel, certPathLabel, certPathField, browseButton);
		addRow(c, panel, certPasswordLabel, certPasswordField);

		c.setLeftInset(36);
		addRow(c, panel, listCheckBox);
		c.setLeftInset(48);
		// The cipher list's scroll pane spans two columns. The width is reset right after so later
		// rows use one column.
		c.gridwidth = 2;
		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().add(cipherList);
		addRow(c, panel, jsp);
		c.gridwidth = 1;
		c.setLeftInset(24);
		c.setFill(LayoutConstraints.HORIZONTAL);

		if (!server) {
			addRow(c, panel, exclusiveCheckBox);
			addRow(c, panel, useDefaultCheckBox);
			addRow(c, panel, pauseCheckBox);
			addRow(c, panel, Label.createLabel(STRINGS[30]), remotePathField);
			addRow(c, panel, Label.createLabel(STRINGS[34]), suffixField);
			addRow(c, panel, startButton);
			addRow(c, panel, progressBar);
		} else {
			// In server mode the start button and the status icon share one row inside a
			// BorderLayout bar.
			WidgetPanel bar = new WidgetPanel(new BorderLayout(3, 0));
			bar.add(startButton, STRINGS[27]);
			bar.add(statusLabel, STRINGS[32]);
			addRow(c, panel, bar);
		}
		// An empty label with weight 1.0 in both directions takes up the leftover space, keeping
		// the rows packed at the top left.
		c.nextRow();
		c.setFill(LayoutConstraints.NONE);
		c.setWeightX(1.0);
		c.setWeightY(1.0);
		panel.add(new Label(), c);

		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The start button runs the server toggle or a client transfer depending on the mode.
		if (event.getSource() == startButton) {
			if (server) {
				toggleConnection();
			} else {
				startTransfer();
			}
		}
		if (event.getSource() == pathButton) {
			// Each browse button replaces its field with the path returned by choosePath, starting
			// from the field's current text.
			pathField.setText(choosePath(pathField.getText(), 1));
		}
		if (event.getSource() == realmButton) {
			realmField.setText(choosePath(realmField.getText(), 2));
		}
		if (event.getSource() == browseButton) {
			certPathField.setText(choosePath(certPathField.getText(), 2));
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Each checkbox enables its dependents according to its new state.
		boolean selected = event.getStateChange() == ItemEvent.SELECTED;
		if (event.getSource() == authCheckBox) {
			usernameLabel.setEnabled(selected);
			usernameField.setEnabled(selected);
			passwordLabel.setEnabled(selected);
			passwordField.setEnabled(selected);
		}
		// The SSL box cascades to the nested certificate and cipher-list widgets. It checks their
		// own boxes so that the nested widgets come on only when both levels are selected.
		if (event.getSource() == sslCheckBox) {
			realmLabel.setEnabled(selected);
			realmField.setEnabled(selected);
			realmButton.setEnabled(selected);
			keyLabel.setEnabled(selected);
			keyField.setEnabled(selected);
			certCheckBox.setEnabled(selected);
			certPathLabel.setEnabled(selected && certCheckBox.isSelected());
			certPathField.setEnabled(selected && certCheckBox.isSelected());
			browseButton.setEnabled(selected && certCheckBox.isSelected());
			certPasswordLabel.setEnabled(selected && certCheckBox.isSelected());
			certPasswordField.setEnabled(selected && certCheckBox.isSelected());
			listCheckBox.setEnabled(selected);
			cipherList.setEnabled(listCheckBox.isSelected() && selected);
		}
		if (event.getSource() == certCheckBox) {
			certPathLabel.setEnabled(selected);
			certPathField.setEnabled(selected);
			browseButton.setEnabled(selected);
			certPasswordLabel.setEnabled(selected);
			certPasswordField.setEnabled(selected);
		}
		if (event.getSource() == listCheckBox) {
			cipherList.setEnabled(selected);
		}
		if (event.getSource() == useDefaultCheckBox) {
			suffixField.setEnabled(!selected);
		}
	}

	/*
	 * Methods for DocumentListener
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		// All three document events funnel here. The server check short-circuits before hostField,
		// which is null in server mode, is read.
		startButton.setEnabled(!portField.isEmpty() && !pathField.isEmpty() && (server || !hostField.isEmpty()));
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
}
