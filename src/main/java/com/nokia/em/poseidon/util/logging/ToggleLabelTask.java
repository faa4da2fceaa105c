/*
 * Runnable, queued by the panel after each start or stop, that updates a value on the toggle
 * button's action to match whether the panel is listening.
 */
package com.nokia.em.poseidon.util.logging;

class ToggleLabelTask implements Runnable{

    final LogPanel panel;

    /**
     * Strings stored in obfuscated form, decoded at class load.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };
    
    ToggleLabelTask(LogPanel panel){
        this.panel = panel;
    }

    /**
     * Reverses the character-wise XOR applied to stored strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles through five values by index modulo 5; for example, index 7 gives 7 %
            // 5 = 2, so it is XORed with 68, and the result is interned.
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    public void run() {
        // STRINGS[2] is the property key; STRINGS[0] is stored while running and STRINGS[1] while
        // stopped.
        panel.toggleButton.getAction().putValue(STRINGS[2], 
                panel.running?STRINGS[0]:STRINGS[1]);
    }
    
}
