package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to WARN.
 */
public class LoggingLevelWarnAction extends LoggingLevelAction
{

    public LoggingLevelWarnAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelWarnAction.class.getSimpleName(), Level.WARN);
    }
}
