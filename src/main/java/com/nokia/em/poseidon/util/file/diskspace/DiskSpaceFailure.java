package com.nokia.em.poseidon.util.file.diskspace;

import java.io.File;
import java.io.IOException;

/**
 * A write that failed, with the file and the bytes written to it until then.
 */
public class DiskSpaceFailure extends IOException {

    /**
     * The message is "file: bytes", plus ": " and the cause's message when there is a cause; a
     * file never set prints as "null".
     */
    private DiskSpaceFailure(Builder builder) {
        super(builder.file + ": " + builder.bytesWritten
                + (builder.cause != null ? ": " + builder.cause.getMessage() : ""), builder.cause);
    }

    /**
     * Returns this failure as the exception to throw.
     */
    public Exception toException() {
        // Always this very object.
        return this;
    }

    public static class Builder {
        private final long bytesWritten;
        private File file;
        private Throwable cause;

        /**
         * The only value the builder requires; file and cause may stay null.
         */
        public Builder(long bytesWritten) {
            this.bytesWritten = bytesWritten;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder cause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public DiskSpaceFailure build() {
            return new DiskSpaceFailure(this);
        }
    }
}
