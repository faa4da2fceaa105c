package com.nokia.em.poseidon.frameworks.alarm;

/**
 * Shared state of the alarm framework.
 */
public final class AlarmState
{
    /** Alternate control-flow switch read and written by {@link TimeFormatter}. */
    public static int counter;

    /**
     * Not instantiable; the class only carries the static counter.
     */
    private AlarmState()
    {
    }
}
