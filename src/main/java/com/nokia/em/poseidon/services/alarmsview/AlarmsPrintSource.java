package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.util.List;

/**
 * Prints a list of alarms.
 */
public interface AlarmsPrintSource
{
    /**
     * Set the alarms before doPrint builds the printout of them.
     */
    void setAlarms(List<Alarm> alarms);

    /** Builds the printout of the alarms. */
    void doPrint();
}
