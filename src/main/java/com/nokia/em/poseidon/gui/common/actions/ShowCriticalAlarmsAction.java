/*
 * Ties the generic alarm visibility action to critical alarms, letting the base class query the
 * filter and apply the new visibility.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;

/**
 * Shows or hides the critical alarms in the alarm view.
 */
public class ShowCriticalAlarmsAction extends ShowAlarmsAction
{

    public ShowCriticalAlarmsAction()
    {
        super(ShowCriticalAlarmsAction.class.getSimpleName());
    }

    @Override
    protected boolean isHidden(AlarmViewOptions criteria)
    {
        // Used for the toggle path; a true result here makes the base class pass visible as true,
        // revealing critical alarms.
        return criteria.isCriticalHidden();
    }

    @Override
    protected void show(AlarmsService service, boolean visible)
    {
        service.showCriticalAlarms(visible);
    }
}
