/*
 * Swing action that, when fired, asks its TransferPanel to show the fourth element, with the top
 * area set to 38% of the frame height.
 */
package com.nokia.em.poseidon.demos.transfer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FourthPanelAction extends AbstractAction {
	final TransferPanel transferPanel;

	FourthPanelAction(final TransferPanel transferPanel, final String name, final Icon icon) {
		super(name, icon);
		this.transferPanel = transferPanel;
	}

	public void actionPerformed(final ActionEvent e) {
		transferPanel.showPanel(transferPanel.fourthPanel, 0.38);
	}
}
