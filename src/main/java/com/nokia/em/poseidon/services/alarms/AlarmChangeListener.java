package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.util.List;

/**
 * Told of the alarms raised, cleared and removed through the {@link AlarmService}.
 */
public interface AlarmChangeListener
{
    /**
     * Every change comes in a single and a list form, and an implementation has to handle both.
     */
    void alarmReceived(Alarm alarm);

    void alarmsReceived(List<Alarm> alarms);

    void alarmCleared(Alarm alarm);

    void alarmsCleared(List<Alarm> alarms);

    void alarmRemoved(Alarm alarm);

    void alarmsRemoved(List<Alarm> alarms);
}
