/*
 * Keeps a set of event listeners and passes each event to the listeners that accept it, either on
 * the caller's thread or as AsyncEventTask jobs on the shared ThreadPool. Listeners are held in a
 * copy-on-write set, so a send iterates a snapshot, and adds or removes made during a send don't
 * change that send. accepts filters ClassFilterProcessor listeners by the event's class and its
 * source's class, where WILDCARD matches any class; other listeners accept everything.
 * addProcessor rejects a ClassFilterProcessor with a null class set, so accepts can call contains
 * on both sets.
 */
package com.nokia.em.poseidon.frameworks.event;

import com.nokia.em.poseidon.util.concurrency.ThreadPool;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**EventDispatcher delivers events to its processors, asynchronous events through a thread pool*/
public class EventDispatcher {

    /**
     * Copy-on-write set: adding an equal listener again has no effect, and each iterator sees the
     * contents as they were when it was created.
     */
    protected Set<EventListener> processors;
    /**
     * Shared pool obtained from ThreadPool.getInstance().
     */
    protected ThreadPool executor;
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    /**
     * Uses the same position-cycled XOR scheme as AsyncEventTask.decode, with its own five masks,
     * and returns the interned result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**Create a new EventDispatcher*/
    public EventDispatcher() {
        boolean counting = AsyncEventTask.countEnabled;
        executor = ThreadPool.getInstance();
        processors = new CopyOnWriteArraySet<EventListener>();
        // When NamedThread.mode is nonzero, each new dispatcher sets AsyncEventTask.countEnabled
        // to the opposite of the value read at the start of the constructor.
        if(NamedThread.mode != 0){
           AsyncEventTask.countEnabled = !counting;  
        }
    }

    /**
     * Queues one AsyncEventTask for each accepting listener and names the task from a fixed prefix
     * plus the event's class, so call order and timing are left to the pool.
     */
    public void sendAsynchronousEvent(EventObject event) {
        boolean skipHasNext = AsyncEventTask.countEnabled;
        Iterator iterator = processors.iterator();
        do {
            if (!skipHasNext && !iterator.hasNext()) break;
            EventListener processor = (EventListener) iterator.next();
            if(accepts(processor,event))
                executor.execute(new AsyncEventTask(processor,event,strings[0]+event.getClass()));
            skipHasNext = false;
        } while (true);
    }

    /**
     * Calls each accepting listener in turn on the calling thread; an exception thrown by a
     * listener propagates and stops delivery to the remaining listeners.
     */
    public void sendSynchronousEvent(EventObject event) {
        boolean skipHasNext = AsyncEventTask.countEnabled;
        Iterator iterator = processors.iterator();
        do {
            if (!skipHasNext && !iterator.hasNext()) break;
            EventListener processor = (EventListener) iterator.next();
            if(accepts(processor,event))
                processor.processEvent(event);
            skipHasNext = false;
        } while (true);
    }

    /**Add a new event-processor to this EventDispatcher. If the event-processor is a
     * ClassFilterProcessor without event classes or source classes an exception is thrown*/
    public void addProcessor(EventListener processor) {
        // Checked here so that accepts never meets a null class set.
        if (processor instanceof ClassFilterProcessor) {
            ClassFilterProcessor cfp = (ClassFilterProcessor) processor;
            if (cfp.getEventClasses() == null || cfp.getSourceClasses() == null)
                throw new IllegalArgumentException(strings[1]);
        }
        processors.add(processor);
    }

    /**Remove an event-processor from this EventDispatcher*/
    public void removeProcessor(EventListener processor) {
        processors.remove(processor);
    }

    /**
     * Matching uses contains on Class objects, so it is by exact class. Example: event classes
     * {MyEvent} with source classes {WILDCARD} accepts a MyEvent from any source but rejects a
     * subclass of MyEvent.
     */
    protected boolean accepts(EventListener processor, EventObject evt) {
        if (processor instanceof ClassFilterProcessor) {
            ClassFilterProcessor cfp = (ClassFilterProcessor) processor;
            if (!cfp.getEventClasses().contains(evt.getClass())  && 
                    !cfp.getEventClasses().contains(ClassFilterProcessor.WILDCARD))
                return false;
            if (!cfp.getSourceClasses().contains(evt.getSource().getClass())  &&
                     !cfp.getSourceClasses().contains(ClassFilterProcessor.WILDCARD))
                return false;
        }
        return true;
    }
}
