package com.nokia.em.poseidon.frameworks.event;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**ClassFilterProcessor is an event-processor that only receives the events whose class
 * and whose source class are among its filters. WILDCARD in a filter accepts any class*/
public abstract class ClassFilterProcessor
    implements EventListener
{

    /**
     * A filter holding this class matches events or sources of any class.
     */
    public static final Class<?> WILDCARD = Object.class;

    protected Set<Class<?>> eventClasses;
    protected Set<Class<?>> sourceClasses;

    /**
     * A null array leaves that set null, not empty; duplicate classes collapse into one entry.
     */
    public ClassFilterProcessor(Class<?>[] eventClasses, Class<?>[] sourceClasses) {

        if (eventClasses != null)
            this.eventClasses = new HashSet<Class<?>>(Arrays.asList(eventClasses));
        if (sourceClasses != null)
            this.sourceClasses = new HashSet<Class<?>>(Arrays.asList(sourceClasses));
    }

    /**
     * Returns the set itself, not a copy, so changes to it change the filter.
     */
    public Set<Class<?>> getEventClasses() {

        return eventClasses;
    }

    public Set<Class<?>> getSourceClasses() {

        return sourceClasses;
    }
}
