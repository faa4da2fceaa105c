package com.nokia.em.poseidon.frameworks.wizard;

/**
 * A NavigationListener whose methods do nothing.
 */
public class NavigationAdapter implements NavigationListener
{
    /**
     * Both methods do nothing, so subclasses override only the event they need.
     */
    public void wizardFinished()
    {
    }

    public void wizardCancelled()
    {
    }
}
