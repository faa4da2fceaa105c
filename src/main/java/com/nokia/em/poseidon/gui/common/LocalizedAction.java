/*
 * A Swing action whose properties are set when it is built, and whose actionPerformed hands the
 * event to an optional listener. One group of constructors looks up a display string and a
 * mnemonic in a LocaleNode, using the action name plus fixed suffixes. The other group stores the
 * given action string and an optional icon value directly. Property keys and suffixes come from
 * the strings table, which the static block fills when the class loads. A null listener makes the
 * action do nothing when fired.
 */
package com.nokia.em.poseidon.gui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;

public class LocalizedAction extends AbstractAction
{
    /**
     * The listener
     */
    private final ActionListener listener;

    public LocalizedAction(String actionName, LocaleNode locale)
    {
        // A null listener is passed, so firing an action built this way has no effect.
        this(actionName, locale, null);

    }

    /**
     * Constructors.
     * 
     * @param actionName
     */
    public LocalizedAction(String actionName, LocaleNode locale, ActionListener listener)
    {
        this.listener = listener;
        // Locale keys are made by adding a suffix from strings to actionName, so one action name
        // gives separate keys for its text and its mnemonic.
        putValue(strings[3], locale.getString(actionName + strings[0]));
        int i = locale.getMnemonic(actionName + strings[2]);
        // A negative value from getMnemonic means there is no mnemonic and the property stays
        // unset; for example, -1 is skipped and 77 is stored.
        if (i >= 0)
        {
            putValue(strings[1], i);
        }
    }

    public LocalizedAction(String action)
    {
        // Passing -1 as icon means no icon property is set.
        this(action, -1, null);
    }

    public LocalizedAction(String action, int icon)
    {
        this(action, icon, null);

    }

    public LocalizedAction(String action, int icon, ActionListener listener)
    {
        this.listener = listener;
        putValue(strings[5], action);
        // Only -1 counts as absent; any other value, including 0 and other negatives, is stored.
        if (icon != -1)
        {
            putValue(strings[4], icon);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The null check keeps actions built without a listener inert instead of throwing.
        if (listener != null)
        {
            listener.actionPerformed(e);
        }
    }

    /**
     * Six entries, indexed 0 to 5, that serve as property keys and locale-key suffixes for the
     * constructors; only the static block below writes them.
     */
    private static final String strings[] = new String[6];
    static
    {
        char ac[] = "".toCharArray();
        int i = 0;
        // Each pass decodes one entry, interns it into strings[i], loads the next source and moves
        // i on; the default branch fills index 5 and leaves the labelled loop.
        decoding:
        for (;;)
        {
            // each character is XOR-ed with a five-value repeating key
            for (int k = 0; k < ac.length; k++)
            {
                int key;
                // The key depends on the position modulo 5; for example, position 7 gives 7 % 5 =
                // 2, so key 61.
                switch (k % 5)
                {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 123;
                        break;
                }
                ac[k] = (char) (ac[k] ^ key);
            }
            String s = new String(ac);
            switch (i)
            {
                case 0:
                    strings[0] = s.intern();
                    ac = "".toCharArray();
                    i = 1;
                    continue;
                case 1:
                    strings[1] = s.intern();
                    ac = "".toCharArray();
                    i = 2;
                    continue;
                case 2:
                    strings[2] = s.intern();
                    ac = "".toCharArray();
                    i = 3;
                    continue;
                case 3:
                    strings[3] = s.intern();
                    ac = "".toCharArray();
                    i = 4;
                    continue;
                case 4:
                    strings[4] = s.intern();
                    ac = "".toCharArray();
                    i = 5;
                    continue;
                default:
                    strings[5] = s.intern();
                    break decoding;
            }
        }
    }
}
