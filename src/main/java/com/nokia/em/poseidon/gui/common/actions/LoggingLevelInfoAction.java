package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to INFO.
 */
public class LoggingLevelInfoAction extends LoggingLevelAction
{

    public LoggingLevelInfoAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelInfoAction.class.getSimpleName(), Level.INFO);
    }
}
