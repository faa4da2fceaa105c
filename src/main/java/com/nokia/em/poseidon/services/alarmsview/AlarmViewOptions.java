/*
 * Holds six boolean flags, one per alarm category (critical, major, minor, warning, history,
 * flagged), each marking that category as hidden. Same-package code and subclasses set the
 * protected fields directly, while other callers only read them through the public getters.
 */
package com.nokia.em.poseidon.services.alarmsview;

public class AlarmViewOptions {

    protected boolean criticalHidden;
    protected boolean majorHidden;
    protected boolean minorHidden;
    protected boolean warningHidden;
    protected boolean historyHidden;
    protected boolean flaggedHidden;

    /**
     * Instances come only from this package, subclasses or copy; every flag starts false by Java
     * default.
     */
    protected AlarmViewOptions() {
    }

    protected void reset(){
        criticalHidden = false;
        majorHidden = false;
        minorHidden = false;
        warningHidden = false;
        historyHidden = false;
        flaggedHidden = false;
    }
    
    /**
     * True when at least one flag is set, false only when all six are clear, as after reset.
     */
    protected boolean anySet(){
        if (criticalHidden||
                majorHidden||
                minorHidden||
                warningHidden||
                historyHidden||
                flaggedHidden)
            return true;
        return false;
    }

    /**
     * Overwrites all six flags; a null argument throws NullPointerException on the first read.
     */
    protected void copyFrom( AlarmViewOptions options ){
        this.criticalHidden = options.criticalHidden;
        this.majorHidden = options.majorHidden;
        this.minorHidden = options.minorHidden;
        this.warningHidden = options.warningHidden;
        this.historyHidden = options.historyHidden;
        this.flaggedHidden = options.flaggedHidden;
    }

    /**
     * Returns a separate instance with equal flags, so later changes to one leave the other
     * unchanged.
     */
    protected AlarmViewOptions copy(){
        AlarmViewOptions options = new AlarmViewOptions();
        options.criticalHidden = this.criticalHidden;
        options.majorHidden = this.majorHidden;
        options.minorHidden = this.minorHidden;
        options.warningHidden = this.warningHidden;
        options.historyHidden = this.historyHidden;
        options.flaggedHidden = this.flaggedHidden;

        return options;
    }
    
    public boolean isWarningHidden(){
        return this.warningHidden;
    }
    
    public boolean isMinorHidden(){
        return this.minorHidden;
    }

    public boolean isMajorHidden(){
        return this.majorHidden;
    }

    public boolean isCriticalHidden(){
        return this.criticalHidden;
    }
    
    public boolean isHistoryHidden(){
        return this.historyHidden;
    }
    
    public boolean isFlaggedHidden(){
        return this.flaggedHidden;
    }
}
