package com.nokia.em.poseidon.frameworks.wizard;

/**
 * Is told when the pages of a wizard model have changed.
 */
public interface WizardListener
{
    /**
     * Called on every updateControls, after the page list is rebuilt and the current page is
     * settled.
     */
    void wizardChanged(WizardModel model);
}
