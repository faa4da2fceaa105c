package com.nokia.em.poseidon.frameworks.alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the alarms raised: the active ones and the cleared ones (the history)
 * until they are removed.
 */
public class AlarmManager
{
    /**
     * Holds each alarm once, in the order added; Alarm does not override equals, so the list
     * compares instances.
     */
    private final List<Alarm> alarms = new ArrayList<Alarm>();

    public AlarmManager()
    {
    }

    public synchronized void addAlarm(Alarm alarm)
    {
        // Null is ignored, and an instance already held is not added again.
        if (alarm != null && !alarms.contains(alarm))
        {
            alarms.add(alarm);
        }
    }

    public synchronized void addAlarms(List<Alarm> list)
    {
        for (Alarm alarm : list)
        {
            addAlarm(alarm);
        }
    }

    public synchronized void clearAlarm(Alarm alarm)
    {
        // An alarm that is not held is left as it is, even if it is active.
        Alarm held = getAlarmInstance(alarm);
        if (held != null)
        {
            held.clear();
        }
    }

    public synchronized void clearAlarms(List<Alarm> list)
    {
        for (Alarm alarm : list)
        {
            clearAlarm(alarm);
        }
    }

    /**
     * Clears the active alarms of a source.
     *
     * @param source the source of the alarms
     * @param type the type of the alarms, null for all types
     * @return the alarms cleared
     */
    public synchronized List<Alarm> clearAlarms(Object source, String type)
    {
        List<Alarm> cleared = new ArrayList<Alarm>();
        for (Alarm alarm : alarms)
        {
            // Only active alarms are cleared; cleared ones stay in the list as history.
            if (alarm.isActive() && matches(alarm, source, type))
            {
                alarm.clear();
                cleared.add(alarm);
            }
        }
        return cleared;
    }

    public synchronized void removeAlarm(Alarm alarm)
    {
        alarms.remove(alarm);
    }

    /**
     * Removes the alarms of a source, active or cleared.
     *
     * @param source the source of the alarms
     * @param type the type of the alarms, null for all types
     * @return the alarms removed
     */
    public synchronized List<Alarm> removeAlarms(Object source, String type)
    {
        List<Alarm> removed = new ArrayList<Alarm>();
        // Removal goes through the iterator, so the list can change while it is walked.
        for (Iterator<Alarm> i = alarms.iterator(); i.hasNext();)
        {
            Alarm alarm = i.next();
            if (matches(alarm, source, type))
            {
                i.remove();
                removed.add(alarm);
            }
        }
        return removed;
    }

    public synchronized List<Alarm> getAllActiveAlarms()
    {
        List<Alarm> active = new ArrayList<Alarm>();
        for (Alarm alarm : alarms)
        {
            if (alarm.isActive())
            {
                active.add(alarm);
            }
        }
        return active;
    }

    /** @return the active and the cleared alarms */
    public synchronized List<Alarm> getAllAlarms()
    {
        // A copy, so callers may iterate it while alarms are added or removed.
        return new ArrayList<Alarm>(alarms);
    }

    /**
     * @return the alarm held that equals the given one, null if none
     */
    public synchronized Alarm getAlarmInstance(Alarm alarm)
    {
        // With identity equality this returns the instance passed if it is held, else null.
        int index = alarms.indexOf(alarm);
        return index < 0 ? null : alarms.get(index);
    }

    private static boolean matches(Alarm alarm, Object source, String type)
    {
        // A null source matches nothing; a null type matches every type, including a null one.
        return source != null && source.equals(alarm.getSource())
                && (type == null || type.equals(alarm.getType()));
    }
}
