/*
 * Fits warnings into the shared show-or-hide alarm action: the base class reads isHidden, computes
 * the new state, then calls show.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;

/**
 * Shows or hides the warnings in the alarm view.
 */
public class ShowWarningAlarmsAction extends ShowAlarmsAction
{

    public ShowWarningAlarmsAction()
    {
        super(ShowWarningAlarmsAction.class.getSimpleName());
    }

    @Override
    protected boolean isHidden(AlarmViewOptions criteria)
    {
        // Checked on the toggle path only; true here means warnings are currently hidden, so they
        // get shown.
        return criteria.isWarningHidden();
    }

    @Override
    protected void show(AlarmsService service, boolean visible)
    {
        service.showWarnings(visible);
    }
}
