/*
 * Swing action that forwards its event to the wizard panel's controller through onPageAction;
 * WizardPanel registers it as the panel's context-sensitive help action.
 */
package com.nokia.em.poseidon.gui.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HelpAction extends AbstractAction {
    final WizardPanel wizardPanel;

    HelpAction(WizardPanel controllerPanel) {
        this.wizardPanel = controllerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.wizardPanel.controller.onPageAction();
    }
}
