/*
 * Ticks the logging-level menu item that matches the level of the root log4j logger. invoke posts
 * the work to the Swing event thread, which maps the level to an action class's simple name and
 * selects the menu item registered under that name. The public static flipped flag is shared
 * state: MigLayoutDefaults reads and toggles it, and SelectRightAlarmLevel reads it.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelAllAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelDebugAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelErrorAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelFatalAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelInfoAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelTraceAction;
import com.nokia.em.poseidon.gui.common.actions.LoggingLevelWarnAction;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Selection of which level is selected from menu is done during runtime,
 * matching the level of the root logger.
 * 
 */
public class SelectRightLoggerLevel implements Operation {
    /**
     * Starts false; among these classes only MigLayoutDefaults.applyDefaults writes it.
     */
    public static boolean flipped;
    public SelectRightLoggerLevel(){}

    public void invoke() {
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // when set, the checks go on past a matching level
                boolean fallThrough = flipped;
                String actionName = "";
                // Levels are compared by identity against log4j's constants, so a null, OFF or
                // custom level matches no branch and actionName keeps its initial value.
                Level level = Logger.getRootLogger().getLevel();
                // The level can be identical to at most one constant, so fall-through only makes
                // later comparisons run and cannot change the chosen name; for example, WARN
                // yields LoggingLevelWarnAction's simple name either way.
                levels: {
                    if(level == Level.FATAL){
                        actionName = LoggingLevelFatalAction.class.getSimpleName();
                        if(!fallThrough) break levels;
                    }
                    if(level == Level.ERROR){
                        actionName = LoggingLevelErrorAction.class.getSimpleName();
                        if(!fallThrough) break levels;
                    }
                    if(level == Level.WARN){
                        actionName = LoggingLevelWarnAction.class.getSimpleName();
                        if(!fallThrough) break levels;
                    }
                    if(level == Level.INFO){
                        actionName = LoggingLevelInfoAction.class.getSimpleName();
                        if(!fallThrough) break levels;
                    }
                    if(level == Level.DEBUG){
                        actionName = LoggingLevelDebugAction.class.getSimpleName();
                        if(!fallThrough) break levels;
                    }
                    if(level == Level.TRACE){
                        actionName = LoggingLevelTraceAction.class.getSimpleName();
                        if(!fallThrough) break levels;
                    }
                    if(level == Level.ALL)
                        actionName = LoggingLevelAllAction.class.getSimpleName();
                }
                MenuBarService menubarservice = PoseidonRuntime.getInstance().getService(UserInterface.class).getMenu();
                Component item = menubarservice.get(actionName);
                // The instanceof test also skips a null result, so an unmatched name or a missing
                // item leaves the menu unchanged; only one item is set selected here, and none are
                // cleared.
                if(item instanceof AbstractButton)
                    ((AbstractButton)item).setSelected(true);
            }});
    }
}
