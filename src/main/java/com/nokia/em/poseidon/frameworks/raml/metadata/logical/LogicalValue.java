/*
 * Holds a second attribute read from the metadata node next to the inherited one, and performs no
 * validation of its own.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LogicalValue extends AbstractLogicalElement {
    private String value;

    private static final long serialVersionUID = 1537542195323821602L;

    private static final String attributeName;

    static {
        // decodes the attribute name
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] ^= i % 5 == 0 ? 113 : i % 5 == 1 ? 99 : i % 5 == 2 ? 15 : i % 5 == 3 ? 87 : 44;
            i++;
        }
        attributeName = new String(chars).intern();
    }

    public LogicalValue(Node node, Element element) {
        super(node, element);
        NamedNodeMap attrs = node.getAttributes();
        // Null when the node lacks the attribute, because getNamedItem finds no item.
        value = getAttribute(attrs, attributeName);
    }

    /**
     * Empty: the parameter named value shadows the field, and no error is ever added to the
     * context.
     */
    @Override
    public void validate(ValidationContext context, Object obj, Object value)
    {
    }

    public String getValue() {
        return value;
    }
}
