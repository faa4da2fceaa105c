/*
 * Binds the shared show-or-hide alarm action to the alarm history; the base class asks isHidden
 * for the current state, then hands the new state to show.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;

/**
 * Shows or hides the alarm history in the alarm view.
 */
public class ShowAlarmHistoryAction extends ShowAlarmsAction
{

    public ShowAlarmHistoryAction()
    {
        super(ShowAlarmHistoryAction.class.getSimpleName());
    }

    @Override
    protected boolean isHidden(AlarmViewOptions criteria)
    {
        // Read only when no check box gives the state: a hidden history returns true, so the
        // toggle shows it.
        return criteria.isHistoryHidden();
    }

    @Override
    protected void show(AlarmsService service, boolean visible)
    {
        service.showHistory(visible);
    }
}
