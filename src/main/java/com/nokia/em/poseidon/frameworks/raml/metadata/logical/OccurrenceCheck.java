/*
 * Checks how many items an element has against optional exact, minimum and maximum counts, and how
 * many distinct values one item takes across the children of a group's owner. The constructor
 * reads all four limits from the node. validate counts items according to the type of the value
 * passed in and runs each configured check independently. Before adding each error it points the
 * context at that value. An absent attribute stays null and disables its check.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class OccurrenceCheck extends AbstractLogicalElement {

    private static final long serialVersionUID = -5547660547553302741L;

    private String minOccurs;

    private String exactOccurs;

    private String maxOccurs;

    private String maxUnique;

    /**
     * Transient, so it is not serialized with the check.
     */
    private transient Logger logger = Logger.getLogger(getClass());

    private static final String[] strings;
    static {
        // decodes the attribute names and message keys
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                chars[i] ^= i % 5 == 0 ? 35 : i % 5 == 1 ? 75 : i % 5 == 2 ? 36 : i % 5 == 3 ? 124 : 35;
                i++;
            }
            strings[n] = new String(chars).intern();
        }
    }

    public OccurrenceCheck(Node node, Element element) {
        super(node, element);
        readAttributes(node);
    }

    private void readAttributes(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        // Each limit is kept as text and parsed only when validate uses it.
        minOccurs = getAttribute(attrs, strings[6]);
        maxOccurs = getAttribute(attrs, strings[9]);
        exactOccurs = getAttribute(attrs, strings[7]);
        maxUnique = getAttribute(attrs, strings[8]);
    }

    @Override
    public void validate(ValidationContext context, Object item, Object value)
    {
        RamlProperty property = (RamlProperty) item;

        // A value that is neither a Property nor a ResourceGroup leaves the count at 0, so any
        // minimum whose parsed count exceeds 0 then fails.
        int itemCount = 0;
        ResourceGroup list = null;
        if (value instanceof Property) {
            itemCount = element.getParams().size();
        } else {
            if (value instanceof ResourceGroup) {
                itemCount = element.getFacets().size();
                list = (ResourceGroup) value;
            }
        }

        // The three count checks are not exclusive: with exact 3, minimum 4 and a count of 2, both
        // the exact and the minimum errors are added.
        if (exactOccurs != null && LogicalRules.parseCount(exactOccurs) != itemCount) {
            String message = ValidationMessages.buildMessage(this, property, value, strings[2]);
            context.setCurrentElement(value);
            context.addError(LogicalRules.createError(property, value, message));
        }

        if (minOccurs != null && LogicalRules.parseCount(minOccurs) > itemCount) {
            String message = ValidationMessages.buildMessage(this, property, value, strings[1]);
            context.setCurrentElement(value);
            context.addError(LogicalRules.createError(property, value, message));
        }

        if (maxOccurs != null && LogicalRules.parseCount(maxOccurs) < itemCount) {
            String message = ValidationMessages.buildMessage(this, property, value, strings[3]);
            context.setCurrentElement(value);
            context.addError(LogicalRules.createError(property, value, message));
        }

        // Runs only for a ResourceGroup, since list stays null otherwise.
        if (maxUnique != null && list != null) {
            List<String> results = new ArrayList<String>();
            try {
                // Scans every child of the group's owner and collects each distinct value of the
                // item named after the element; children lacking that item are skipped.
                for (Iterator it = list.getOwner().getChildren().iterator(); it.hasNext();)
                {
                    ResourceGroup group = (ResourceGroup) it.next();
                    Property found = group.getItem(element.getName());
                    if (found != null && !results.contains(found.getValue())) {
                        results.add(found.getValue());
                    }
                }
                // Values a, b, a give two distinct results, so a limit of 1 fails and a limit of 2
                // passes.
                if (LogicalRules.parseCount(maxUnique) < results.size()) {
                    Object[] args = new Object[] { element.getName(), property.getName(), property.getType(), maxUnique,
                            results.size() };
                    String msg = MessageFormat.format(localeNode.getString(strings[5]), args) + getLocationSuffix();
                    context.setCurrentElement(value);
                    context.addError(LogicalRules.createError(property, value, msg));
                }

            } catch (Exception e) {
                // Any failure in the scan, such as a child that is not a ResourceGroup, ends the
                // check with no error added; the exception is only printed and logged at debug
                // level.
                e.printStackTrace();
                logger.debug(strings[0] + property.getName() + strings[4]);
            }
        }

    }

    public String getMinOccurs() {
        return minOccurs;
    }

    public String getExactOccurs() {
        return exactOccurs;
    }

    public String getMaxOccurs() {
        return maxOccurs;
    }

    public String getMaxUnique() {
        return maxUnique;
    }

}
