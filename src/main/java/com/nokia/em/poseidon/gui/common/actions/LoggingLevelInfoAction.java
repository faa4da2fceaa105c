package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets the level of the root logger to INFO.
 */
public class LoggingLevelInfoAction extends UiAction
{

    public LoggingLevelInfoAction()
    {
        super(LoggingLevelInfoAction.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction(ActionEvent e)
    {
        Logger.getRootLogger().setLevel(Level.INFO);
    }
}
