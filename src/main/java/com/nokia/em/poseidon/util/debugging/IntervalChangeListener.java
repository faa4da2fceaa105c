/*
 * On each spinner change, parses the spinner value into the dialog's refreshInterval, rebuilds the
 * timer with restartTimer and then starts it, because restartTimer leaves the new timer stopped.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.widgets.spinner.IntegerSpinner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IntervalChangeListener implements ChangeListener {
    final ThreadMonitorDialog owner;
    private final IntegerSpinner spinner;

    IntervalChangeListener(ThreadMonitorDialog _owner, IntegerSpinner _spinner) {
        this.owner = _owner;
        this.spinner = _spinner;
    }

    public void stateChanged(ChangeEvent e) {
        Object val = this.spinner.getValue();
        // A null spinner value leaves both the interval and the running timer unchanged.
        if (val != null) {
            this.owner.refreshInterval = Integer.parseInt(val.toString());
            this.owner.restartTimer();
            this.owner.refreshTimer.start();
        }
    }
}
