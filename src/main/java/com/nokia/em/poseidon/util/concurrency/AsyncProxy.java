/*
 * Wraps a target object in a dynamic proxy that implements every public interface declared by the
 * target's class and its superclasses, and decides per call whether to run it on the Swing event
 * dispatch thread, on the shared ThreadPool, or directly on the caller's thread. invoke looks up a
 * flag keyed by the method's declaring interface, and interfaces with no flag are marked for the
 * event thread the first time a single-EventObject method of theirs is called. A call that must
 * move is wrapped in a pooled AsyncTask, and callers of non-void methods block in awaitResult
 * until that task signals completion. Finished tasks go back to one static pool shared by all
 * proxies.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class AsyncProxy implements InvocationHandler {

    /**
     * Shared by all proxies; every acquire and release is done inside synchronized (pool) because
     * ObjectPool does no locking of its own.
     */
    private static final ObjectPool pool = new ObjectPool(1);

    // true: run on the event dispatch thread, false: run on the thread pool
    private final Map<Class<?>, Boolean> asyncFlags = new HashMap<Class<?>, Boolean>();
    private Object proxy;
    private Object target;
    /**
     * Only affects event-thread dispatch, choosing invokeAndWait over invokeLater; calls sent to
     * the thread pool ignore it.
     */
    private boolean synchronous = false;

    /**
     * Called by AsyncTask after a void call and by awaitResult after a result has been read, so
     * each dispatched task is returned once.
     */
    final static void recycle(AsyncTask task) {
        synchronized (pool) {
            pool.release(task);
        }
    }

    private static final String interceptedMethodName = "".intern();

    /**
     * A matching call is answered by comparing targets instead of being forwarded, so two proxies
     * over equal targets compare equal.
     */
    private static boolean isInterceptedMethod(Method m) {
        Class<?>[] p = m.getParameterTypes();
        return (p.length == 1) &&
                (p[0] == Object.class) &&
                interceptedMethodName.equals(m.getName());
    }

    /**
     * No flags are set here, so until setSyncInterfaces or setAsyncInterfaces is called, only
     * methods taking one EventObject are rerouted.
     */
    public AsyncProxy(Object theTarget) {
        target = theTarget;
        List<Class<?>> ifaces = getPublicInterfaces();
        proxy = Proxy.newProxyInstance(
                getClass().getClassLoader(),
                ifaces.toArray(new Class<?>[ifaces.size()]),
                this);
        if (ThreadPool.verbose) {
            NamedThread.mode++;
        }
    }

    /**
     * With no arguments every public interface of the target is flagged false, so calls made on
     * the event thread are moved to pool threads and calls from other threads run in place.
     */
    public void setSyncInterfaces(Class<?>... synchronizedInterfaces) {
        if (synchronizedInterfaces.length == 0) {
            List<Class<?>> ifaces = getPublicInterfaces();
            synchronizedInterfaces = ifaces.toArray(new Class<?>[ifaces.size()]);
        }

        for (Class<?> iface : synchronizedInterfaces) {
            asyncFlags.put(iface, false);
        }
    }

    /**
     * Throws ClassCastException when the interface is not among the public ones collected at
     * construction.
     */
    public <T> T asInterface(Class<T> theInterface) throws ClassCastException {
        return theInterface.cast(proxy);
    }

    public Object getProxy() {
        return proxy;
    }

    /**
     * Flags every public interface true, so each call made off the event thread is moved onto it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T wrap(T target) {
        AsyncProxy p = new AsyncProxy(target);
        p.setAsyncInterfaces();
        return (T) p.getProxy();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (isInterceptedMethod(method)) {
            // Equality is true only when the argument is a proxy whose handler is another
            // AsyncProxy with an equal target; null and plain objects give false.
            if (args[0] == null) {
                return false;
            }

            if (Proxy.isProxyClass(args[0].getClass())) {
                final Object otherProxy = args[0];
                final InvocationHandler otherHandler = Proxy.getInvocationHandler(otherProxy);
                if (otherHandler instanceof AsyncProxy) {
                    final AsyncProxy other = (AsyncProxy) otherHandler;
                    return target.equals(other.target);
                }
                return false;
            }
            return false;
        }

        // Keyed by the declaring class, so a method inherited from a super-interface follows that
        // super-interface's flag, not the flag of the interface the caller cast to.
        Boolean mustSynchronize = asyncFlags.get(method.getDeclaringClass());
        if (mustSynchronize == null) {
            if (takesEventObject(method)) {
                asyncFlags.put(method.getDeclaringClass(), true);
                mustSynchronize = true;
            }
        }

        if (mustSynchronize != null) {
            boolean invokeOnEventThread = mustSynchronize;
            // Example: flag true and caller on a worker thread gives true != false, so the call is
            // dispatched to the event thread; the same call made on the event thread runs directly
            // below.
            if (invokeOnEventThread != SwingUtilities.isEventDispatchThread()) {
                return dispatch(method, args, invokeOnEventThread);
            }
        }

        // Unwrapping the InvocationTargetException lets the caller see the target's own exception,
        // matching what the dispatched path rethrows.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * With no arguments every flag is cleared; afterwards event-taking methods are registered for
     * the event thread again on their next call.
     */
    public void removeInterfaces(Class<?>... interfacesToRemove) {
        if (interfacesToRemove.length == 0) {
            asyncFlags.clear();
        }

        for (Class<?> iface : interfacesToRemove) {
            asyncFlags.remove(iface);
        }
    }

    public void setAsyncInterfaces(Class<?>... asynchronizedInterfaces) {
        if (asynchronizedInterfaces.length == 0) {
            List<Class<?>> ifaces = getPublicInterfaces();
            asynchronizedInterfaces = ifaces.toArray(new Class<?>[ifaces.size()]);
        }

        for (Class<?> iface : asynchronizedInterfaces) {
            asyncFlags.put(iface, true);
        }
    }

    public void setSynchronous(boolean value) {
        synchronous = value;
    }

    /**
     * Collects only interfaces each class names directly, walking superclasses up to Object,
     * skipping repeats and non-public interfaces.
     */
    private List<Class<?>> getPublicInterfaces() {
        List<Class<?>> ifaces = new ArrayList<Class<?>>();
        Class<?> clazz = target.getClass();
        do {
            for (Class<?> iface : clazz.getInterfaces()) {
                if (!ifaces.contains(iface)) {
                    if (Modifier.isPublic(iface.getModifiers())) {
                        ifaces.add(iface);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        while (clazz != null);
        return ifaces;
    }

    private AsyncTask obtainTask(Method method, Object[] args) {
        synchronized (pool) {
            AsyncTask task = pool.acquire(AsyncTask.class);
            task.init(target, method, args);
            return task;
        }
    }

    /**
     * hasResult is read before handing the task off because a void task recycles itself when it
     * finishes and may already be reset, with a null method, by the time this thread looks again.
     */
    private Object dispatch(Method method, Object[] args, boolean onEventThread) throws Throwable {
        boolean hasResult;
        AsyncTask t = obtainTask(method, args);
        hasResult = t.hasResult();

        if (onEventThread) {
            if (synchronous) {
                SwingUtilities.invokeAndWait(t);
            } else {
                SwingUtilities.invokeLater(t);
            }
        } else {
            ThreadPool.getInstance().execute(t);
        }

        // Void calls return null at once; non-void calls block even when the task was posted with
        // invokeLater.
        if (hasResult) {
            return awaitResult(t);
        } else {
            return null;
        }
    }

    private boolean takesEventObject(Method method) {
        Class<?>[] paramTypes = method.getParameterTypes();
        if (paramTypes.length != 1) {
            return false;
        }

        if (EventObject.class.isAssignableFrom(paramTypes[0])) {
            return true;
        }
        return false;
    }

    /**
     * done is set and notify is called under this same monitor, so a completion that happens
     * before the wait starts is seen by the loop and not missed.
     */
    private Object awaitResult(AsyncTask task) throws Throwable {
        synchronized (task) {
            // Interrupts are ignored; only completion of the task ends the wait
            while (!task.isDone()) {
                try {
                    task.wait();
                } catch (InterruptedException e) {
                }
            }

            try {
                return task.getResult();
            } finally {
                // Runs even when getResult rethrows the stored error, so a failed call still
                // returns its task to the pool.
                recycle(task);
            }
        }
    }
}
