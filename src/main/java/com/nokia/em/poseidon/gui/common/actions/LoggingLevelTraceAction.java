package com.nokia.em.poseidon.gui.common.actions;

import org.apache.log4j.Level;

/**
 * Sets the level of the root logger to TRACE.
 */
public class LoggingLevelTraceAction extends LoggingLevelAction
{

    public LoggingLevelTraceAction()
    {
        // The simple class name is the action name, so renaming the class renames the action.
        super(LoggingLevelTraceAction.class.getSimpleName(), Level.TRACE);
    }
}
