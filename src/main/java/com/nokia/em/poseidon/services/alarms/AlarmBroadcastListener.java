package com.nokia.em.poseidon.services.alarms;

/**
 * Receives what is broadcast through the {@link AlarmService}: an alarm or a
 * list of alarms.
 */
public interface AlarmBroadcastListener
{
    /**
     * The argument is either one Alarm or a List of alarms; check its type before casting.
     */
    void onBroadcast(Object alarm);
}
