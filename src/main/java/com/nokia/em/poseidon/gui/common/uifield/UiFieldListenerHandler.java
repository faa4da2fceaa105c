package com.nokia.em.poseidon.gui.common.uifield;

import com.nokia.widgets.text.InputField;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handles the listener proxies of a field: every change of the field's
 * component validates the field, and a refused value is signalled on an input
 * field.
 */
public class UiFieldListenerHandler implements InvocationHandler
{
    private final UiField<?> field;

    public UiFieldListenerHandler(final UiField<?> field) {
        this.field = field;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // Object methods go by proxy identity, so a proxy can sit in listener lists and hash sets
        // without validating the field.
        if (method.getDeclaringClass() == Object.class) {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(proxy));
        }
        // Every other call validates with report on, whatever the method or its arguments. Null is
        // returned, which fits only void listener methods.
        if (!this.field.validate(true) && this.field.getComponent() instanceof InputField) {
            ((InputField)this.field.getComponent()).signalInvalidInput();
        }
        return null;
    }
}
