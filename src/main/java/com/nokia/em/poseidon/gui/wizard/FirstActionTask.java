package com.nokia.em.poseidon.gui.wizard;

/**
 * The Next button's task: moves the wizard to the next page (on the last
 * page the wizard finishes).
 */
class FirstActionTask implements Runnable {
    final WizardController controller;

    FirstActionTask(WizardController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // No thread switch is made; the caller picks the thread.
        this.controller.wizard.advance();
    }
}
