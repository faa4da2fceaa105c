package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;

/**
 * Shows or hides a kind of alarms in the alarm view. A check box menu item
 * gives the new state; otherwise the current filter is toggled.
 */
public abstract class ShowAlarmsAction extends UiAction
{

    /**
     * Subclasses pass their own simple class name as the action name.
     */
    protected ShowAlarmsAction(String name)
    {
        super(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction(ActionEvent e)
    {
        // Without the alarm view service the action only logs a warning and changes nothing.
        AlarmsService service = PoseidonRuntime.getInstance().getService(AlarmsService.class);
        if (service == null)
        {
            Logger.getLogger(getClass()).warn("The alarm view service is not registered.");
            return;
        }
        boolean visible;
        // A check box menu item has already toggled before this runs, so its selection is the new
        // state and the filter is not read.
        if (e.getSource() instanceof AbstractButton)
        {
            visible = ((AbstractButton) e.getSource()).isSelected();
        } else
        {
            // the menu shows the item checked while the criterion is off
            visible = isHidden(service.getFilteringCriteria());
        }
        show(service, visible);
    }

    /**
     * @return whether these alarms are hidden now.
     */
    protected abstract boolean isHidden(AlarmViewOptions criteria);

    /**
     * Applies the new state; true shows these alarms, false hides them.
     */
    protected abstract void show(AlarmsService service, boolean visible);
}
