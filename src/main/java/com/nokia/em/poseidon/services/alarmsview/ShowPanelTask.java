package com.nokia.em.poseidon.services.alarmsview;

/**
 * Shows the new alarm notification of the alarm view; the timer hides it again.
 */
class ShowPanelTask implements Runnable
{
    private final AlarmsPanel.SingleShotTimer timer;

    ShowPanelTask(AlarmsPanel.SingleShotTimer timer)
    {
        this.timer = timer;
    }

    @Override
    public void run()
    {
        // Only shows the label; it stays visible until HidePanelTask hides it.
        timer.getPanel().notificationLabel.setVisible(true);
    }
}
