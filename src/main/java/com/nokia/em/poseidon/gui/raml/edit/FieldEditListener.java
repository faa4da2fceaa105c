package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.BooleanArrayValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerRangeValue;
import com.nokia.em.poseidon.util.TimeUnitConverter;
import com.nokia.em.poseidon.util.TimeValue;
import com.nokia.widgets.labels.TextLabel;
import com.nokia.widgets.text.MultiLineTextField;

/**
 * Listens to action events from combo boxes, document changes and focus loss
 * of text fields.
 * This class examines the event, locates the component and its property.
 * @see RamlProperty
 * @see ComparedRevision
 * Extracts the edited value and validates and commits the change.
 */
public class FieldEditListener extends FocusAdapter
implements ActionListener, DocumentListener {

    private EditMessages panel;
    private Timer delayTimer = null;

    private static final String[] strings;

    static {
	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"" };
	strings = new String[encoded.length];
	for (int i = 0; i < encoded.length; i++) {
	    strings[i] = decode(encoded[i]);
	}
    }

    /**
     * Decodes a string that is stored XOR-masked.
     * @param text masked text
     * @return decoded text
     */
    private static String decode(String text) {
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 5) {
	    case 0:
		mask = 116;
		break;
	    case 1:
		mask = 89;
		break;
	    case 2:
		mask = 111;
		break;
	    case 3:
		mask = 98;
		break;
	    default:
		mask = 97;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }

    /**
     * Constructor
     * @param edit Edit form instance.
     */
    public FieldEditListener(EditMessages edit) {
        this.panel = edit;
        delayTimer = new Timer(500, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                panel.applyPendingEdits();
            }
        });
        delayTimer.setRepeats(false);
    }

    /**
     * Validates input and forces update of modified values back to the edited Message Data
     * @param property edited property.
     * @param item Current selected message to edit.
     * @param value Value to be committed
     * @param doValidation whether a failed validation is reported
     * @return true if the value is valid
     */
    protected boolean commitValue(RamlProperty property, ComparedRevision item, String value, boolean doValidation) {

	boolean ok = true;

	if ( property.getValue() instanceof BooleanArrayValue ) {
	    ok = commitChoice(property, item);
	} else {

	    ValidationResult status = item.validate(property, value);
	    panel.refresh();

	    panel.fireEditEvent(new ActionEvent(this, 1, strings[12]));

	    // commit the changes always when not mandatory or when the value is not in ERROR.
	    if (!property.isRequired() || !status.getSeverity().equals(ValidationResult.Severity.ERROR)) {
		item.setValue(property, value);
	    }

	    if (!status.isValid()) {
		ok = false;
		if (doValidation) {
		    panel.showValidationResult(property.getName(), status);
		}
		panel.refresh();
	    }			
	}

	return ok;
    }

    /**
     * This updates choice list
     * @param property
     * @param item
     * @return true if the choice was committed
     */
    private boolean commitChoice(RamlProperty property, ComparedRevision item) {
	boolean au = EditMessages.alternateFlow;
	boolean ok = true;

	ComponentGroup group = panel.getComponentGroups().get(property.getName());

	BooleanArrayValue custom = ((BooleanArrayValue) property.getValue());

	if (group == null) {
	    return false;
	}

	@SuppressWarnings("unchecked")
	List<JComponent> componentList = group.getComponents();

	// construct boolean flags
	boolean[] flags = new boolean[custom.getValues().size()];

	int i = 0; // no multi sort with this.

	Iterator<JComponent> iterator = componentList.iterator();

	// in the alternate flow the first component is read without checking
	if (au || iterator.hasNext()) {
	    do {
		JComponent component = iterator.next();

		// should be a label or a combo box
		if (component instanceof TextLabel) {
		    flags[i] = strings[20].equals(((TextLabel) component).getText());
		    if (au) {
			flags[i] = strings[21].equals(((JComboBox) component).getSelectedItem().toString());
		    }
		} else {
		    flags[i] = strings[21].equals(((JComboBox) component).getSelectedItem().toString());
		}

		i++;
	    } while (iterator.hasNext());
	}


	String toCommit = String.valueOf(custom.format(flags));

	// commit
	item.setValue(property, toCommit);

	// sync group
	group.setValue(toCommit);

	// update
	panel.refresh();

	panel.fireEditEvent(new ActionEvent(this, 1, strings[19]));


	return ok;
    }

    /**
     * Pipes document listener events to a single handler.
     * @param documentEvent 
     */    
    private void onTextChanged(DocumentEvent documentEvent) {

	try {
	    MultiLineTextField component = (MultiLineTextField) documentEvent.getDocument().getProperty(strings[16]);
	    RamlProperty property = (RamlProperty) component.getClientProperty(strings[14]);
	    String value = "";

	    Document doc = documentEvent.getDocument();

	    boolean fromParts = property.getType().equals(strings[17]) || property.getType().equals(strings[13]);
	    if (fromParts) {
		value = readComponentValue(component);
	    }
	    // the text up to the end position includes the document's line terminator
	    if (!fromParts || EditMessages.alternateFlow) {
		value = doc.getText(doc
			.getStartPosition().getOffset(), doc.getEndPosition()
			.getOffset());
	    }

	    if (value == null) {
		return;
	    }

	    // remove line terminators
	    value = value.replace("\n", "");

	    ComparedRevision item = (ComparedRevision) component.getClientProperty(strings[18]);

	    boolean ok = commitValue(property, item, value, property.isRequired());
	    if (ok && property.isRequired()) { // adjust OK button
		panel.updateOkButton();
	    }

	    panel.markChanged();
	    delayTimer.restart();  // restart the timer

	    if (property.isRequired()) {
		panel.checkMandatoryFields();
	    }

	} catch (BadLocationException ex) {
	    Logger.getLogger(EditMessages.class).error(strings[15] + documentEvent.toString());
	}	
    }

    /**
     * Commits the value of a text field when it loses focus to another component.
     * @param focusEvent 
     */
    @Override
    public void focusLost(FocusEvent focusEvent) {


	if (focusEvent.getOppositeComponent() == null) {
	    return;
	}

	// Return if not a text field
	if (!(focusEvent.getSource() instanceof JTextField)){
	    return;
	}


	JTextField component = (JTextField) focusEvent.getSource();
	RamlProperty property = (RamlProperty) component.getClientProperty(strings[0]);
	ComparedRevision item = (ComparedRevision) component.getClientProperty(strings[1]);
	String value = component.getText();

	if (property.getType().equals(strings[3]) || property.getType().equals(strings[2])) {
	    value = readComponentValue(component);
	}

	boolean ok = commitValue(property, item, value, true);

	Property stored = item.findProperty(property.getName());

	if (ok && property.isRequired()) { // adjust OK button
	    panel.updateOkButton();
	} else if (stored == null) { // clear the rejected value
	    component.setText("");
	    if (EditMessages.alternateFlow) {
		panel.updateOkButton();
	    }
	}

	// Fix up number text. - fix back to its numerical value if number presentation.
	if (stored != null
		&& stored.getDefinition() != null			
		&& stored.getDefinition().getValue() instanceof IntegerRangeValue
		&& component.getText().length() > 0) {				
	    String save = String.valueOf(new Double(component.getText()).intValue());

	    if (!save.equals(component.getText())) {
		component.setText(save);
	    }				
	}			
    }

    /**
     * Reads the value parts of a component and builds the combined value
     * @param component
     * @return the combined value, or an empty string
     */    
    private String readComponentValue(JComponent component) {

	String value = "";
	TimeValue property = (TimeValue) component.getClientProperty(strings[10]);

	if (component instanceof JTextField) {
	    JTextField element = (JTextField) component;

	    String name = element.getName();
	    boolean empty = element.getText().isEmpty();

	    String inputValue = (empty && property.isEnabled())? "": element.getText();

	    if (strings[8].equals(name)) {
		property.setFirst(inputValue);
		property.setFirstEmpty(empty);
	    }

	    if (strings[9].equals(name)) {
		property.setSecond(inputValue);				
		property.setSecondEmpty(empty);
	    }

	    if (strings[11].equals(name)) {
		property.setThird(inputValue);	
		property.setThirdEmpty(empty);
	    }
	}

	if (component instanceof JComboBox) {
	    property.setAlternativeUnit(((JComboBox) component).getSelectedIndex() == 2);
	}

	// construct the result when the value is enabled.
	if (property.isEnabled()) {
	    value = TimeUnitConverter.toTotalUnits(property.getFirst(),
		    property.getSecond(), property.getThird(), property.getUnit());


	} 

	property.setResult(value);

	return value;
    }

    @Override
    public void focusGained(FocusEvent e) {
	; //Do nothing
    }
    /**
     * Combo box changes 
     * @param e 
     */    
    @Override
    public void actionPerformed(ActionEvent e) {

	boolean au = EditMessages.alternateFlow;

	if (e.getSource() instanceof JComboBox) {
	    JComboBox list = (JComboBox) e.getSource();

	    RamlProperty property = ((RamlProperty) list.getClientProperty(strings[6]));
	    ComparedRevision item = (ComparedRevision) list.getClientProperty(strings[4]);

	    String value = list.getSelectedItem().toString();

	    if (property.getType().equals(strings[7]) || property.getType().equals(strings[5])) {
		value = readComponentValue((JComponent)e.getSource());
	    }

	    // adjust OK button
	    boolean committed = commitValue(property, item, value, true);
	    if (committed) {
		panel.updateOkButton();
	    }

	    // adjust displayed combo value
	    if (!committed || au) {
		Property stored = item.findProperty(property.getName());

		if (stored == null) {
		    list.setSelectedItem("");
		    if (au) {
			list.setSelectedItem(stored.getValue());
		    }
		} else {
		    list.setSelectedItem(stored.getValue());
		}
	    }

	    panel.markChanged();
            delayTimer.restart();
	}				
    }

    /**
     * Track attribute changes
     * @param documentEvent
     */        
    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
	onTextChanged(documentEvent);
    }

    /**
     * Track text inserting events
     * @param documentEvent
     */        
    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
	onTextChanged(documentEvent);
    }

    /**
     * Track text removal events
     * @param documentEvent
     */        
    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
	onTextChanged(documentEvent);
    }
}
