package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes a list of alarms as a report.
 */
public interface ReportTarget
{
    /**
     * @param outputStream where the report goes; closed when written
     * @param alarms the alarms to write
     * @param title title of the report (the site name)
     * @param options the filtering the alarms were picked with
     * @param empty whether there is no alarm to write
     */
    void writeTable(OutputStream outputStream, List<Alarm> alarms, String title, AlarmViewOptions options,
            boolean empty);
}
