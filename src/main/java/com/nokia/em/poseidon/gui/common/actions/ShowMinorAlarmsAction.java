/*
 * Applies the base show-or-hide alarm flow to minor alarms by supplying the filter lookup and the
 * service call.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;

/**
 * Shows or hides the minor alarms in the alarm view.
 */
public class ShowMinorAlarmsAction extends ShowAlarmsAction
{

    public ShowMinorAlarmsAction()
    {
        super(ShowMinorAlarmsAction.class.getSimpleName());
    }

    @Override
    protected boolean isHidden(AlarmViewOptions criteria)
    {
        // When the event comes from no check box, a hidden minor filter yields true and the base
        // class shows them.
        return criteria.isMinorHidden();
    }

    @Override
    protected void show(AlarmsService service, boolean visible)
    {
        service.showMinorAlarms(visible);
    }
}
