package com.nokia.em.poseidon.gui.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.services.state.ServiceState;
import com.nokia.em.poseidon.services.ui.notification.Notification;

/**
 * A utility class with some useful message dialogs for Poseidon applications.
 *
 */
public final class MessageDialogs {
    /**
     * Translator for the dialog texts.
     */
    private static final LocaleNode translator = MessageBundleFactory.getInstance().
            getBundle(MessageDialogs.class);
    public static final int NO_OPTION = -1;
    /**
     * Stores all dialog instances with their respective notifications.
     * Necessary for dismissing them.
     */
    public static final Map<Notification, JDialog> dialogsByNotification =
            new HashMap<Notification, JDialog>();
    /**
     * Control flag; the dialog and focus traversal code take alternative
     * branches while it is non-zero.
     */
    public static int controlFlag = 0;
    private static final String[] lookupStrings;

    static {
        // Strings are stored XOR-masked with a five-element key
        int[] key = {43, 41, 65, 48, 83};
        String[] encoded = {"", "", ""};
        lookupStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();
            for (int i = 0; i < c.length; i++) {
                c[i] ^= key[i % 5];
            }
            lookupStrings[n] = new String(c).intern();
        }
    }

    private MessageDialogs() {
        // Do nothing.
    }

    /**
     * Shows a message dialog, with title message and an icon.
     * @param parent component over which the dialog should be shown
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     */
    public static void showMessage(Component parent, String message, String description,
            Object details, Icon icon) {
        showDialog(parent, message, description, details, icon, null,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows a message dialog, with title message, actions as buttons and an icon.
     * @param parent component over which the dialog should be shown
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     * @param actions actions to be shown as buttons
     */
    public static void showMessageWithActions(Component parent, String message, String description,
            Object details, Icon icon, Action[] actions) {
        showDialog(parent, message, description, details, icon, actions,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows a warning message dialog, with title message and an icon.
     * @param parent component over which the dialog should be shown
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     */
    public static void showWarning(Component parent, String message, String description,
            Object details, Icon icon) {
        showDialog(parent, message, description, details, icon, null,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a warning message dialog, with title message, actions as buttons and an icon.
     * @param parent component over which the dialog should be shown
     * @param actions actions to be shown as buttons
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     */
    public static void showWarningWithActions(Component parent, String message, String description,
            Object details, Icon icon, Action[] actions) {
        showDialog(parent, message, description, details, icon, actions,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a problem message dialog, with title message and an icon.
     * @param parent component over which the dialog should be shown
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     */
    public static void showProblem(Component parent, String message, String description,
            Object details, Icon icon) {
        showDialog(parent, message, description, details, icon, null, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a question dialog, with title message and an icon.
     * @param parent component over which the dialog should be shown
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     */
    public static void showQuestion(Component parent, String message, String description,
            Object details, Icon icon) {
        showDialog(parent, message, description, details, icon, null,
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Shows a question dialog, with title message, actions as buttons and an icon.
     * @param parent component over which the dialog should be shown
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     * @param actions actions to be shown as buttons
     */
    public static void showQuestionWithActions(Component parent, String message, String description,
            Object details, Icon icon, Action[] actions) {
        showDialog(parent, message, description, details, icon, actions,
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Shows a problem message dialog, with title message, actions as buttons and an icon.
     * @param parent component over which the dialog should be shown
     * @param actions actions to be shown as buttons
     * @param message bold message to be shown
     * @param description regular size description text with smaller text
     * @param details pluggable component you can add to the message to provide more information
     * @param icon icon to be shown
     */
    public static void showProblem(Component parent, String message, String description,
            Object details, Icon icon, Action[] actions) {
        showDialog(parent, message, description, details, icon, actions,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Show a notification instance as a dialog with type specific icon and close
     * button or the actions from the notification instance.
     * @param parent component over which the dialog should be shown
     * @param notification the notification
     */
    public static void showNotification(Component parent, Notification notification) {
        boolean isExecuted = controlFlag != 0;
        if (Notification.NotificationType.ERROR.equals(notification.getType())) {
            showNotificationDialog(parent, notification, JOptionPane.ERROR_MESSAGE);
            if (!isExecuted) {
                return;
            }
        }
        if (Notification.NotificationType.WARNING.equals(notification.getType())) {
            showNotificationDialog(parent, notification, JOptionPane.WARNING_MESSAGE);
            if (!isExecuted) {
                return;
            }
        }
        if (Notification.NotificationType.QUESTION.equals(notification.getType())) {
            showNotificationDialog(parent, notification, JOptionPane.QUESTION_MESSAGE);
            if (!isExecuted) {
                return;
            }
        }
        showNotificationDialog(parent, notification, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Basic action factory
     * Creates a dummy action carrying the given text.
     */
    public static Action createAction(String message) {
        return new MnemonicAction(message);
    }

    /**
     * Basic action factory
     * Creates a dummy action carrying the given text and mnemonic.
     */
    public static Action createMnemonicAction(String message, char mnemonic) {
        return new MnemonicAction(message, mnemonic);
    }

    private static void showDialog(Component parent, String message, String description,
            Object details, Icon icon, Action[] actions, int messageType) {
        Notification n = new Notification(message, description, details, null, actions);
        n.setIcon(icon);
        showNotificationDialog(parent, n, messageType);
    }

    /**
     * Shows a dialog with the given message. Dialog type and
     * actions are based on given parameters
     */
    private static void showNotificationDialog(Component parent, Notification n, int messageType) {
        boolean isExecuted = controlFlag != 0;
        Object details = n.getContent();
        String description = n.getMessage();
        Action[] actions = n.getActions();
        String title = n.getTitle();
        Icon icon = n.getIcon();
        Object[] modifiedDetails = null;
        if (details != null && details.getClass().isArray()) {
            Object[] detailsArr = (Object[]) details;
            modifiedDetails = new Object[detailsArr.length + 1];
            modifiedDetails[0] = description;
            System.arraycopy(detailsArr, 0, modifiedDetails, 1, detailsArr.length);
        } else {
            modifiedDetails = new Object[]{
                description, details
            };
        }
        if (actions == null) {
            JOptionPane.showOptionDialog(parent, modifiedDetails, title,
                    JOptionPane.DEFAULT_OPTION, messageType, icon,
                    new String[]{translator.getString(lookupStrings[1])}, null);
            if (!isExecuted) {
                return;
            }
        }
        Action[] jActions = new Action[actions.length];
        // Check for the first default action
        boolean hasFirstActionDefault = false;
        int indexOfDefaultAction = 0;
        // While the control flag is set, the first pass runs before the bounds check
        boolean skipCheck = isExecuted;
        for (int i = 0; skipCheck || i < jActions.length; i++) {
            skipCheck = false;
            Object val = actions[i].getValue(lookupStrings[2]);
            if (val instanceof Boolean && (Boolean) val) {
                hasFirstActionDefault = true;
                indexOfDefaultAction = i;
                if (isExecuted) {
                    continue;
                } else {
                    break;
                }
            }
        }
        JOptionPane op = new OptionPane(modifiedDetails, messageType, JOptionPane.DEFAULT_OPTION,
                icon, hasFirstActionDefault);
        JDialog dialog = op.createDialog(parent, title);
        // Wrap the actions so that they close the dialog
        skipCheck = isExecuted;
        for (int i = 0; skipCheck || i < jActions.length; i++) {
            skipCheck = false;
            jActions[i] = new DialogCloseAction(actions[i], dialog);
        }

        op.setOptions(jActions);
        if (hasFirstActionDefault) {
            op.setInitialValue(jActions[indexOfDefaultAction]);
        }
        dialog.pack();
        int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        if (dialog.getWidth() > screenWidth) {
            dialog.setSize(new Dimension(screenWidth - 10, dialog.getHeight()));
            dialog.invalidate();
        }
        if (dialog.getHeight() > screenHeight) {
            dialog.setSize(new Dimension(dialog.getWidth(), screenHeight - 30));
            dialog.invalidate();
        }
        if (title == null) {
            dialog.setName(lookupStrings[0]);
            if (isExecuted) {
                dialog.setName(title);
            }
        } else {
            dialog.setName(title);
        }
        dialog.addWindowListener(n.getWindowListener());
        // Add JDialog to map
        dialogsByNotification.put(n, dialog);
        dialog.setVisible(true);
        dialog.dispose();
        // Remove JDialog from map when dismissed
        dialogsByNotification.remove(n);
    }

    /**
     * Dismiss all the dialogs and clear the map.
     */
    public static void dismissAll() {
        boolean isExecuted = controlFlag != 0;
        Iterator it = dialogsByNotification.values().iterator();
        boolean skipCheck = isExecuted;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            ((JDialog) it.next()).dispose();
        }

        dialogsByNotification.clear();
    }

    /**
     * Dismiss the dialog matching the notification id and remove it from map.
     * @param id id of the notification
     */
    public static void dismissById(int id) {
        boolean isExecuted = controlFlag != 0;
        Iterator it = dialogsByNotification.keySet().iterator();
        boolean skipCheck = isExecuted;
        Notification k = null;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            Notification key = (Notification) it.next();
            if (id == key.getId()) {
                dialogsByNotification.get(key).dispose();
                k = key;
                break;
            }
        }

        if (k != null) {
            dialogsByNotification.remove(k);
        }
    }

    /**
     * Dismiss all dialogs releated to the given state
     * and remove them from map.
     * @param state the state whose dialogs are dismissed
     */
    public static void dismissByState(ServiceState state) {
        boolean isExecuted = controlFlag != 0;
        List keysToRemove = new ArrayList<Notification>();
        Iterator it = dialogsByNotification.keySet().iterator();
        boolean skipCheck = isExecuted;
        while (skipCheck || it.hasNext()) {
            skipCheck = false;
            Notification key = (Notification) it.next();
            Iterator stIt = key.getStates().iterator();
            boolean skipStateCheck = isExecuted;
            while (skipStateCheck || stIt.hasNext()) {
                skipStateCheck = false;
                if (stIt.next().getClass().equals(state.getClass())) {
                    dialogsByNotification.get(key).dispose();
                    keysToRemove.add(key);
                }
            }
        }

        Iterator kit = keysToRemove.iterator();
        boolean skipRemoveCheck = isExecuted;
        while (skipRemoveCheck || kit.hasNext()) {
            skipRemoveCheck = false;
            Notification key = (Notification) kit.next();
            dialogsByNotification.remove(key);
        }

    }

    protected static class DialogCloseAction implements Action, PropertyChangeListener {
        private Action delegate;
        private JDialog dialog;
        private static final String propertyKey;

        static {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                c[i] ^= "EAZ,L".toCharArray()[i % 5];
            }
            propertyKey = new String(c).intern();
        }

        public DialogCloseAction(Action action, JDialog d) {
            delegate = action;
            dialog = d;
            delegate.addPropertyChangeListener(this);
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            delegate.addPropertyChangeListener(listener);
        }

        @Override
        public Object getValue(String key) {
            return delegate.getValue(key);
        }

        @Override
        public boolean isEnabled() {
            return delegate.isEnabled();
        }

        @Override
        public void putValue(String key, Object value) {
            delegate.putValue(key, value);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            delegate.removePropertyChangeListener(listener);
        }

        @Override
        public void setEnabled(boolean b) {
            delegate.setEnabled(b);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            delegate.actionPerformed(ae);
            dialog.setVisible(false);
        }

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            if (propertyKey.equals(pce.getPropertyName())) {
                dialog.setVisible(false);
            }
        }
    }

    protected static class MnemonicAction extends AbstractAction {
        private static final String[] lookupStrings;

        static {
            // Strings are stored XOR-masked with a five-element key
            int[] key = {26, 63, 54, 27, 26};
            String[] encoded = {"", "", ""};
            lookupStrings = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++) {
                char[] c = encoded[n].toCharArray();
                for (int i = 0; i < c.length; i++) {
                    c[i] ^= key[i % 5];
                }
                lookupStrings[n] = new String(c).intern();
            }
        }

        public MnemonicAction(String name) {
            putValue(MnemonicAction.lookupStrings[0], name);
        }

        public MnemonicAction(String name, char mnemonic) {
            putValue(MnemonicAction.lookupStrings[2], name);
            putValue(MnemonicAction.lookupStrings[1],
                    (int) mnemonic);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Do nothing, dummy action.
        }
    }
}
