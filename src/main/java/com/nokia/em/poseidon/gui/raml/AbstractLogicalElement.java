package com.nokia.em.poseidon.gui.raml;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.services.help.PHelp;

/**
 * The controller of a validation results view: it keeps the view that registered with it,
 * the finding last selected there, and opens the help and the details of a finding.
 */
public class AbstractLogicalElement extends Controller {
	private OccurrenceCheck results;
	private ValidationError selected;

	public void register(OccurrenceCheck view) {
		results = view;
	}

	public OccurrenceCheck getResults() {
		return results;
	}

	/** The finding last selected in the view. */
	public ValidationError getSelected() {
		return selected;
	}

	/**
	 * Selects a finding; opening it shows its texts in the view's error dialog.
	 */
	public void select(ValidationError error, boolean open) {
		selected = error;
		// With no view registered the texts have nowhere to go, but the selection is still kept.
		if (open && error != null && results != null) {
			List<String> texts = error.getMessages();
			// The first text is the message and the last is the details. A single text gives empty
			// details, and no texts give an empty message.
			results.showErrorDialog(error.getPath(), texts.isEmpty() ? "" : texts.get(0),
					texts.size() > 1 ? texts.get(texts.size() - 1) : "");
		}
	}

	public void showHelp(String key) {
		PHelp help = PoseidonRuntime.getInstance().getService(PHelp.class);
		if (help == null) {
			return;
		}
		// Help opens over the view's window when the view is a component inside one; otherwise it
		// opens on its own.
		Window window = results instanceof Component ? SwingUtilities.getWindowAncestor((Component) results) : null;
		if (window != null) {
			help.showHelp(window, key);
		} else {
			help.showHelp(key);
		}
	}
}
