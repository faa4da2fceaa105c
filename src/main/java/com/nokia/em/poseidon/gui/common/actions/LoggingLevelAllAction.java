package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to ALL.
 */
public class LoggingLevelAllAction extends LoggingLevelAction
{

    public LoggingLevelAllAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelAllAction.class.getSimpleName(), Level.ALL);
    }
}
