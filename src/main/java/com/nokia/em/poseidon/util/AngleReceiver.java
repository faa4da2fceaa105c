package com.nokia.em.poseidon.util;

/**
 * Receives the degrees, minutes and seconds parts of an angle
 * from {@link CoordinateUtil#splitAngle(String, AngleReceiver)}.
 */
public class AngleReceiver {

    /**
     * Index 0 holds degrees, 1 minutes, 2 seconds; unset parts stay null.
     */
    private final String[] parts = new String[3];

    public void setDegrees(String degrees) {
        parts[0] = degrees;
    }

    public void setMinutes(String minutes) {
        parts[1] = minutes;
    }

    public void setSeconds(String seconds) {
        parts[2] = seconds;
    }

    /**
     * Returns degrees, minutes and seconds, in that order.
     */
    public String[] getParts() {
        // A copy, so callers cannot change the parts kept here.
        return parts.clone();
    }
}
