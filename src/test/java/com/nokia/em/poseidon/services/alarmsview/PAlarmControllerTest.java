package com.nokia.em.poseidon.services.alarmsview;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.alarms.PAlarmServiceImpl;

import org.junit.After;
import org.junit.Test;

/**
 * The start of the alarm view service. Its details panel (built first) and
 * the alarm panel add their parts to BorderLayouts with blanked constraint
 * strings, which BorderLayout refuses: the view, and with it the alarm
 * details, is never built.
 */
public class PAlarmControllerTest {

    private final PAlarmServiceImpl alarmService = new PAlarmServiceImpl();
    private final PAlarmController controller = new PAlarmController();

    @After
    public void tearDown() {
        // The runtime is a shared instance, so the service is unregistered to keep it out of later
        // tests.
        PoseidonRuntime.getInstance().unregisterService(alarmService);
    }

    @Test
    public void theViewIsNotBuiltBecauseOfTheBlankBorderLayoutConstraints() {
        PoseidonRuntime.getInstance().registerService(alarmService, PAlarmServiceImpl.class.getName(), false);
        alarmService.start();
        try {
            controller.start();
            fail("the alarm view was built");
        } catch (IllegalArgumentException e) {
            boolean inDetails = false;
            // Finding AlarmDetailsPanel.buildLayout in the trace shows that the failure came from
            // the details panel, which is built first.
            for (StackTraceElement element : e.getStackTrace()) {
                inDetails |= element.getClassName().equals(AlarmDetailsPanel.class.getName())
                        && element.getMethodName().equals("buildLayout");
            }
            assertTrue(inDetails);
        }
        // After the failed start the controller holds no view.
        assertNull(controller.getAlarmView());
    }
}
