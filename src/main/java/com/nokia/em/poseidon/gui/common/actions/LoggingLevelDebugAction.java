package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to DEBUG.
 */
public class LoggingLevelDebugAction extends LoggingLevelAction
{

    public LoggingLevelDebugAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelDebugAction.class.getSimpleName(), Level.DEBUG);
    }
}
