package com.nokia.em.poseidon.frameworks.wizard;

/**
 * Leads a page to the model it belongs to.
 */
public interface WizardNavigator
{
    /**
     * The model returns itself.
     */
    WizardModel getController();
}
