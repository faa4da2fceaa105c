/*
 * Starts a PAlarmServiceImpl with a listener that turns each callback into one line of text. A
 * single alarm is shown by name and a batch by its list of names, so one assertion checks the
 * whole order of notifications. The first test raises, clears by source, removes by source and
 * type, and removes a single alarm. The second clears an alarm that is not held.
 */
package com.nokia.em.poseidon.services.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Alarms raised, cleared and removed through the alarm service: what the
 * listeners are told and what the queries answer.
 */
public class PAlarmServiceImplTest {

    private final PAlarmServiceImpl service = new PAlarmServiceImpl();
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        service.start();
        service.addAlarmChangeListener(new AlarmChangeListener() {
            public void alarmReceived(Alarm alarm) {
                events.add("received " + alarm.getName());
            }

            public void alarmsReceived(List<Alarm> alarms) {
                events.add("received " + names(alarms));
            }

            public void alarmCleared(Alarm alarm) {
                events.add("cleared " + alarm.getName());
            }

            public void alarmsCleared(List<Alarm> alarms) {
                events.add("cleared " + names(alarms));
            }

            public void alarmRemoved(Alarm alarm) {
                events.add("removed " + alarm.getName());
            }

            public void alarmsRemoved(List<Alarm> alarms) {
                events.add("removed " + names(alarms));
            }
        });
    }

    /**
     * Keeps list order, so a batch prints as, for example, [b, c].
     */
    private static List<String> names(List<Alarm> alarms) {
        List<String> names = new ArrayList<String>();
        for (Alarm alarm : alarms) {
            names.add(alarm.getName());
        }
        return names;
    }

    @Test
    public void clearingBySourceKeepsTheClearedAlarmsAsHistoryAndRemovingByTypeDropsThem() {
        // The second constructor argument is what clearAlarms matches and the third is what
        // removeAlarms also matches. Alarm c has other and null in those places.
        Alarm a = new Alarm(0, "node", "power", "a", "");
        Alarm b = new Alarm(1, "node", "fan", "b", "");
        Alarm c = new Alarm(2, "other", null, "c", "");
        service.raiseAlarm(a);
        service.raiseAlarms(Arrays.asList(b, c));
        assertEquals(Arrays.asList(a, b, c), service.getAllActiveAlarms());

        // Clearing node marks a and b inactive with an end time but keeps them in getAllAlarms.
        // Listeners get one batch, cleared [a, b].
        service.clearAlarms("node");
        assertEquals(Arrays.asList(c), service.getAllActiveAlarms());
        assertEquals(Arrays.asList(a, b, c), service.getAllAlarms());
        assertFalse(a.isActive());
        assertNotNull(a.getEndTime());
        assertTrue(c.isActive());

        // Only b matches both node and fan, so it alone leaves the history; a, with power, stays.
        service.removeAlarms("node", "fan");
        assertEquals(Arrays.asList(a, c), service.getAllAlarms());

        service.removeAlarm(c);
        // raiseAlarms reports its list as one event, and a removal by source and type is also
        // reported as a list, even with one alarm.
        assertEquals(Arrays.asList("received a", "received [b, c]", "cleared [a, b]", "removed [b]", "removed c"),
                events);
    }

    @Test
    public void clearingAnAlarmNotHeldChangesNothingHeld() {
        Alarm held = new Alarm(3, "node", null, "held", "");
        service.raiseAlarm(held);
        // Same number and source but a different name: this alarm is not taken as the held one, so
        // held stays active.
        service.clearAlarm(new Alarm(3, "node", null, "stranger", ""));
        assertTrue(held.isActive());
        assertEquals(Arrays.asList(held), service.getAllActiveAlarms());
    }
}
