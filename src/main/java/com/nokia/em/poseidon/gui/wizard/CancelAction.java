/*
 * Swing action that, when fired, asks the owning wizard panel's controller to run tryFinish, the
 * same call the panel's cancel button makes.
 */
package com.nokia.em.poseidon.gui.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    final WizardPanel wizardPanel;

    CancelAction(WizardPanel controllerPanel,String name) {
        super(name);
        this.wizardPanel = controllerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.wizardPanel.controller.tryFinish();
    }
}
