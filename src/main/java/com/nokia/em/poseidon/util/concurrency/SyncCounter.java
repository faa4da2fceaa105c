package com.nokia.em.poseidon.util.concurrency;

/**
 * Counter shared by the state manager's synchronisation.
 */
public class SyncCounter {

    /**
     * One count for the whole process, shared by all users of the class.
     */
    public static int count;
}
