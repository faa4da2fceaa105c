/*
 * Stand-in for the outside widget library's progress window
 * (com.nokia.widgets.progress): a dialog holding a ProgressView over a
 * ProgressTreeModel, one tree node per step. Closing the window cancels
 * like the cancel button until the work is done.
 */
package com.nokia.widgets.progress;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.models.ProgressTreeModel;
import com.nokia.widgets.progress.views.CancelHandler;

public class ProgressWindow implements ProgressHost {

	private final JDialog dialog;
	private final ProgressView view;

	public ProgressWindow(Window owner, String title) {
		dialog = new JDialog(owner, title, java.awt.Dialog.ModalityType.MODELESS);
		view = new ProgressView(new ProgressTreeModel());
		view.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		dialog.setContentPane(view);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (view.getModel().getState() == ProgressModel.DONE) {
					dispose();
				} else {
					view.cancel();
				}
			}
		});
		dialog.setSize(460, 340);
		dialog.setLocationRelativeTo(owner);
	}

	public ProgressView getView() {
		return view;
	}

	public Window getWindow() {
		return dialog;
	}

	/** The model of the view; its state tells whether the work is done. */
	public ProgressModel getStatus() {
		return view.getModel();
	}

	public void setCancelHandler(CancelHandler handler) {
		view.setCancelHandler(handler);
	}

	/** Shows the component in place of the progress bar. */
	public void setStatusView(JComponent statusView) {
		view.setStatusView(statusView);
	}

	public void setVisible(boolean visible) {
		dialog.setVisible(visible);
	}

	public void refresh() {
		view.refresh();
		dialog.validate();
	}

	public void dispose() {
		dialog.dispose();
	}
}
