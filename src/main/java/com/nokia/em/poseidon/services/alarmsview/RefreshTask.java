package com.nokia.em.poseidon.services.alarmsview;

/**
 * Refreshes the header of the alarm table on the event dispatch thread.
 */
class RefreshTask implements Runnable
{
    private final AlarmsPanel panel;

    RefreshTask(AlarmsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        // Reads the panel when run, so the header is refreshed from its state at that moment.
        panel.refreshHeader();
    }
}
