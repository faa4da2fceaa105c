package com.nokia.em.poseidon.gui.wizard;

/**
 * The Back button's task: moves the wizard to the previous page.
 */
class SecondActionTask implements Runnable {
    final WizardController controller;

    SecondActionTask(WizardController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // No thread switch is made; the caller picks the thread.
        this.controller.wizard.back();
    }
}
