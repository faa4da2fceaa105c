/*
 * Connects the common show-or-hide alarm flow to major alarms; the base class decides the new
 * state and calls show.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;

/**
 * Shows or hides the major alarms in the alarm view.
 */
public class ShowMajorAlarmsAction extends ShowAlarmsAction
{

    public ShowMajorAlarmsAction()
    {
        super(ShowMajorAlarmsAction.class.getSimpleName());
    }

    @Override
    protected boolean isHidden(AlarmViewOptions criteria)
    {
        // Consulted only without a button source, so hidden major alarms become visible and shown
        // ones hidden.
        return criteria.isMajorHidden();
    }

    @Override
    protected void show(AlarmsService service, boolean visible)
    {
        service.showMajorAlarms(visible);
    }
}
