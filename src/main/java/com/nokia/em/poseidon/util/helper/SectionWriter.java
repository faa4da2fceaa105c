package com.nokia.em.poseidon.util.helper;

import java.io.PrintWriter;

/**
 * Frames a section of a plain text report: the report's title underlined,
 * the section's lines, and a closing rule as wide as the widest of them.
 */
public class SectionWriter {

    private final Reportable report;
    /**
     * Widest title or line this writer has printed so far; starts at 0 and grows across sections,
     * never shrinking.
     */
    private int width;

    public SectionWriter(Reportable report) {
        this.report = report;
    }

    /**
     * Starts the section with the report's title.
     */
    public void start() {
        // The same as writeLines with no lines: the title, if any, and a blank line.
        writeLines(new String[0]);
    }

    /**
     * Starts the section with the report's title followed by the given lines;
     * empty lines are left out.
     */
    public void writeLines(String[] lines) {
        PrintWriter writer = report.getWriter();
        String title = report.getTitle();
        if (title != null && title.length() > 0) {
            writer.println(title);
            width = Math.max(width, title.length());
            // The underline uses the width so far, so after a wider earlier section it is longer
            // than the title.
            writer.println(rule());
        }
        for (String line : lines) {
            if (line != null && line.length() > 0) {
                writer.println(line);
                width = Math.max(width, line.length());
            }
        }
        writer.println();
    }

    /**
     * Ends the section with a rule.
     */
    public void end() {
        PrintWriter writer = report.getWriter();
        // With nothing printed yet the width is 0 and the rule is an empty line.
        writer.println(rule());
        writer.flush();
    }

    private String rule() {
        StringBuilder sb = new StringBuilder(width);
        for (int i = 0; i < width; i++) {
            sb.append('=');
        }
        return sb.toString();
    }
}
