package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets the level of the root logger to the level of the action.
 */
public abstract class LoggingLevelAction extends UiAction
{

    /**
     * Fixed at construction; each subclass picks one level.
     */
    private final Level level;

    protected LoggingLevelAction(String name, Level level)
    {
        super(name);
        this.level = level;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction(ActionEvent e)
    {
        // Only the root logger changes; loggers with a level of their own keep it.
        Logger.getRootLogger().setLevel(level);
    }
}
