/*
 * Base for logical checks built from a DOM metadata node. The constructor records the owning
 * Element, the node name, one attribute value and a message bundle. Subclasses read their own
 * attributes through getAttribute and report problems through validate. getLocationSuffix lets
 * them append the element's location to their messages.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.AbstractNamedValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class AbstractLogicalElement extends AbstractNamedValue implements Serializable {
    protected Element element;

    protected String attributeValue;

    protected String nodeName;

    /**
     * Transient, so it is left out when the check is serialized.
     */
    protected transient LocaleNode localeNode;

    private static final String attributeName;
    static {
        // decodes the attribute name
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] ^= i % 5 == 0 ? 116 : i % 5 == 1 ? 79 : i % 5 == 2 ? 58 : i % 5 == 3 ? 80 : 6;
            i++;
        }
        attributeName = new String(chars).intern();
    }

    public AbstractLogicalElement(Node node, Element element) {
        this.element = element;
        nodeName = node.getNodeName();
        NamedNodeMap attrs = node.getAttributes();
        // The node must be an element node, since DOM returns null attributes for other node
        // types.
        attributeValue = getAttribute(attrs, attributeName);
        // getClass gives the concrete subclass, so each check type gets its own bundle.
        localeNode = MessageBundleFactory.getInstance().getBundle(getClass());
    }

    protected String getAttribute(NamedNodeMap attrs, String attrName) {
        Node attributeNode = attrs.getNamedItem(attrName);
        return (attributeNode == null) ? null : attributeNode.getNodeValue();
    }

    protected String getLocationSuffix() {
        if (element != null && element.getLocation() != null) {
            return ValidationMessages.describeLocation(element.getLocation());
        }
        // Returns empty rather than null, so callers can append the result unconditionally.
        return "";
    }

    public Element getElement() {
        return element;
    }
}
