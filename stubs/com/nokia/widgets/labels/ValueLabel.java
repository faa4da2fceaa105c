/*
 * Stand-in for the outside widget library's value label
 * (com.nokia.widgets.labels), which no registry serves: a label showing a
 * field's value in the plain label style; with the automatic tooltip on, a
 * value too wide for the label is shown whole in its tooltip.
 */
package com.nokia.widgets.labels;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

import com.nokia.widgets.LabelTypes;

public class ValueLabel extends Label {

	private static final long serialVersionUID = 1L;

	private boolean autoTooltip;

	public ValueLabel() {
		setLabelType(LabelTypes.DEFAULT);
	}

	public void setAutoTooltipEnabled(boolean enabled) {
		autoTooltip = enabled;
		if (enabled) {
			ToolTipManager.sharedInstance().registerComponent(this);
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		if (autoTooltip && getText() != null && getPreferredSize().width > getWidth()) {
			return getText();
		}
		return super.getToolTipText(event);
	}
}
