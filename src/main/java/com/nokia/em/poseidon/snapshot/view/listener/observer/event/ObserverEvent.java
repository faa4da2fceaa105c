/*
 * Holds an event type code and a Boolean flag that ObserverManager reads when it dispatches;
 * creating an event while debugLevel is nonzero increments NamedThread.guardCount.
 */
package com.nokia.em.poseidon.snapshot.view.listener.observer.event;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

public class ObserverEvent {
    public static final Integer TYPE_DATA = 0x1;
    public static final Integer TYPE_CLEAR = 0x2;
    private Integer value;
    private Boolean flag;
    public static int debugLevel;

    /**
     * The int form always uses a false flag, so only the two-argument constructor can send true.
     */
    public ObserverEvent(int value) {
        this(Integer.valueOf(value), Boolean.FALSE);
    }

    public ObserverEvent(Integer value, Boolean flag) {
        int level = debugLevel;
        this.value = value;
        this.flag = flag;
        if (level != 0) {
            NamedThread.guardCount++;
        }
    }

    public Integer getValue() {
        return this.value;
    }

    public Object getFlag() {
        return this.flag;
    }
}
