/*
 * Applies the MigLayout defaults when invoked, and again each time ThemeManager reports a property
 * change with a given name. The constructor subscribes to ThemeManager, invoke loads a named class
 * and then calls MigLayoutDefaults.applyDefaults, and propertyChange routes matching events back
 * into invoke. The log messages, the class name and the property name all come from layoutStrings.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.laf.ThemeManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

/**
 * LayoutInitializerOperation applies the layout defaults and reapplies them
 * when the listened property changes
 * 
 */
public class LayoutInitializerOperation implements Operation, PropertyChangeListener{
    /**
     * Index 0 is the subscription error message, 1 the class to load, 2 the load error message and
     * 3 the property name to react to.
     */
    private static final String layoutStrings[] = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Decodes an XOR-obfuscated string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public LayoutInitializerOperation(){
        try{
            // A failure here is logged and the object is still built, but it then never reapplies
            // the defaults on theme changes.
            ThemeManager.addPropertyChangeListener(this);
        }catch(Exception e){
            Logger.getLogger(getClass()).error(layoutStrings[0]);
        }
    }
    
    @Override
    public void invoke() throws OperationException {
        try{
            // make sure the class is loaded before the defaults are applied
            Class.forName(layoutStrings[1]);
            // Skipped when Class.forName throws, so a missing class leaves the current defaults
            // untouched.
            MigLayoutDefaults.applyDefaults();
        }catch(ClassNotFoundException cnfe){
            Logger.getLogger(getClass()).error(layoutStrings[2]);
        }
    }


    /**
     * Reapplies the defaults whenever the listened property changes
     */
    @Override
    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        if(layoutStrings[3].equals(propertychangeevent.getPropertyName())){
            try {
                // Runs on whichever thread fires the ThemeManager event; an OperationException is
                // logged rather than passed on.
                invoke();
            } catch (OperationException e) {
                Logger.getLogger(getClass()).error(e);
            }
        }
    }
}
