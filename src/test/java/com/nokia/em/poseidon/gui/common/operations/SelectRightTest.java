/*
 * Checks the operations that check menu items to match the logging level and the alarm filter
 * options. setUp registers a UserInterfaceImpl built on a MenuBarServiceImpl with the
 * PoseidonRuntime, and adds an empty menu to that menu bar. Each test fills the menu with check
 * box items named after action classes. It then runs the operation and waits on the event dispatch
 * thread before reading which items are checked. tearDown restores the root logger level and
 * unregisters the service, because both the logger and the runtime outlive the test.
 */
package com.nokia.em.poseidon.gui.common.operations;

import static org.junit.Assert.assertEquals;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelAllAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelDebugAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelErrorAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelFatalAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelInfoAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelTraceAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelWarnAction;
import com.nokia.em.poseidon.gui.common.actions.ShowAlarmHistoryAction;
import com.nokia.em.poseidon.gui.common.actions.ShowCriticalAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowMajorAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowMinorAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowWarningAlarmsAction;
import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.ui.UserInterfaceImpl;
import com.nokia.em.poseidon.services.ui.menu.MenuBarServiceImpl;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarServiceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The operations that check the menu items of the logging level and of the
 * alarm filters.
 */
public class SelectRightTest {

    private final MenuBarServiceImpl menuBar = new MenuBarServiceImpl();
    /**
     * The menu bar given here is the one the test's menu goes into, so the items reach the
     * operations through this registered service.
     */
    private final UserInterfaceImpl userInterface = new UserInterfaceImpl(menuBar, new ToolBarServiceImpl());
    private final JMenu menu = new JMenu();
    private Level rootLevel;

    @Before
    public void setUp() {
        // The log4j root logger is process-wide, so its level is saved here and set back in
        // tearDown.
        rootLevel = Logger.getRootLogger().getLevel();
        // Registered under UserInterfaceImpl's class name; tearDown unregisters it again so later
        // tests do not see it.
        PoseidonRuntime.getInstance().registerService(userInterface, UserInterfaceImpl.class.getName(), false);
        menuBar.add(menu);
    }

    @After
    public void tearDown() {
        Logger.getRootLogger().setLevel(rootLevel);
        PoseidonRuntime.getInstance().unregisterService(userInterface);
    }

    private List<AbstractButton> items(Class<?>... actions) {
        List<AbstractButton> items = new ArrayList<AbstractButton>();
        for (Class<?> action : actions) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem();
            // Each item is named after its action's simple class name, for example
            // LoggingLevelWarnAction. The item order is the order of the classes passed in.
            item.setName(action.getSimpleName());
            menu.add(item);
            items.add(item);
        }
        return items;
    }

    /**
     * Builds one character per item, 'x' if checked and '-' if not; for example, only the third of
     * seven checked gives "--x----".
     */
    private static String checked(List<AbstractButton> items) {
        StringBuilder b = new StringBuilder();
        for (AbstractButton item : items) {
            b.append(item.isSelected() ? 'x' : '-');
        }
        return b.toString();
    }

    @Test
    public void checksTheItemOfTheRootLoggerLevel() throws Exception {
        List<AbstractButton> items = items(LoggingLevelFatalAction.class, LoggingLevelErrorAction.class,
                LoggingLevelWarnAction.class, LoggingLevelInfoAction.class, LoggingLevelDebugAction.class,
                LoggingLevelTraceAction.class, LoggingLevelAllAction.class);
        Logger.getRootLogger().setLevel(Level.WARN);
        // invoke reads the root logger's level, which was just set to WARN.
        new SelectRightLoggerLevel().invoke();
        // The empty task runs only after every task queued on the event dispatch thread before it,
        // so item changes queued by the operation are in place once this returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // WARN is the third of fatal, error, warn, info, debug, trace, all, so only the third item
        // may be checked.
        assertEquals("--x----", checked(items));
    }

    @Test
    public void checksTheAlarmItemsOfTheLevelsShownWithTheMeaningOfTheAlarmFilter() throws Exception {
        List<AbstractButton> items = items(ShowCriticalAlarmsAction.class, ShowMajorAlarmsAction.class,
                ShowMinorAlarmsAction.class, ShowWarningAlarmsAction.class, ShowAlarmHistoryAction.class);
        // hides level 0 (critical) and level 2 (minor) alarms and the history, as AlarmFilter reads the options
        AlarmViewOptions options = new AlarmViewOptions() {
            {
                // The anonymous subclass sets these fields in an instance initializer; the major
                // and warning levels are left shown.
                criticalHidden = true;
                minorHidden = true;
                historyHidden = true;
            }
        };
        // The operation receives the options directly and, as the check below shows, sets the item
        // of each level that is shown.
        new SelectRightAlarmLevel().filteringCriteriaChangedNofity(options);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // Only the major and warning items, the two levels left shown, are checked; critical,
        // minor and history are not.
        assertEquals("-x-x-", checked(items));
    }
}
