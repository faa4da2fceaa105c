package com.nokia.em.poseidon.util.helper;

import java.io.PrintWriter;

/**
 * A report whose sections a {@link SectionWriter} frames.
 */
public interface Reportable {

    /**
     * Every section of the report is printed to this writer.
     */
    PrintWriter getWriter();

    /**
     * Null or empty leaves out the title and its underline.
     */
    String getTitle();
}
