/*
 * Bundles three icons, a colour and a font style into one value whose fields are fixed at
 * construction. A static initializer fills a two-entry string table once, when the class loads,
 * and toString uses both entries as separators around the colour and the font style.
 */
package com.nokia.em.poseidon.gui.wizard;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class StepStyle {

    final ImageIcon normalIcon;
    final ImageIcon activeIcon;
    /**
     * Typed as Icon, although the constructor only accepts an ImageIcon, so readers of this field
     * get the wider type.
     */
    final Icon disabledIcon;
    final Color color;
    final int fontStyle;
    /**
     * Filled once by the static initializer below and read only by toString, at indices 0 and 1.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        // Each pass of this loop turns the current contents of encoded into one table entry.
        // nextStep starts at -1, so the first pass takes the default branch.
        outer: while (true) {
            int step = nextStep;
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = 0;
            int limit = length;
            char[] buffer = source;
            int checked;
            // A one-character input goes straight to the XOR step. Longer inputs first reach the
            // end-of-input test below, which then sends them to the XOR step one character at a
            // time.
            if (length == 1) {
                checked = 0;
            } else {
                checked = 1;
            }
            while (true) {
                if (checked == 0) {
                    char[] chars = buffer;
                    int index = position;
                    while (true) {
                        char current = chars[index];
                        int key;
                        // The key cycles through five values by position modulo 5, so the sixth
                        // character reuses the key of the first.
                        switch (position % 5) {
                            case 0:
                                key = 44;
                                break;
                            case 1:
                                key = 5;
                                break;
                            case 2:
                                key = 39;
                                break;
                            case 3:
                                key = 42;
                                break;
                            default:
                                key = 15;
                                break;
                        }
                        chars[index] = (char) (current ^ key);
                        position++;
                        // Breaks after each character, so control returns to the end-of-input test
                        // before the next character is XORed.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        chars = buffer;
                        index = limit;
                    }
                    checked = 1;
                    continue;
                }
                // Once position reaches the length, the buffer becomes an interned String stored
                // in the current slot.
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    // Trace: the first pass (step -1) fills slot 0 and schedules step 0. The
                    // second pass fills slot 1, publishes the table and ends the loop.
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextStep = 0;
                            continue outer;
                    }
                }
                checked = 0;
            }
        }
    }

    public StepStyle(ImageIcon normalIcon, ImageIcon activeIcon, ImageIcon disabledIcon, Color color, int fontStyle) {
        this.normalIcon = normalIcon;
        this.activeIcon = activeIcon;
        this.disabledIcon = disabledIcon;
        this.color = color;
        this.fontStyle = fontStyle;
    }

    @Override
    public String toString() {
        // Produces the class name, then strings[1], the colour's own toString, then strings[0] and
        // the font style number, in that order.
        return (new StringBuilder(String.valueOf(getClass().getName()))).append(strings[1]).append(color).append(strings[0]).append(fontStyle).append("").toString();
    }
}
