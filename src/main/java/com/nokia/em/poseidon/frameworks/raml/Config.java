/*
 * Holds a sorted set of entries and a boolean signal that threads can wait on. setSignal and
 * clearSignal change the flag under one lock and wake every waiter. awaitSignal and awaitClear
 * block until the flag has the state they wait for. A lock is needed because these calls run on
 * different threads.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class Config
    implements Serializable
{
    /** Generated class ID */
    private static final long serialVersionUID = 4006323325191689456L;

    /** Sorted entries */
    private SortedSet<String> entries = new TreeSet<String>();

    /** Mutex; an empty array, so that it is serialized along */
    private Object lock = new Object[0];

    /**
     * Read and written only while holding lock, so waiters and signallers always see the same
     * value.
     */
    private boolean signalled = false;

    /**
     * Retrieves the sorted entries
     *
     * @return The entry set
     */
    public SortedSet<String> getEntries()
    {
        // Returns the held set itself, so changes the caller makes show up in this object.
        return this.entries;
    }

    /**
     * Sets the sorted entries
     *
     * @param entries New entry set
     */
    public void setEntries(SortedSet<String> entries)
    {
        this.entries = entries;
    }

    public void clearSignal()
    {
        synchronized (lock)
        {
            signalled = false;
            // Wakes threads blocked in awaitClear and awaitSignal, and each one rechecks the flag.
            lock.notifyAll();
        }
    }

    public void setSignal()
    {
        synchronized (lock)
        {
            signalled = true;
            lock.notifyAll();
        }
    }

    public void awaitSignal()
    {
        synchronized(lock)
        {
            // The flag is checked again after every wake-up, because wait can return without a
            // notify or after the flag has changed back.
            while (true)
            {
                if (signalled)
                {
                    return;
                }

                try
                {
                    // wait releases lock while blocked, which lets setSignal or clearSignal get
                    // in.
                    lock.wait();
                } catch (InterruptedException e)
                {
                    // After an interrupt the loop waits again, so the method returns only once the
                    // flag is set.
                    Logger.getLogger(getClass()).error(strings[1], e);

                    /* Ignore */
                }
            }
        }
    }

    public void awaitClear()
    {
        synchronized(lock)
        {
            while (true)
            {
                if (!signalled)
                {
                    return;
                }

                try
                {
                    lock.wait();
                } catch (InterruptedException e)
                {
                    Logger.getLogger(getClass()).error(strings[0], e);

                    /* Ignore */
                }
            }
        }
    }

    /** Encoded log messages */
    private static final String[] strings = {
        decode(""),
        decode("")
    };

    /**
     * Decodes a string by XOR-ing each character with a five-value key cycle
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;

        while (index < chars.length)
        {
            // XOR with the same key undoes itself; index 7 gives 7 % 5 = 2, key 41.
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        }

        return new String(chars).intern();
    }

    private static int keyAt(int index)
    {
        switch (index % 5)
        {
            case 0:
                return 14;
            case 1:
                return 11;
            case 2:
                return 41;
            case 3:
                return 122;
            default:
                return 52;
        }
    }

}
