/*
 * Binds one Swing component to a caption label and a status label, and keeps a value and an extra
 * object whose formatted text is shown in the status label. Nested bindings for text fields, check
 * boxes, combo boxes and spinners read and write the component value. Each binding attaches a
 * listener built as a dynamic proxy that forwards calls to UiFieldListenerHandler. setValidator
 * installs a validator and attaches that listener, and release detaches it. The static flag
 * skipUpdates is shared by every field; it changes status formatting and text-field listener
 * wiring, and it interacts with NamedThread.mode.
 */
package com.nokia.em.poseidon.gui.common.uifield;

import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.ComboBox;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.text.TextField;
import com.nokia.widgets.util.ComponentUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemListener;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

public abstract class UiField<T extends JComponent>
{
    protected T component;
    /**
     * Optional. While it is null, validate returns true.
     */
    protected Validator<?> validator;
    Label label;
    Label statusLabel;
    /**
     * These patterns come from the string table. formatWithName receives caption, value and extra
     * as arguments 0 to 2, and formatPlain receives value and extra as arguments 0 and 1.
     */
    String formatWithName;
    String formatPlain;
    /**
     * Changed only through setValue or the full constructor, and shown in the status label.
     */
    Object value;
    Object extra;
    /**
     * When non-null, updateStatus uses formatWithName rather than formatPlain.
     */
    String caption;
    /**
     * Shared by all fields. It affects updateStatus, the increment of NamedThread.mode in the full
     * constructor, and TextFieldBinding listener wiring, which can also flip it.
     */
    public static boolean skipUpdates;
    private static final String[] strings;
    
    /**
     * The caption label gets no name, because CheckBoxBinding passes null for it; s names the
     * check box.
     */
    public static UiField<JCheckBox> createCheckBoxField(final String s) {
        return new CheckBoxBinding(new JCheckBox(), s);
    }
    
    /**
     * s names the caption label and s2 names the component. n goes to the TextField constructor,
     * and mandatoryEntry is set before the field is bound.
     */
    public static UiField<JTextField> createTextField(final String s, final String s2, final int n, final boolean mandatoryEntry) {
        final TextField textField = new TextField(n);
        textField.setMandatoryEntry(mandatoryEntry);
        return new TextFieldBinding(s, textField, s2);
    }
    
    /**
     * ComboBinding passes null as the label name, so s does not reach the label; s2 names the
     * combo box.
     */
    public static UiField<ComboBox> createComboField(final String s, final String s2, final Object[] items) {
        return new ComboBinding(s, new ComboBox(items), s2);
    }
    
    /**
     * Leaves component, caption, value and extra null and uses table entries 0 and 1 as patterns,
     * whereas the full constructor uses 5 and 4. It skips updateStatus, so the status text is not
     * set until setValue or setExtra makes a change.
     */
    public UiField() {
        this.label = Label.createLabel();
        this.statusLabel = Label.createStatusLabel();
        this.formatWithName = UiField.strings[0];
        this.formatPlain = UiField.strings[1];
    }
    
    public UiField(final String s, final T t) {
        this(s, t, null, null, null, null);
    }
    
    public UiField(final String s, final T t, final String s2) {
        this(s, t, s2, null, null, null);
    }
    
    /**
     * The patterns are assigned before updateStatus runs, because updateStatus formats with them.
     * When skipUpdates is set, each construction increments NamedThread.mode.
     */
    public UiField(final String name, final T component, final String componentName, final String caption, final Object value, final Object extra) {
        this.label = Label.createLabel();
        this.statusLabel = Label.createStatusLabel();
        this.formatWithName = UiField.strings[5];
        this.formatPlain = UiField.strings[4];
        this.label.setName(name);
        (this.component = component).setName(componentName);
        this.label.setLabelFor(this.component);
        this.value = value;
        this.extra = extra;
        this.caption = caption;
        // Runs after caption, value and extra are stored, so the first status text reflects them.
        this.updateStatus();
        if (UiField.skipUpdates) {
            ++NamedThread.mode;
        }
    }
    
    public T getComponent() {
        return this.component;
    }
    
    public Label getLabel() {
        return this.label;
    }
    
    public Label getStatusLabel() {
        return this.statusLabel;
    }
    
    public Object getValue() {
        return this.value;
    }
    
    public Object getExtra() {
        return this.extra;
    }
    
    /**
     * The comparison is by reference. An equal but distinct object still reformats the status,
     * while passing the same instance does nothing.
     */
    public void setValue(final Object value) {
        if (value != this.value) {
            this.value = value;
            this.updateStatus();
        }
    }
    
    public void setExtra(final Object extra) {
        if (extra != this.extra) {
            this.extra = extra;
            this.updateStatus();
        }
    }
    
    public abstract void setComponentValue(final Object value);
    
    public abstract Object getComponentValue();
    
    public void release() {
        this.removeListener();
    }
    
    public abstract void addListener();
    
    public abstract void removeListener();
    
    /**
     * A null component value becomes an empty string.
     */
    public String getValueText() {
        final Object componentValue = this.getComponentValue();
        return (componentValue != null) ? componentValue.toString() : "";
    }
    
    /**
     * A component not yet in a container is never editable. Otherwise the result depends on a
     * property checked by ComponentUtils.hasProperty, using table entry 2.
     */
    public boolean isEditable() {
        if (this.component.getParent() == null) {
            return false;
        }
        return ComponentUtils.hasProperty(this.component, UiField.strings[2]);
    }
    
    /**
     * A detached component is inactive whatever its properties. An attached one is active if it is
     * editable or carries the property named by table entry 3.
     */
    public boolean isActive() {
        return this.component.getParent() != null && (this.isEditable() || ComponentUtils.hasProperty(this.component, UiField.strings[3]));
    }
    
    public void onFinished() {
    }
    
    public void setToolTip(final String toolTipText) {
        this.component.setToolTipText(toolTipText);
    }
    
    /**
     * Also attaches the component listener, so no change listener is wired until a validator is
     * set.
     */
    public void setValidator(final Validator validator) {
        this.validator = validator;
        this.addListener();
    }
    
    /**
     * The flag b is passed to the validator unchanged.
     */
    public boolean validate(final boolean b) {
        if (this.validator == null) {
            return true;
        }
        return this.validator.validate(this, b);
    }
    
    public void update() {
        // onUpdate has an empty body, so calling update has no visible effect.
        this.onUpdate();
    }
    
    private void onUpdate() {
    }
    
    /**
     * The null checks cover fields built with the no-argument constructor, where component is
     * null.
     */
    public void setVisible(final boolean visible) {
        setVisibleSafe(this.label, visible);
        setVisibleSafe(this.component, visible);
        setVisibleSafe(this.statusLabel, visible);
    }
    
    public void setEnabled(final boolean b) {
        setEnabledSafe(this.label, b);
        setEnabledSafe(this.component, b);
        setEnabledSafe(this.statusLabel, b);
    }
    
    public void requestFocus() {
        this.component.requestFocusInWindow();
    }
    
    public void addLabelTo(final JPanel panel, final Object o) {
        panel.add(this.label, o);
    }
    
    public void addComponentTo(final JPanel panel, final Object o) {
        panel.add(this.component, o);
    }
    
    public void addStatusTo(final JPanel panel, final Object o) {
        panel.add(this.statusLabel, o);
    }
    
    /**
     * The label is added with no constraint, then the component and the status label with table
     * entries 7 and 6 as constraints, in that order.
     */
    public void addTo(final Container container, final Object... array) {
        container.add(this.label);
        container.add(this.component, UiField.strings[7]);
        container.add(this.statusLabel, UiField.strings[6]);
    }
    
    /**
     * The proxy implements the given listener interface and is defined in this field's class
     * loader. Every interface call goes to a UiFieldListenerHandler created for this field.
     */
    protected <U> U createListenerProxy(final Class<U> clazz) {
        final ClassLoader loader = this.getClass().getClassLoader();
        final Class<?>[] array = new Class<?>[] { clazz };
        return (U)Proxy.newProxyInstance(loader, array, new UiFieldListenerHandler(this));
    }
    
    /**
     * With a caption, the text is first built from formatWithName, but skipUpdates replaces it
     * with the formatPlain output. Without a caption, formatPlain is always used. For example,
     * value 5 and extra null fill the plain pattern with 5 and the text null.
     */
    private void updateStatus() {
        String text = "";
        if (this.caption != null) {
            text = MessageFormat.format(this.formatWithName, this.caption, this.value, this.extra);
            if (UiField.skipUpdates) {
                text = MessageFormat.format(this.formatPlain, this.value, this.extra);
            }
        }
        else {
            text = MessageFormat.format(this.formatPlain, this.value, this.extra);
        }
        this.statusLabel.setText(text);
    }
    
    private static void setEnabledSafe(final Component component, final boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }
    
    private static void setVisibleSafe(final Component component, final boolean visible) {
        if (component != null) {
            component.setVisible(visible);
        }
    }
    
    static {
        // Decodes the XOR-obfuscated string constants.
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        // The key repeats every five characters, and the eight results are the entries read at
        // indexes 0 to 7 above.
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
    
    /**
     * Binds a JTextField, but the constructor accepts only the widget TextField subclass.
     */
    public static class TextFieldBinding extends UiField<JTextField>
    {
        private DocumentListener documentListener;
        
        public TextFieldBinding(final String s, final TextField textField, final String s2) {
            super(s, textField, s2);
        }
        
        @Override
        public void addListener() {
            // The flag's value on entry is kept, because the toggle at the end must flip that
            // value rather than the current one.
            final boolean skip = UiField.skipUpdates;
            this.documentListener = this.createListenerProxy(DocumentListener.class);
            // A TextField registers the proxy through its own addDocumentListener. Only when
            // skipUpdates was set is the proxy also attached directly to the underlying document.
            if (this.component instanceof TextField) {
                ((TextField)this.component).addDocumentListener(this.documentListener);
                if (skip) {
                    this.component.getDocument().addDocumentListener(this.documentListener);
                }
            }
            else {
                this.component.getDocument().addDocumentListener(this.documentListener);
            }
            // While NamedThread.mode is non-zero, each call inverts skipUpdates from its value on
            // entry: false becomes true, and the next call turns it back to false.
            if (NamedThread.mode != 0) {
                UiField.skipUpdates = !skip;
            }
        }
        
        @Override
        public void removeListener() {
            this.component.getDocument().removeDocumentListener(this.documentListener);
        }
        
        @Override
        public Object getComponentValue() {
            return this.component.getText();
        }
        
        @Override
        public void setComponentValue(final Object o) {
            // Null writes an empty string; any other object writes its toString.
            this.component.setText((o != null) ? o.toString() : "");
        }
    }
    
    public static class CheckBoxBinding extends UiField<JCheckBox>
    {
        private ItemListener itemListener;
        private static final String trueText;
        
        public CheckBoxBinding(final JCheckBox checkBox, final String s) {
            super(null, checkBox, s);
        }
        
        @Override
        public void addListener() {
            this.itemListener = this.createListenerProxy(ItemListener.class);
            this.component.addItemListener(this.itemListener);
        }
        
        @Override
        public void removeListener() {
            this.component.removeItemListener(this.itemListener);
        }
        
        @Override
        public Object getComponentValue() {
            // Autoboxed to Boolean.
            return this.component.isSelected();
        }
        
        static {
            // Decodes the XOR-obfuscated string constant.
            final char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            // trueText is built once with its own five-value key cycle and is compared
            // case-insensitively in setComponentValue.
            trueText = new String(chars).intern();
        }
        
        @Override
        public void setComponentValue(final Object o) {
            // Selects the box for Boolean.TRUE or for any object whose text equals trueText
            // ignoring case. Null and every other value clear it.
            this.component.setSelected(Boolean.TRUE.equals(o) || (o != null && CheckBoxBinding.trueText.equalsIgnoreCase(o.toString())));
        }
    }
    
    public static class ComboBinding extends UiField<ComboBox>
    {
        private ItemListener itemListener;
        
        public ComboBinding(final String s, final ComboBox comboBox, final String s2) {
            // The label name s is not forwarded; null is passed instead, as in CheckBoxBinding.
            super(null, comboBox, s2);
        }
        
        @Override
        public void addListener() {
            this.itemListener = this.createListenerProxy(ItemListener.class);
            this.component.addItemListener(this.itemListener);
        }
        
        @Override
        public void removeListener() {
            this.component.removeItemListener(this.itemListener);
        }
        
        @Override
        public Object getComponentValue() {
            // Null when nothing is selected, which getValueText turns into an empty string.
            return this.component.getSelectedItem();
        }
        
        @Override
        public void setComponentValue(final Object selectedItem) {
            this.component.setSelectedItem(selectedItem);
        }
    }
    
    /**
     * The one binding with no factory method above; it reacts to spinner ChangeEvents.
     */
    public static class SpinnerBinding extends UiField<JSpinner>
    {
        private ChangeListener changeListener;
        
        public SpinnerBinding(final String s, final JSpinner spinner, final String s2) {
            super(s, spinner, s2);
        }
        
        @Override
        public void addListener() {
            this.changeListener = this.createListenerProxy(ChangeListener.class);
            this.component.addChangeListener(this.changeListener);
        }
        
        @Override
        public void removeListener() {
            this.component.removeChangeListener(this.changeListener);
        }
        
        @Override
        public Object getComponentValue() {
            return this.component.getValue();
        }
        
        @Override
        public void setComponentValue(final Object value) {
            // JSpinner.setValue throws IllegalArgumentException for a value its model rejects.
            this.component.setValue(value);
        }
    }
}
