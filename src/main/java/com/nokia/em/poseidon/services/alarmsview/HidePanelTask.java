package com.nokia.em.poseidon.services.alarmsview;

/**
 * Hides the new alarm notification of the alarm view.
 */
class HidePanelTask implements Runnable
{
    private final AlarmsPanel.SingleShotTimer timer;

    HidePanelTask(AlarmsPanel.SingleShotTimer timer)
    {
        this.timer = timer;
    }

    @Override
    public void run()
    {
        // The panel is reached through the timer; the label is only hidden, so ShowPanelTask can
        // show it again.
        timer.getPanel().notificationLabel.setVisible(false);
    }
}
