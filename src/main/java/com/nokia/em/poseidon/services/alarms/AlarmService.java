package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.util.List;

/**
 * Service holding the alarms of the program: alarms are raised, cleared and
 * removed through it, and the changes are passed to the
 * {@link AlarmChangeListener}s.
 */
public interface AlarmService
{
    void raiseAlarm(Alarm alarm);

    void raiseAlarms(List<Alarm> alarms);

    void clearAlarm(Alarm alarm);

    /**
     * The overload is chosen at compile time: a list typed as Object goes to clearAlarms(Object
     * source) and is taken as a source.
     */
    void clearAlarms(List<Alarm> alarms);

    /** Clears the active alarms of a source. */
    void clearAlarms(Object source);

    /** Clears the active alarms of a type of a source. */
    void clearAlarms(Object source, String type);

    /**
     * There is no list form of removeAlarms, so a list passed to removeAlarms is taken as a
     * source.
     */
    void removeAlarm(Alarm alarm);

    /** Removes the alarms of a source. */
    void removeAlarms(Object source);

    /** Removes the alarms of a type of a source. */
    void removeAlarms(Object source, String type);

    void addAlarmBroadcastListener(AlarmBroadcastListener listener);

    void removeAlarmBroadcastListener(AlarmBroadcastListener listener);

    /**
     * Takes Object to match AlarmBroadcastListener: one alarm or a list.
     */
    void broadcastAlarm(Object alarm);

    void broadcastAlarms(List<Alarm> alarms);

    /**
     * Only the active alarms; getAllAlarms adds the cleared ones.
     */
    List<Alarm> getAllActiveAlarms();

    /** @return the active and the cleared alarms */
    List<Alarm> getAllAlarms();

    /** @return the alarm held that equals the given one, null if none */
    Alarm getAlarmInstance(Alarm alarm);

    void addAlarmChangeListener(AlarmChangeListener listener);

    void removeAlarmChangeListener(AlarmChangeListener listener);
}
