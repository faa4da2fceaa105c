package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.widgets.layout.LayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * Base of the configuration panels of the transfer demo: the panel shows what
 * createContentPanel builds, keeps a document of transfer details that is
 * shown beside it (getDetailComponent), and logs the transfer updates it
 * receives.
 */
public abstract class AbstractLogicalElement extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Separates the entries of the detail document. */
	static final char SEPARATOR = '\n';

	/** The transfer details shown by the detail component. */
	final StyledDocument document = new DefaultStyledDocument();

	/** Style of the time stamp of a detail entry. */
	final SimpleAttributeSet timestampStyle = new SimpleAttributeSet();

	/** Style of the received content of a detail entry. */
	final SimpleAttributeSet contentStyle = new SimpleAttributeSet();

	/**
	 * Built on the first call and kept, so every caller gets the same view of the document.
	 */
	private JComponent detailComponent;

	protected AbstractLogicalElement() {
		StyleConstants.setBold(timestampStyle, true);
		StyleConstants.setFontFamily(contentStyle, Font.MONOSPACED);
	}

	/**
	 * @return the content of the panel; called once by initialize
	 */
	protected abstract JComponent createContentPanel();

	/**
	 * Builds the panel from createContentPanel.
	 */
	protected void initialize() {
		// Not called by the constructor: subclasses call it once their own fields are set, since
		// createContentPanel reads them.
		setLayout(new BorderLayout());
		add(createContentPanel(), BorderLayout.CENTER);
	}

	/**
	 * @return the view of the transfer details of this panel
	 */
	public JComponent getDetailComponent() {
		if (detailComponent == null) {
			JTextPane text = new JTextPane(document);
			text.setEditable(false);
			detailComponent = new JScrollPane(text);
		}
		return detailComponent;
	}

	/**
	 * Logs a transfer update.
	 */
	public void onTransferUpdate(TransferInfo info) {
		// The progress is rounded, e.g. 42.6 is logged as 43.
		Logger.getLogger(getClass()).info(info.getState() + " " + Math.round(info.getProgress()));
	}

	/**
	 * Adds the components as the next row of the panel, one per column; the
	 * left inset of the constraints goes before the first one.
	 */
	protected void addRow(LayoutConstraints c, JPanel panel, JComponent... components) {
		// The left inset is saved and restored, so the first column of every row keeps the same
		// indent.
		int left = c.insets.left;
		c.nextRow();
		for (int i = 0; i < components.length; i++) {
			if (i > 0) {
				c.nextColumn();
				// Columns after the first get a 6 pixel gap.
				c.setLeftInset(6);
			}
			panel.add(components[i], c);
		}
		c.setLeftInset(left);
	}

	/**
	 * Lets the user choose a path.
	 * 
	 * @param path the path to start from
	 * @param mode 1 for a folder, 2 for a file
	 * @return the chosen path, or the given one if the user cancelled
	 */
	protected String choosePath(String path, int mode) {
		JFileChooser chooser = new JFileChooser(path);
		// Any mode other than 1 chooses files; only in that case is the given path preselected.
		chooser.setFileSelectionMode(mode == 1 ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		if (path != null && mode != 1) {
			chooser.setSelectedFile(new File(path));
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getPath();
		}
		// On cancel the given path comes back unchanged, which may be null.
		return path;
	}
}
