/*
 * Builds a demo page that drives two runtime services. The alarm service raises, clears and
 * removes alarms of the source "demo"; the alarm view service supplies a view, mounted into a
 * holder panel, and saves and prints. Every button goes through button(), which clears the status
 * line, runs the action and shows any runtime failure there. While the page is displayed, a
 * listener registered in addNotify keeps a count label current, and removeNotify unregisters it.
 * Services are looked up on each use, and a missing one is reported in the status line.
 */
package com.nokia.em.poseidon.demos.components.alarmview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.services.alarms.AlarmChangeListener;
import com.nokia.em.poseidon.services.alarms.AlarmService;
import com.nokia.em.poseidon.services.alarmsview.AlarmsPanel;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Demo page of the alarm view: the view of the alarm view service, shown on a
 * button press, and buttons that raise alarms of each level (one clearing
 * itself after a while), clear and remove them through the alarm service, and
 * save and print the alarms shown through the alarm view service.
 */
public class AlarmViewPanel extends JComponent
{
    private static final long serialVersionUID = 1L;

    /** Source of the alarms raised here. */
    private static final String SOURCE = "demo";

    /**
     * Indexed by the numeric alarm level passed to Alarm, from 0 for critical to 3 for warning;
     * the raise buttons are generated from this array, so its length fixes their number.
     */
    private static final String[] LEVELS = { "critical", "major", "minor", "warning" };

    /**
     * Single-cell container whose content showView replaces; the fill constraints give the view
     * all the space.
     */
    private final JPanel viewHolder = new JPanel(new MigLayout("fill, insets 0", "[grow,fill]", "[grow,fill]"));
    private final JLabel status = new JLabel(" ");
    private final JLabel count = new JLabel(" ");
    /**
     * One instance is kept, so removeNotify unregisters exactly the object that addNotify
     * registered.
     */
    private final CountUpdater countUpdater = new CountUpdater();
    /**
     * Counts raise calls that found the alarm service; it numbers titles and forms the alarm id,
     * e.g. the third such raise gets the id demo-3.
     */
    private int raised;

    public AlarmViewPanel()
    {
        // Four rows, in the order added below: buttons, count, status, and the view holder, which
        // grows.
        setLayout(new MigLayout("wrap 1, fill", "[grow,fill]", "[][][][grow,fill]"));
        add(createButtons());
        add(count);
        add(status);
        add(viewHolder);
    }

    private JPanel createButtons()
    {
        // wrap 5 puts the full-span view button alone on the first row. The four level buttons
        // plus the auto-clearing one fill the next row of five, and clear, remove, save and print
        // follow.
        JPanel panel = new JPanel(new MigLayout("wrap 5"));
        panel.add(button("Show alarm view", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showView();
            }
        }), "span 5");
        for (int level = 0; level < LEVELS.length; level++)
        {
            // The value is copied into a final local because the anonymous listener cannot capture
            // the changing loop variable.
            final int alarmLevel = level;
            panel.add(button("Raise " + LEVELS[level], new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    raise(alarmLevel, false);
                }
            }));
        }
        panel.add(button("Raise auto-clearing", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Level 2 is minor in LEVELS, so the auto-clearing alarm is a minor one.
                raise(2, true);
            }
        }));
        panel.add(button("Clear all", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AlarmService service = alarmService();
                if (service != null)
                    service.clearAlarms(SOURCE);
            }
        }));
        panel.add(button("Remove all", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AlarmService service = alarmService();
                if (service != null)
                    service.removeAlarms(SOURCE);
            }
        }));
        panel.add(button("Save...", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AlarmsService service = alarmsService();
                if (service != null)
                    service.saveAlarms();
            }
        }));
        panel.add(button("Print...", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AlarmsService service = alarmsService();
                if (service != null)
                    service.printAlarms();
            }
        }));
        return panel;
    }

    /**
     * A button whose action's failure is shown on the page instead of ending
     * the event.
     */
    private JButton button(String text, final ActionListener action)
    {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The status is reset before the action, not after, so a message the action sets
                // itself, such as a missing service, stays visible.
                status.setText(" ");
                try
                {
                    action.actionPerformed(e);
                }
                catch (RuntimeException ex)
                {
                    // Only runtime exceptions are caught; they are logged with their stack trace
                    // and summarised in the status line.
                    Logger.getLogger(AlarmViewPanel.class).error(ex, ex);
                    status.setText("Failed: " + ex);
                }
            }
        });
        return button;
    }

    private void showView()
    {
        AlarmsService service = alarmsService();
        if (service == null)
            return;
        AlarmsPanel view = service.getAlarmView();
        // A null view is reported instead of mounted, and the holder keeps whatever it showed
        // before.
        if (view == null)
        {
            status.setText("The alarm view service did not build its view (see the log).");
            return;
        }
        // Replacing instead of adding means repeated presses leave a single view. revalidate and
        // repaint are needed because the hierarchy changed after layout.
        viewHolder.removeAll();
        viewHolder.add(view);
        viewHolder.revalidate();
        viewHolder.repaint();
    }

    private void raise(int level, boolean autoClear)
    {
        AlarmService service = alarmService();
        if (service == null)
            return;
        // Incremented only after the service is found, so a press with the service missing uses up
        // no number.
        raised++;
        String kind = autoClear ? "auto-clearing " + LEVELS[level] : LEVELS[level];
        Alarm alarm = new Alarm(level, SOURCE, null, "Demo alarm " + raised,
            "A " + kind + " alarm raised on the demo page");
        alarm.setAutoClear(autoClear);
        alarm.setAlarmId(SOURCE + "-" + raised);
        alarm.setCause("Raise button of the demo page");
        alarm.setProblem("Demo " + kind + " alarm");
        alarm.setDetails("Alarm " + raised + " of this run, raised by the user on the alarm view page");
        service.raiseAlarm(alarm);
    }

    private AlarmService alarmService()
    {
        // Shared lookup for the buttons: a null result also writes the reason into the status
        // line, so callers just return.
        AlarmService service = PoseidonRuntime.getInstance().getService(AlarmService.class);
        if (service == null)
            status.setText("The alarm service is not registered.");
        return service;
    }

    private AlarmsService alarmsService()
    {
        AlarmsService service = PoseidonRuntime.getInstance().getService(AlarmsService.class);
        if (service == null)
            status.setText("The alarm view service is not registered.");
        return service;
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        AlarmService service = PoseidonRuntime.getInstance().getService(AlarmService.class);
        if (service != null)
        {
            service.addAlarmChangeListener(countUpdater);
            // The count is filled once on attach, because the listener only reacts to later
            // changes.
            countUpdater.update();
        }
    }

    @Override
    public void removeNotify()
    {
        // Mirrors addNotify, so a panel taken out of its window is unregistered from alarm
        // changes.
        AlarmService service = PoseidonRuntime.getInstance().getService(AlarmService.class);
        if (service != null)
            service.removeAlarmChangeListener(countUpdater);
        super.removeNotify();
    }

    /**
     * Shows how many alarms the alarm service holds whenever they change.
     */
    private class CountUpdater implements AlarmChangeListener, Runnable
    {
        /**
         * Every callback defers to the event thread through invokeLater, so the labels are only
         * touched there, whatever thread delivers the change.
         */
        void update()
        {
            SwingUtilities.invokeLater(this);
        }

        public void run()
        {
            // Both counts are read from the service when the run executes, so several queued runs
            // all show the latest totals, not the state at each change.
            AlarmService service = PoseidonRuntime.getInstance().getService(AlarmService.class);
            if (service != null)
                count.setText("Alarm service: " + service.getAllActiveAlarms().size() + " active, "
                    + service.getAllAlarms().size() + " in all");
        }

        /**
         * All six callbacks ignore their arguments and only schedule a recount.
         */
        public void alarmReceived(Alarm alarm)
        {
            update();
        }

        public void alarmsReceived(List<Alarm> alarms)
        {
            update();
        }

        public void alarmCleared(Alarm alarm)
        {
            update();
        }

        public void alarmsCleared(List<Alarm> alarms)
        {
            update();
        }

        public void alarmRemoved(Alarm alarm)
        {
            update();
        }

        public void alarmsRemoved(List<Alarm> alarms)
        {
            update();
        }
    }
}
