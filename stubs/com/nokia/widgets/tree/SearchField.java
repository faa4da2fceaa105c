/*
 * Stand-in for the outside widget library's tree search field
 * (com.nokia.widgets.tree): a text field for searching a JTree. Each
 * change of its text calls onTextChanged(), which runs the attached
 * search again.
 */
package com.nokia.widgets.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTree tree;
	protected AbstractTreeSearch search;
	private final JTextField textField = new JTextField(15);

	public SearchField(JTree tree) {
		super(new BorderLayout());
		this.tree = tree;
		add(textField, BorderLayout.CENTER);
		textField.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				onTextChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				onTextChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				onTextChanged();
			}
		});
	}

	/** Runs the search again; subclasses may create a new search here. */
	public void onTextChanged() {
		if (search != null) {
			search.attachTo(this);
		}
	}

	public String getText() {
		return textField.getText();
	}

	public JTextField getTextField() {
		return textField;
	}
}
