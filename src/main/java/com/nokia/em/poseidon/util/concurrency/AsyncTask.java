/*
 * Carries one reflective call, its target, method and arguments, that AsyncProxy runs on another
 * thread. A void call is fire-and-forget: an exception from the target goes to an
 * uncaught-exception handler and the task recycles itself. A non-void call stores its result or
 * error and then sets done and notifies under the task's monitor, leaving recycling to the waiting
 * caller. The expected order is init, run, then getResult for non-void calls, and reset through
 * the pool.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AsyncTask implements Poolable, Runnable {

    private Object target;
    private Method method;
    private Object[] arguments;
    private Object result;
    private Throwable error;
    private boolean done;

    /**
     * Needs init first; after reset the method is null and this call throws.
     */
    public boolean hasResult() {
        return !method.getReturnType().equals(void.class);
    }

    /**
     * Clears every field so that a pooled task keeps no target, arguments or result reachable.
     */
    @Override
    public void reset() {
        arguments = null;
        error = null;
        done = false;
        method = null;
        result = null;
        target = null;
    }

    @Override
    public void run() {
        if (hasResult()) {
            invokeAndNotify();
        } else {
            invokeMethod();
        }
    }

    public void init(Object target, Method method, Object[] arguments) {
        this.target = target;
        this.method = method;
        this.arguments = arguments;
    }

    protected Object getResult() throws Throwable {
        if (error != null) {
            throw error;
        }
        return result;
    }

    protected boolean isDone() {
        return done;
    }

    private void invokeMethod() {
        try {
            method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            // Falls back to the current thread's own handler when no default handler is set.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler == null) {
                handler = Thread.currentThread().getUncaughtExceptionHandler();
            }
            handler.uncaughtException(Thread.currentThread(), e.getCause());
        } catch (IllegalAccessException e) {
        } finally {
            // Recycled here because no caller waits on a void call.
            AsyncProxy.recycle(this);
        }
    }

    private void invokeAndNotify() {
        try {
            result = method.invoke(target, arguments);
        } catch (Throwable t) {
            if (t instanceof InvocationTargetException) {
                error = ((InvocationTargetException) t).getCause();
            } else {
                error = t;
            }
        } finally {
            synchronized (this) {
                done = true;
                notify();
            }
        }
    }
}
