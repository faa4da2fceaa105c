/*
 * Runnable that swaps the shown element: it puts the element in the top scroll pane and its detail
 * component on the lower right, then recomputes both dividers from the current frame size.
 */
package com.nokia.em.poseidon.demos.transfer;

class PanelDisplayTask implements Runnable {
	final TransferPanel transferPanel;

	private final AbstractLogicalElement configPanel;

	private final double heightPercentage;

	PanelDisplayTask(final TransferPanel transferPanel, final AbstractLogicalElement configPanel, final double heightPercentage) {
		this.transferPanel = transferPanel;
		this.configPanel = configPanel;
		this.heightPercentage = heightPercentage;
	}

	public void run() {
		transferPanel.topScroll.setViewportView(configPanel);
		transferPanel.horizontalSplit.setRightComponent(configPanel.getDetailComponent());
		// For example, a frame height of 1000 with 0.58 gives 580; the int cast drops any
		// fraction.
		transferPanel.verticalSplit.setDividerLocation((int) (transferPanel.userInterface.getFrame().getSize().height * heightPercentage));
		transferPanel.horizontalSplit.setDividerLocation((int) (transferPanel.userInterface.getFrame().getSize().width * 0.43));
	}
}
