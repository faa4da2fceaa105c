/*
 * Checks ProbeRegistry, a static registry of named ProbeEntry objects. An event record covers the
 * time from the previous event, or from the probe's start, up to now. Details are kept only by a
 * DETAILED_EXECUTION probe, listeners hear of starts, updates and removals, and an entry reports
 * itself as text. Because the registry is static, each test removes its listener and clears the
 * probes afterwards.
 */
package com.nokia.em.poseidon.util.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Probes record timed events and details, tell their listeners, and report.
 */
public class ProbeRegistryTest {

    private final List<String> calls = new ArrayList<String>();

    private final ProbeListener listener = new ProbeListener() {
        public void probeStarted(ProbeEntry entry) {
            calls.add("started " + entry.getName());
        }

        public void probeRemoved(ProbeEntry entry) {
            calls.add("removed " + entry.getName());
        }

        public void probeUpdated(ProbeEntry entry) {
            calls.add("updated " + entry.getName());
        }
    };

    @After
    public void tearDown() {
        ProbeRegistry.removeListener(listener);
        ProbeRegistry.clearProbes();
    }

    @Test
    public void eventsRecordThePeriodsBetweenThem() throws Exception {
        ProbeRegistry.addListener(listener);
        ProbeRegistry.startProbe(ProbeEntry.ProbeLevel.ONE_EXECUTION, "load", "loading");
        // The 20 ms sleep makes the first record's duration at least 20, which the test checks
        // below.
        Thread.sleep(20);
        ProbeRegistry.recordEvent("load", "parsed");
        ProbeRegistry.recordDetail("load", "not kept: the probe is not detailed");
        ProbeRegistry.recordEvent("load", "shown");

        ProbeEntry entry = ProbeRegistry.getEntry("load");
        List<ProbeRecord> records = entry.getRecords();
        assertEquals(2, records.size());
        assertEquals("parsed", records.get(0).getMessage());
        // The first record starts at the probe's start time and the second at the end of the
        // first, so the records cover the time without gaps.
        assertEquals(entry.getStartTime().getTime(), records.get(0).getStartTime());
        assertTrue(records.get(0).getDuration() >= 20);
        assertEquals(records.get(0).getEndTime(), records.get(1).getStartTime());
        assertEquals(22, entry.getSize());
        assertEquals(1, ProbeEntry.toDisplaySize(entry.getSize()));

        String report = entry.toString();
        assertTrue(report, report.startsWith("load" + System.lineSeparator() + "loading"));
        assertTrue(report, report.contains("\tparsed" + System.lineSeparator()));
        assertTrue(report, report.contains("\tshown" + System.lineSeparator()));

        ProbeRegistry.removeProbe("load");
        assertNull(ProbeRegistry.getEntry("load"));
        // Recording events on this ONE_EXECUTION probe is expected to tell the listener nothing;
        // only the start and the removal appear.
        assertEquals("[started load, removed load]", calls.toString());
    }

    @Test
    public void detailedProbeKeepsDetailsAndTellsListeners() {
        ProbeRegistry.addListener(listener);
        ProbeRegistry.startProbe(ProbeEntry.ProbeLevel.DETAILED_EXECUTION, "save", "saving");
        ProbeRegistry.recordDetail("save", "at Saver.run", "writing");
        // An event for a name with no probe is expected to start one, named unknown, holding one
        // record, and the listener hears of it as started.
        ProbeRegistry.recordEvent("unknown");

        List<ProbeRecord> records = ProbeRegistry.getEntry("save").getRecords();
        assertEquals(1, records.size());
        // A detail's message is its text, then a line separator, then the first argument, and a
        // detail has zero duration.
        assertEquals("writing" + System.lineSeparator() + "at Saver.run", records.get(0).getMessage());
        assertEquals(0, records.get(0).getDuration());
        assertEquals(1, ProbeRegistry.getEntry("unknown").getRecords().size());
        assertEquals("[started save, updated save, started unknown]", calls.toString());
    }
}
