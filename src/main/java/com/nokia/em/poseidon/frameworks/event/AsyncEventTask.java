/*
 * Delivers one event to one listener on a pool thread. The constructor stores the listener and
 * event, and run() logs a trace line built from both, then calls processEvent on the listener. If
 * the static countEnabled flag was true when run started, run then increments the shared
 * NamedThread.mode counter.
 */
package com.nokia.em.poseidon.frameworks.event;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.util.EventObject;

import org.apache.log4j.Logger;

/**AsyncEventTask is used by the ThreadPool to deliver asynchronous events*/
public class AsyncEventTask
    extends NamedThread
{

    private EventListener processor;
    private EventObject event;
    /**
     * Static flag shared with EventDispatcher, which reads it in its send loops and may flip it in
     * its constructor.
     */
    public static boolean countEnabled;
    /**
     * Trace-message fragments, filled once by the static initializer.
     */
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    /**
     * Returns a copy of s in which each char is XORed with a mask that cycles through five values
     * by position (index mod 5), interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 18;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public AsyncEventTask(EventListener processor, EventObject event, String name) {

        super(name);
        this.processor = processor;
        this.event = event;
    }

    @Override
    public void run() {

        // Read once before the listener runs, so a change made during processEvent does not affect
        // whether mode is incremented.
        boolean counting = AsyncEventTask.countEnabled;
        Logger.getLogger(getClass()).trace(new StringBuilder(strings[1]).append(processor).append(strings[0]).append(event).toString());
        processor.processEvent(event);
        if(counting){
            NamedThread.mode = NamedThread.mode + 1;
        }
    }
}
