/*
 * Checks OptionParser on argument arrays. A value split across arguments by double quotes is
 * joined with spaces, and names are looked up without regard to case. A repeated option keeps each
 * occurrence in getOptions but only its last values in getValues. Another prefix than the default
 * can be passed to the constructor.
 */
package com.nokia.em.poseidon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Command lines with quoted and repeated options.
 */
public class OptionParserTest {

    @Test
    public void quotedValuesAreJoinedAndNamesLowerCased() {
        OptionParser parser = new OptionParser(new String[] {
                "-Title", "\"a", "quoted", "value\"", "-files", "x", "\"y\"", "-verbose" });

        assertEquals(Arrays.asList("a quoted value"), parser.getValues("title"));
        assertEquals(Arrays.asList("x", "y"), parser.getValues("FILES"));
        assertTrue(parser.hasName("verbose"));
        assertNull(parser.getFirstValue("verbose"));
        // getOptions keeps each name as written (Title) and shows only the first value: files=x,
        // although its values are x and y. An option with no value prints nothing after =.
        assertEquals("[Title=a quoted value, files=x, verbose=]", parser.getOptions().toString());
    }

    @Test
    public void repeatedOptionKeepsEachOptionAndTheLastValues() {
        OptionParser parser = new OptionParser(new String[] { "-v", "1", "-v", "2", "3" });

        assertEquals(Arrays.asList("2", "3"), parser.getValues("v"));
        assertEquals("[v=1, v=2]", parser.getOptions().toString());
        assertEquals(Arrays.asList("v"), parser.getNames());
    }

    @Test
    public void otherPrefixAndUnknownName() {
        OptionParser parser = new OptionParser(new String[] { "/mode", "fast" }, "/");

        assertEquals("fast", parser.getFirstValue("mode"));
        assertFalse(parser.hasName("other"));
        assertNull(parser.getValues("other"));
    }
}
