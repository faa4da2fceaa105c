package com.nokia.em.poseidon.services.alarmsview;

/**
 * Save button of the alarm view: saves the alarms shown to a file, as the
 * save item of the popup menu does.
 */
class RefreshAction extends AlarmActionDispatch
{
    /**
     * Overrides nothing, so a click calls exportAlarms as the menu item does.
     */
    RefreshAction(AlarmsPanel panel)
    {
        super(panel);
    }
}
