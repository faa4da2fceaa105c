package com.nokia.em.poseidon.util.progressoperation;

import java.awt.event.ActionListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A dynamic proxy that gives busy feedback while calling another object.
 * <p/>
 * The proxied method runs on the calling thread. If it has not returned
 * after the configured delay, a timer thread reports the busy state to the
 * {@link ProgressCallback}. The idle state is always reported when the call
 * ends, also when it throws.
 * <p/>
 * Any exceptions thrown by the proxied method are propagated unwrapped by
 * this proxy.
 */
public class BusyProxy implements InvocationHandler {

    /**
     * Default delay before busy gets invoked (after the task is set).
     */
    private static final int DEFAULT_DELAY = 500;

    /**
     * A single static timer used for all proxies
     */
    protected static final Timer timer = new Timer();
    
    /**
     * The object the proxy implementation is proxying.
     */
    protected Object target;

    /**
     * The dynamic proxy implementation to return to the client.
     */
    protected Object proxy;

    /**
     * The delay in milliseconds til the busy state is set from the time
     * the item is called.
     */
    protected int delay;

    /**
     * The callback used to report the busy and idle states.
     */
    protected ProgressCallback callback;

    /**
     * Creates a new BusyProxy.
     *
     * @param delegate the object to proxy
     * @param interfaceClass the interface to implement
     */
    protected BusyProxy(Object delegate, Class interfaceClass) {
        delay = DEFAULT_DELAY;
        target = delegate;
        proxy = Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[]{interfaceClass},
                this);
        callback = new WaitCursorController();
    }

    /**
     * Creates a proxy instance for the given delegate and interface class.
     *
     * @param delegate the delegate object
     * @param interfaceClass the interface class to proxy
     * @return the proxy instance, an implementation of the given interface class
     */
    public static Object createProxy(Object delegate, Class interfaceClass) {
        return interfaceClass.cast(new BusyProxy(delegate, interfaceClass).getProxy());
    }

    /**
     * Wraps an action listener with a proxy.
     *
     * @param targetActionListener the delegate action listener
     * @return the wrapped action listener
     */
    public static ActionListener wrapActionListener(ActionListener targetActionListener) {
        return (ActionListener) createProxy(targetActionListener, ActionListener.class);
    }

    /**
     * Wraps a runnable with a proxy.
     *
     * @param targetRunnable the delegate runnable
     * @return the wrapped runnable
     */
    public static Runnable wrapRunnable(Runnable targetRunnable) {
        return (Runnable) createProxy(targetRunnable, Runnable.class);
    }

    /**
     * Set the amount of time to wait after the event is fired or the request is
     * received for showing the busy indicator.
     *
     * @param delay the desired delay
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Set the class to be used to busy/idle the UI.
     *
     * @param callback the callback to report to
     */
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * Access the given proxy.
     *
     * @return the given proxy
     */
    protected Object getProxy() {
        return proxy;
    }

    /**
     * Schedules the busy report, invokes the given method on the target using
     * the calling thread, then cancels the busy report and sets the callback
     * idle, and returns the method's return value.
     *
     * @param proxy the proxy itself, from the implemented handler interface
     * @param method the method that is being called
     * @param args the arguments to the method
     * @return the method's return value
     * @throws Throwable whatever the target method throws
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;

        TimerTask timerTask = new ShowBusyTask();
        try {
            timer.schedule(timerTask, delay);
            try {
                result = method.invoke(target, args);
            }
            catch (InvocationTargetException ie) {
                // Return what the target wanted to throw instead,
                // not the wrapper
                throw ie.getCause();
            }
        }
        finally {
          timerTask.cancel();
          callback.showIdle();
        }
        return result;
    }


    /**
     * A simple task that can be scheduled via timer.
     */
    protected class ShowBusyTask extends TimerTask {

        /**
         * Called by the timer after the delay; reports the busy state to
         * the callback.
         */
        @Override
        public void run() {
            callback.showBusy();
        }
    }
}
