package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.Choice;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.Details;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract base class for value constraints. Base class from which all the
 * different value constraint types are derived.
 * 
 */
public abstract class AbstractValueRule implements ValueConstraint, Serializable {

    private static final long serialVersionUID = -4144883409477739749L;

    private static final String[] strings = { getMessageString(""), getMessageString(""), getMessageString(""),
            getMessageString(""), getMessageString("") };
    
    private RamlProperty metadata;

    private String name;

    private Map<String, String> attributes;

    public static final String typeLabel = getMessageString("");

    /**
     * C'tor
     * 
     * @param node The value constraint node
     * @param name The name of the value type
     * @param md The metadata associated to the value type
     */
    public AbstractValueRule(Node node, String name, RamlProperty md) {
        metadata = md;
        attributes = new HashMap<String, String>();
        this.name = name;
        init();
        parseChildren(node);
    }
    
    /**
     * Method to set an extra attribute value pair
     * 
     * @param name
     *            name of the attribute
     * @param value
     *            value of the attribute
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Method to get the value of an attribute
     * 
     * @param name
     *            The name of the attribute
     * @return the attribute value if found, null otherwise
     */
    public String getAttribute(String name) {
        return attributes.get(name);
    }
    
    /**
     * Tells whether the values of this rule are texts.
     */
    public boolean isStringRule() {
        return this instanceof StringValue;
    }

    @Override
    public Kind getKind() {
        return Kind.SIMPLE;
    }

    private void parseChildren(Node node) {
        NodeList children = node.getChildNodes();
        Node current = null;
        for (int i = 0; i < children.getLength(); i++) {
            current = children.item(i);
            String n = current.getNodeName();

            if (n.equals(strings[2])) {
                handleElement(current);
                continue;
            }

            if (n.equals(strings[3])) {
                if (!current.hasAttributes()) {
                    continue;
                }
                handleAttributes(current);
                continue;
            }

            handleText(current);

        }
    }

    /**
     * Method to be implemented by individual classes to initialize themselves.
     */
    protected abstract void init();

    /**
     * Method for handling the details node of a value type
     * 
     * @param node Input node
     * @return The Details instance associated with the value constraint
     */
    protected Details findChild(Node node) {
        Details md = null;
        NodeList children = node.getChildNodes();
        Node current = null;
        for (int i = 0; i < children.getLength(); i++) {
            current = children.item(i);
            if (current.getNodeName().equals(strings[4])) {
                md = new Details(current);
            }
        }
        return md;
    }

    /**
     * Method to be implemented by individual classes to handle various text nodes under value constraint tags.
     * 
     * @param n The input node
     */
    protected abstract void handleText(Node n);

    /**
     * Method to be implemented by individual classes to handle various element nodes under value constraint tags.
     * 
     * @param n The input node
     */
    protected abstract void handleElement(Node n);

    /**
     * Method to be implemented by individual classes to handle various attribute nodes under value constraint tags.
     * 
     * @param node The input node
     */
    protected abstract void handleAttributes(Node node);

    /**
     * Method that sub-classes need to implement. Indication if the value type can be used in an array.
     * 
     * @return true/false depending on the value type
     */
    public abstract boolean isRepeatable();

    /**
     * Method to be implemented by individual classes to get a value type for a default value.
     * 
     * @return the default value
     */
    public abstract <T> T getDefault();

    /**
     * Method to be implemented by individual classes to get a list of values.
     * 
     * @return a list of values allowed by the field type
     */
    public abstract <T> List<TaggedValue<T>> getValues();

    /**
     * Method to be implemented by individual classes to get the label of the Type.
     * 
     * @return Label of field
     */
    public abstract String getLabel();

    /**
     * Validates the node with the rule registered under the name of this value
     * type, unless isApplicable tells that no validation is needed.
     * 
     * @param ctx ValidationContext for generating the error report content
     * @param md The metadata node
     * @param node The node to validate
     */
    @Override
    public void validate(ValidationContext ctx, Object md, Object node) {
        if (!isApplicable(md, node)) {
            metadata.getRegistry().findType(name).validate(ctx, md, node);
        }
    }

    /**
     * Method to check if a node needs no validation by the registered rule.
     * 
     * @param metadata The metadata associated to the node
     * @param node The DOM node
     * 
     * @return True/False if this validating method should not be used
     */
    public boolean isApplicable(Object metadata, Object node) {
        RamlProperty md = (RamlProperty) metadata;

        if (node instanceof Property) {
            Property p = (Property) node;
            if (strings[0].equals(md.getValueKind()) && p.getValue() != null && "".equals(p.getValue())) {
                return true;
            }
        } else if (node instanceof Choice) {
            Choice c = (Choice) node;
            if (strings[1].equals(md.getValueKind()) && c.getChildren() != null && c.getChildren().size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes a string by XOR-ing each character with a five-value key.
     */
    private static String getMessageString(String value) {
        char[] data = value.toCharArray();
        outer(data, 0, data.length, 0);
        return new String(data).intern();
    }

    private static final void outer(char[] array, int index, int max, int skip) {
        if (index < max) {
            inner(array, index, max, skip);
        }
    }
    

    private static final void inner(char[] array, int index, int max, int skip) {
        array[index] = (char) (array[index] ^ getDeltaValue(skip));
        if (index + 1 < max) {
            inner(array, index + 1, max, skip + 1);
        }
    }
    
    private static final int getDeltaValue(int idx) {
        switch (idx % 5) {
            case 0: return 0x20;
            case 1: return 0x3c;
            case 2: return 0x4d;
            case 3: return 0x53;
            default: return 0x4e;
        }
    }
}
