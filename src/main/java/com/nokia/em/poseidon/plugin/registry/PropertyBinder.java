/*
 * Binds named options onto an object by reflection: for each option name it builds a method name
 * from a stored prefix plus that name, finds public one-argument void methods matching it
 * regardless of case, and calls them once per option value. convertValue turns each string value
 * into the parameter's type before the call, and any failure is logged so the remaining options
 * are still applied.
 */
package com.nokia.em.poseidon.plugin.registry;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.util.OptionParser;

/**
 * Passes option values to the single-argument void methods of a target object
 * whose names match the option names.
 */
public class PropertyBinder
{
    protected final static String CONSTANT_TEXT = decode("");

    private static final String[] TEXTS =
    { decode(""), decode(""), decode(""), decode("") };

    /**
     * Apply properties.
     * 
     * @param target the target
     * @param options the options
     */
    public static void applyProperties(Object target, OptionParser options)
    {
        // A null options or target makes the whole call a no-op.
        if (options == null)
            return;
        if (target == null)
            return;
        for (String name : options.getNames())
        {
            String methodName = new StringBuilder(TEXTS[2]).append(name).toString(); //$NON-NLS-1$
            for (Method method : target.getClass().getMethods())
            {
                Class<?> [] paramTypes = method.getParameterTypes();
                // Every matching overload is invoked, so methods of that name taking int and
                // String would both receive the value.
                if ((method.getName().equalsIgnoreCase(methodName)) && (paramTypes.length == 1)
                        && (method.getReturnType() == void.class))
                {
                    // A repeated option calls the method once per value in order, so the last
                    // value applied wins.
                    for (String value : options.getValues(name))
                    {
                        try
                        {
                            // Bad conversions, such as "abc" for an int, or exceptions thrown by
                            // the method are caught below, and the loop goes on.
                            method.invoke(target, convertValue(paramTypes[0], value));
                        } catch (Exception e)
                        {
                            Logger.getLogger(PropertyBinder.class).error(
                                    new StringBuilder(TEXTS[1]).append(name).append(TEXTS[0]).append(options.getFirstValue(name)).append(TEXTS[3])
                                            .append(target).toString(), e);
                        }
                    }

                }
            }
        }
    }

    private static Object convertValue(Class<?> clazz, String value)
    {
        Object result = null;
        // Matches only the exact primitive types, so "42" becomes 42 for an int parameter, while
        // an Integer parameter gets null; Boolean.valueOf gives true only for "true" in any case.
        if (clazz.isAssignableFrom(int.class))
            result = Integer.valueOf(value);
        else if (clazz.isAssignableFrom(float.class))
            result = Float.valueOf(value);
        else if (clazz.isAssignableFrom(boolean.class))
            result = Boolean.valueOf(value);
        else if (clazz.isAssignableFrom(String.class))
            result = value;
        return result;
    }

    /**
     * Restores a stored text by XOR-ing each character with a rotating key.
     */
    static private String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by position, and XOR with the same key reverses
            // itself.
            switch (i % 5)
            {
            case 0:
                key = 83;
                break;
            case 1:
                key = 97;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 126;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
