/*
 * Checks the text export of alarms and the end time text of a cleared alarm. An export with no
 * alarms writes the report frame, a cleared alarm's end text contains its formatted end time, and
 * an export with one alarm throws IllegalArgumentException before anything reaches the stream.
 */
package com.nokia.em.poseidon.services.alarmsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.alarm.AlarmManager;
import com.nokia.widgets.text.TimeTextFormatter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The text export of the visible alarms. Its line separator is a system
 * property whose name is a blanked string, so an export with alarms stops
 * there; an empty export runs through.
 */
public class AlarmTableWriterTest {

    @Test
    public void anEmptyExportWritesTheFrameOfTheReport() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AlarmTableWriter.getInstance().writeTable(out, Collections.<Alarm>emptyList(), "site",
                new AlarmViewOptions(), true);
        // A limit of -1 keeps trailing empty strings, so the element count minus one equals the
        // number of separators written, seven here, whether or not the output ends with one.
        String[] lines = out.toString().split(System.lineSeparator(), -1);
        assertEquals("site", lines[0]);
        assertEquals("====", lines[1]);
        assertEquals(7, lines.length - 1);
    }

    @Test
    public void aClearedAlarmShowsTheTimeItEnded() {
        Alarm alarm = new Alarm(0, "node", null, "n", "d");
        AlarmManager manager = new AlarmManager();
        manager.addAlarm(alarm);
        // The alarm is added and then cleared through the manager before its end time is read.
        manager.clearAlarm(alarm);

        assertTrue(AlarmTextFormatter.getEndText(alarm).contains(TimeTextFormatter.formatTime(alarm.getEndTime())));
    }

    @Test
    public void anExportWithAlarmsStopsAtTheBlankLineSeparatorProperty() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            AlarmTableWriter.getInstance().writeTable(out, Arrays.asList(new Alarm(0, "node", null, "n", "d")),
                    "site", new AlarmViewOptions(), false);
            fail("System.getProperty(\"\") no longer throws");
        } catch (IllegalArgumentException e) {
            // The throw comes before anything is written, so the stream is still empty.
            assertEquals(0, out.size());
        }
    }
}
