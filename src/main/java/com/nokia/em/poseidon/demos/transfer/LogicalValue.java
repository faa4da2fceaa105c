/*
 * Serves as either the FTP server panel or the FTP client panel of the transfer demo, chosen by
 * the constructor flag, with one layout that shows only the rows its role needs. In server mode
 * the start button toggles an FtpServer for one account (user, password and folder) on a single
 * port. The ftpServer field is non-null while the server runs, and the input fields are disabled
 * during that time. In client mode, fetch reads the fields on the event thread and runs connect,
 * login and download on a named thread. It then hands a TransferInfo back through invokeLater to
 * showResult, which updates the progress bar and appends a time-stamped entry to the inherited
 * detail document.
 */
package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.ftp.FtpAccount;
import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpServer;
import com.nokia.em.poseidon.comm.ftp.FtpServerListener;
import com.nokia.em.poseidon.comm.ftp.FtpSession;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.ProgressBar;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.LayoutConstraints;
import com.nokia.widgets.text.PasswordField;
import com.nokia.widgets.text.TextField;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * The FTP pair of the transfer demo: the server panel (true) serves a folder
 * to one account, the client panel (false) fetches a file from an FTP server
 * into a local folder and lists the result in its detail document.
 */
class LogicalValue extends AbstractLogicalElement implements ActionListener, FtpServerListener {

	private static final long serialVersionUID = 1L;

	private final boolean server;

	final TextField hostField = new TextField(20);

	final TextField portField = new TextField(5);

	final TextField userField = new TextField(20);

	final PasswordField passwordField = new PasswordField(20);

	final TextField pathField = new TextField(20);

	final TextField remoteField = new TextField(20);

	private final JButton pathButton = new JButton("...");

	final JButton startButton;

	private final Label statusLabel = new Label();

	private final ProgressBar progressBar = new ProgressBar(0, 100);

	/**
	 * Set only after a successful start and cleared on stop; toggleServer uses it to tell whether
	 * the next press should start or stop the server.
	 */
	private FtpServer ftpServer;

	LogicalValue(boolean server) {
		this.server = server;
		hostField.setText("localhost");
		portField.setText(String.valueOf(PortRange.FIRST_PORT));
		pathField.setText(System.getProperty("user.home"));
		startButton = new JButton(server ? "Start" : "Fetch");
		startButton.addActionListener(this);
		pathButton.addActionListener(this);
		// This must come last: createContentPanel adds startButton and the fields, and startButton
		// would still be null before it is assigned above.
		initialize();
	}

	@Override
	protected JComponent createContentPanel() {
		WidgetPanel panel = new WidgetPanel(new GridBagLayout());
		LayoutConstraints c = new LayoutConstraints();
		c.setAnchor(LayoutConstraints.NORTHWEST);
		c.setFill(LayoutConstraints.HORIZONTAL);
		// The title row gets 6-pixel top and bottom insets; the following rows use 3 and are
		// indented 24 pixels, and addRow restores that indent after each row.
		c.setTopInset(6);
		c.setBottomInset(6);
		panel.add(Label.createTitleLabel(server ? "FTP server" : "FTP client"), c);
		c.setTopInset(3);
		c.setBottomInset(3);
		c.setLeftInset(24);
		if (!server) {
			addRow(c, panel, Label.createLabel("Host"), hostField);
		}
		addRow(c, panel, Label.createLabel("Port"), portField);
		addRow(c, panel, Label.createLabel("User"), userField);
		addRow(c, panel, Label.createLabel("Password"), passwordField);
		if (!server) {
			addRow(c, panel, Label.createLabel("Remote file"), remoteField);
		}
		// The chooser button goes in a third column, 6 pixels after the path field.
		addRow(c, panel, Label.createLabel(server ? "Served folder" : "Local folder"), pathField, pathButton);
		if (server) {
			addRow(c, panel, startButton, statusLabel);
		} else {
			addRow(c, panel, startButton, progressBar);
		}
		// An empty label with weight 1 in both directions takes the spare space, so the rows stay
		// packed in the top-left corner.
		c.nextRow();
		c.setFill(LayoutConstraints.NONE);
		c.setWeightX(1.0);
		c.setWeightY(1.0);
		panel.add(new Label(), c);
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == pathButton) {
			// Mode 1 opens a folder chooser; on cancel the field keeps its current text.
			pathField.setText(choosePath(pathField.getText(), 1));
		} else if (event.getSource() == startButton) {
			if (server) {
				toggleServer();
			} else {
				fetch();
			}
		}
	}

	private void toggleServer() {
		// A running server is stopped and forgotten before the fields are re-enabled;
		// showServerState(false) does not read ftpServer.
		if (ftpServer != null) {
			ftpServer.stop();
			ftpServer.removeListener(this);
			ftpServer = null;
			showServerState(false);
			return;
		}
		try {
			int port = Integer.parseInt(portField.getText().trim());
			FtpServer created = new FtpServer();
			// A range of one port, so port 2121 typed in the field gives PortRange(2121, 2121).
			created.getConfig().setPortRange(new PortRange(port, port));
			created.getConfig().addAccount(
					new FtpAccount(userField.getText(), new String(passwordField.getPassword()), new File(pathField.getText())));
			created.addListener(this);
			created.start();
			// Must be assigned before showServerState(true), which reads the bound port through
			// ftpServer.
			ftpServer = created;
			showServerState(true);
		} catch (NumberFormatException e) {
			addEntry(e.toString());
		} catch (FtpException e) {
			addEntry(e.toString());
		}
	}

	private void showServerState(boolean started) {
		startButton.setText(started ? "Stop" : "Start");
		statusLabel.setText(started ? String.valueOf(ftpServer.getConfig().getPortRange().getBoundPort()) : "");
		// The fields stay disabled while the server runs, so they keep showing the settings it was
		// started with.
		portField.setEnabled(!started);
		userField.setEnabled(!started);
		passwordField.setEnabled(!started);
		pathField.setEnabled(!started);
		pathButton.setEnabled(!started);
	}

	private void fetch() {
		// The inputs are read here on the event thread; the worker thread below uses only these
		// final copies.
		final String host = hostField.getText().trim();
		final String user = userField.getText();
		final String password = new String(passwordField.getPassword());
		final String remote = remoteField.getText().trim();
		final String local = pathField.getText();
		final int port;
		try {
			// A port that is not a number is reported and nothing starts; the button stays
			// enabled.
			port = Integer.parseInt(portField.getText().trim());
		} catch (NumberFormatException e) {
			addEntry(e.toString());
			return;
		}
		// Disabled until showResult runs, so only one fetch runs at a time from this panel.
		startButton.setEnabled(false);
		progressBar.setIndeterminate(true);
		new NamedThread(new Runnable() {
			public void run() {
				TransferInfo info;
				FtpClient client = new FtpClient();
				try {
					client.connect(host, port);
					client.login(user, password);
					File file = client.download(remote, local);
					// Success carries progress 100 and the downloaded file; a failure carries
					// progress 0 and the exception text.
					info = new TransferInfo(TransferInfo.State.TRANSFER_COMPLETED, 100, file);
				} catch (FtpException e) {
					info = new TransferInfo(TransferInfo.State.TRANSFER_ERROR, 0, e.toString());
				} finally {
					// The client is disconnected whether or not the download succeeded; a failure
					// to disconnect is only logged at debug level.
					try {
						client.disconnect();
					} catch (FtpException e) {
						Logger.getLogger(LogicalValue.class).debug(e);
					}
				}
				final TransferInfo result = info;
				// Swing components are updated only on the event thread, so the result is posted
				// there.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showResult(result);
					}
				});
			}
		}, getClass().getSimpleName()).start();
	}

	private void showResult(TransferInfo info) {
		onTransferUpdate(info);
		progressBar.setIndeterminate(false);
		// Progress is 100 or 0 here, so the bar ends either full or empty.
		progressBar.setValue((int) info.getProgress());
		startButton.setEnabled(true);
		Object content = info.getContent();
		// A file is listed as its path and byte length, such as "/home/u/a.txt 1024"; any other
		// content is listed as its string form.
		addEntry(content instanceof File ? ((File) content).getPath() + " " + ((File) content).length() : String.valueOf(content));
	}

	/**
	 * Adds a time-stamped entry to the detail document.
	 */
	void addEntry(String text) {
		try {
			// Each entry is a bold "HH:mm:ss" line, then the text in monospace, then a blank line,
			// with both parts inserted at the current end of the document.
			document.insertString(document.getLength(), new SimpleDateFormat("HH:mm:ss").format(new Date()) + SEPARATOR, timestampStyle);
			document.insertString(document.getLength(), text + SEPARATOR + SEPARATOR, contentStyle);
		} catch (BadLocationException e) {
			Logger.getLogger(getClass()).error(e);
		}
	}

	public void sessionOpened(FtpSession session) {
		Logger.getLogger(getClass()).info(session);
	}

	public void transferEvent(FtpAccount account, InetSocketAddress boundAddress) {
		// The FTP transfer event carries no progress, so 0 is logged along with the bound address.
		onTransferUpdate(new TransferInfo(TransferInfo.State.TRANSFER_ONGOING, 0, boundAddress));
	}

	public void serverStarted() {
		// ftpServer is assigned only after start() returns, so if this callback arrives during
		// start() it logs null.
		Logger.getLogger(getClass()).info(ftpServer == null ? null : ftpServer.getConfig().getPortRange());
	}

	public void serverStopped() {
		Logger.getLogger(getClass()).info(portField.getText());
	}
}
