package com.nokia.em.poseidon.frameworks.wizard;

/**
 * Is told when a wizard has been finished or cancelled.
 */
public interface NavigationListener
{
    /**
     * Called on each listener every time the model's finish() runs.
     */
    void wizardFinished();

    void wizardCancelled();
}
