package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;

/**
 * A request to save a snapshot: what is saved (the level) and the options
 * handed to the snapshot items.
 */
public final class SnapshotSaveRequest {

    /**
     * Only holds nested types and a static helper, so it is never instantiated.
     */
    private SnapshotSaveRequest() {
    }

    /**
     * What a snapshot is saved for.
     */
    public interface Target {
    }

    /**
     * How much a snapshot holds.
     */
    public enum Level implements Target {
        /**
         * Level is itself a Target, so a level can be passed wherever a target is expected.
         */
        BASIC, FULL
    }

    /**
     * The options of a snapshot save, handed to each snapshot item.
     */
    public static class Options {

        private final Level level;

        public Options(Level level) {
            this.level = level;
        }

        public Level getLevel() {
            return level;
        }
    }

    /**
     * Returns the localized message of the given key.
     *
     * @param key message key
     * @return the message
     */
    public static String getMessage(String key) {
        // The bundle of this class is looked up on every call, so keys must belong to that bundle.
        return MessageBundleFactory.getInstance().getBundle(SnapshotSaveRequest.class).getString(key);
    }
}
