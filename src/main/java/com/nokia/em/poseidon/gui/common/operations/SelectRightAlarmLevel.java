/*
 * Keeps the five alarm-filter menu items in step with the AlarmsService filtering criteria. invoke
 * syncs the menu once with the current criteria and then subscribes, so later changes arrive
 * through filteringCriteriaChangedNofity, while the other AlarmListener callbacks do nothing. Each
 * sync is posted to the Swing event thread, where it may also increase the shared NamedThread.mode
 * counter.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.gui.common.actions.ShowAlarmHistoryAction;
import com.nokia.em.poseidon.gui.common.actions.ShowCriticalAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowMajorAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowMinorAlarmsAction;
import com.nokia.em.poseidon.gui.common.actions.ShowWarningAlarmsAction;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.services.alarmsview.AlarmListener;
import com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Selection of alarm level is done during runtime when alarm
 * filtering criteria changes.
 *
 */
public class SelectRightAlarmLevel implements Operation,AlarmListener{
    public SelectRightAlarmLevel(){}

    public void invoke() {		
    	AlarmsService svc = PoseidonRuntime.getInstance().getService(
				AlarmsService.class);
    	
        // Syncing before subscribing makes the menu start from the criteria already in effect.
        filteringCriteriaChangedNofity(svc.getFilteringCriteria());
        svc.addAlarmListener(this);
    }

    public void alarmSelectedNotify(Alarm arg0) {
    }

    public void alarmDeselectedNotify(Alarm arg0) {
    }

    public void showAlarmHistory(boolean arg0) {
    }

    public void switchAndHighlightSource(Alarm arg0) {
    }

    public void filteringCriteriaChangedNofity(final AlarmViewOptions criteria) {
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // Read when the task runs on the event thread, not when the notification was made.
                boolean flipped = SelectRightLoggerLevel.flipped;
                MenuBarService menubarservice = PoseidonRuntime.getInstance().getService(UserInterface.class).getMenu();
                ((AbstractButton)menubarservice.get(ShowCriticalAlarmsAction.class.getSimpleName())).setSelected(!criteria.isCriticalHidden());
                ((AbstractButton)menubarservice.get(ShowMajorAlarmsAction.class.getSimpleName())).setSelected(!criteria.isMajorHidden());
                ((AbstractButton)menubarservice.get(ShowMinorAlarmsAction.class.getSimpleName())).setSelected(!criteria.isMinorHidden());
                ((AbstractButton)menubarservice.get(ShowWarningAlarmsAction.class.getSimpleName())).setSelected(!criteria.isWarningHidden());

                ((AbstractButton)menubarservice.get(ShowAlarmHistoryAction.class.getSimpleName())).setSelected(!criteria.isHistoryHidden());
                // While flipped is true, each sync adds one to NamedThread.mode, which
                // MigLayoutDefaults tests for non-zero.
                if (flipped)
                    NamedThread.mode++;
            }});
    }
}
