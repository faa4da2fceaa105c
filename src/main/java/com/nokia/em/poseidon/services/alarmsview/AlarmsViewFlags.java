package com.nokia.em.poseidon.services.alarmsview;

/**
 * Switches of the alarm view.
 */
public final class AlarmsViewFlags
{
    /** Alternate control-flow switch; off by default. */
    public static boolean alternateFlow;

    /**
     * Not instantiable; the switch is static, so every alarm view in the JVM shares it.
     */
    private AlarmsViewFlags()
    {
    }
}
