package com.nokia.em.poseidon.frameworks.wizard;

/**
 * Is told by a wizard when its steps have changed.
 */
public interface WizardController
{
    /**
     * Brings the wizard controls up to date with the steps of the wizards.
     */
    void updateControls();
}
