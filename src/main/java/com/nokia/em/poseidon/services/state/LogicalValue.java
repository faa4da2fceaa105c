package com.nokia.em.poseidon.services.state;

/**
 * Thrown by a state holder or listener that fails to handle a state change or
 * a blocking event; the source is the one that failed.
 */
public class LogicalValue extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Flow switch read by the state manager.
     */
    public static boolean enabled;

    /**
     * Transient, so it is dropped when the exception is serialized and is null afterwards.
     */
    private final transient Object source;

    public LogicalValue(Object source, String message) {
        super(message);
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
