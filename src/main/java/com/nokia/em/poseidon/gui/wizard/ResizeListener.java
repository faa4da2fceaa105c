/*
 * Listener that, each time the wizard panel is resized, has the content view show again the step
 * at the controller's current page index.
 */
package com.nokia.em.poseidon.gui.wizard;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
    final WizardPanel wizardPanel;

    ResizeListener(WizardPanel controllerPanel) {
        this.wizardPanel = controllerPanel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        this.wizardPanel.contentView.showStep(this.wizardPanel.controller.getPageIndex());
    }
}
