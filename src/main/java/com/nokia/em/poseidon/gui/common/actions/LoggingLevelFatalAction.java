package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to FATAL.
 */
public class LoggingLevelFatalAction extends LoggingLevelAction
{

    public LoggingLevelFatalAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelFatalAction.class.getSimpleName(), Level.FATAL);
    }
}
