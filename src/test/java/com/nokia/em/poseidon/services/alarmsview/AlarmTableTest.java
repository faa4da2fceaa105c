/*
 * Checks how alarms raised through the alarm service reach the sorted view. The filter caches the
 * service's alarms, getFiltered applies the view options, the table model takes the filtered list,
 * and SortableAlarmTable reports the order that would be shown. show() repeats that hand-over, and
 * the tests call it after each change of options so the new filter reaches the model.
 */
package com.nokia.em.poseidon.services.alarmsview;

import static org.junit.Assert.assertEquals;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.services.alarms.PAlarmServiceImpl;

import java.util.Arrays;

import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * Alarms raised through the alarm service, put through the alarm view's
 * filter, table model and sorting model the way PAlarmController and
 * AlarmsPanel join them (the panel itself cannot be built: see
 * PAlarmControllerTest).
 */
public class AlarmTableTest {

    private final PAlarmServiceImpl service = new PAlarmServiceImpl();
    private final AlarmFilter cache = new AlarmFilter();
    private final AlarmViewOptions options = new AlarmViewOptions();
    /**
     * Four blank column titles; the tests treat column 1 as the start time and column 2 as the
     * description.
     */
    private final AlarmTableModel model = new AlarmTableModel(new String[] { "", "", "", "" });
    /**
     * The sorter wraps the model, so getAlarms reflects whatever setAlarms last gave the model, in
     * the sorter's order.
     */
    private final SortableAlarmTable sorter = new SortableAlarmTable(model);

    /**
     * Each alarm is named after the severity filter that hides it below; the last argument is the
     * description text the tests sort on (b, d, a, c), so ascending order is minor, critical,
     * warning, major.
     */
    private final Alarm critical = new Alarm(0, "node", null, "", "b");
    private final Alarm major = new Alarm(1, "node", null, "", "d");
    private final Alarm minor = new Alarm(2, "node", null, "", "a");
    private final Alarm warning = new Alarm(3, "node", null, "", "c");

    @Before
    public void setUp() {
        service.start();
        service.raiseAlarms(Arrays.asList(critical, major, minor, warning));
        // Clearing minor makes it a history alarm: hidden while historyHidden is true and shown
        // once it is false.
        service.clearAlarm(minor);
        // as PAlarmController.alarmCleared: the cache takes all the service's alarms
        cache.replaceAll(service.getAllAlarms());
        // as AlarmsPanel starts: history hidden
        options.historyHidden = true;
        sorter.setHeader(new JTableHeader());
    }

    private void show() {
        // as PAlarmController.applyFilteringCriteria -> AlarmsPanel.updateAlarms
        model.setAlarms(cache.getFiltered(options));
    }

    @Test
    public void theHistorySwitchShowsTheClearedAlarm() {
        show();
        // With history hidden, minor is absent, and the other alarms keep the order they were
        // raised in, because no column is sorted yet.
        assertEquals(Arrays.asList(critical, major, warning), sorter.getAlarms());
        options.historyHidden = false;
        show();
        assertEquals(Arrays.asList(critical, major, minor, warning), sorter.getAlarms());
    }

    @Test
    public void eachSeverityFilterHidesItsLevelOnly() {
        options.historyHidden = false;
        options.criticalHidden = true; // setCriticalFilter(true)
        show();
        // Hiding critical drops only critical; minor stays because history is shown.
        assertEquals(Arrays.asList(major, minor, warning), sorter.getAlarms());
        options.criticalHidden = false;
        options.warningHidden = true; // setClearedFilter(true): the warnings
        show();
        assertEquals(Arrays.asList(critical, major, minor), sorter.getAlarms());
        options.warningHidden = false;
        options.majorHidden = true; // setMajorFilter(true)
        options.minorHidden = true; // setMinorFilter(true)
        show();
        // Setting two flags at once hides both levels, leaving critical and warning.
        assertEquals(Arrays.asList(critical, warning), sorter.getAlarms());
    }

    @Test
    public void sortsByTheDescriptionColumnButNotByTheStartTime() {
        options.historyHidden = false;
        show();
        // The start time column is made unsortable before any sorting, so the later request on it
        // can be checked to have no effect.
        sorter.setColumnSortable(false, 1);
        sorter.sortByColumn(2, true);
        // Descriptions a, b, c, d in ascending order give minor, critical, warning, major; the
        // descending sort below gives the reverse.
        assertEquals(Arrays.asList(minor, critical, warning, major), sorter.getAlarms());
        assertEquals(SortableAlarmTable.SORT_ASCENDING, sorter.getSortState(2));
        sorter.sortByColumn(2, false);
        assertEquals(Arrays.asList(major, warning, critical, minor), sorter.getAlarms());
        sorter.sortByColumn(1, true);
        assertEquals(Arrays.asList(major, warning, critical, minor), sorter.getAlarms());
        /* the start time column isn't sortable, so the description column stays the sorted one */
        assertEquals(SortableAlarmTable.SORT_NONE, sorter.getSortState(1));
        assertEquals(SortableAlarmTable.SORT_DESCENDING, sorter.getSortState(2));
    }
}
