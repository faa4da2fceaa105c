package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

/**
 * Told of what the user does in the alarm view.
 */
public interface AlarmListener
{
    void alarmSelectedNotify(Alarm alarm);

    void alarmDeselectedNotify(Alarm alarm);

    /**
     * true while the history is to be shown, false while it is hidden.
     */
    void showAlarmHistory(boolean show);

    void filteringCriteriaChangedNofity(AlarmViewOptions options);

    /** The user asks to see the source of the alarm. */
    void switchAndHighlightSource(Alarm alarm);
}
