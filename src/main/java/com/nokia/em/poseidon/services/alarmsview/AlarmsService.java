package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.services.alarms.AlarmChangeListener;

import java.text.DateFormat;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The alarm view service: gives the alarm view to embed, and lets
 * applications filter, save and print the alarms shown and customize the view.
 * It is fed by the alarm service as an {@link AlarmChangeListener}.
 */
public interface AlarmsService extends AlarmChangeListener
{
    /** @return the alarm view, null when it could not be built */
    AlarmsPanel getAlarmView();

    /**
     * true shows the level; the panel's filter setters take the opposite sense, true hiding it.
     */
    void showCriticalAlarms(boolean visible);

    void showMajorAlarms(boolean visible);

    void showMinorAlarms(boolean visible);

    void showWarnings(boolean visible);

    /**
     * Shows or hides the cleared alarms along with the active ones.
     */
    void showHistory(boolean visible);

    /** Saves the alarms shown to a text file the user chooses. */
    void saveAlarms();

    void printAlarms();

    AlarmViewOptions getFilteringCriteria();

    void clearAlarmSelection();

    void addAlarmListener(AlarmListener listener);

    void removeAlarmListener(AlarmListener listener);

    /** Registers the details view shown for the alarms of the key. */
    void setDetailsView(Object key, AlarmDetailsPanel panel);

    AlarmDetailsPanel getDetailsView();

    void addComponentToHeader(JComponent component);

    void removeComponentFromHeader(JComponent component);

    /**
     * Removes every header component at once, unlike removeComponentFromHeader.
     */
    void removeComponentsFromHeader();

    void setViewIcon(Icon icon);

    void setSiteName(String name);

    void setDefaultSavingPath(String path);

    void setDateFormat(DateFormat format);

    DateFormat getAlarmDateFormat();

    void setShowSourceVisible(boolean visible);

    void setShowSourceEnabled(boolean enable);

    void enableAlarmView(boolean enable);

    void setAlarmsTableInlineFiltering(boolean enable);
}
