package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to ERROR.
 */
public class LoggingLevelErrorAction extends LoggingLevelAction
{

    public LoggingLevelErrorAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelErrorAction.class.getSimpleName(), Level.ERROR);
    }
}
