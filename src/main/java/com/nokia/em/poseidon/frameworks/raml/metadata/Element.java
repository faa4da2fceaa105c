/*
 * Represents one condition read from an XML metadata node: the node's attributes become reference,
 * count, limit and comparison settings, and each child node becomes a constraint object made by
 * ConstraintFactory. The constructor reads the attributes, builds the children and the description
 * texts, then scans the count and flag children into the cached exceedsLimit and flagged fields.
 * Most value lookups go through the ManagedObject in model, so one of setDeclaration, setOwner,
 * setModel, setContext or the model-taking check methods has to run before getValue, getParams or
 * evaluate are used with a reference set. matches tests the referenced values against the
 * comparison, count and limit settings, and validate hands the validation context on to every
 * child.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.Checks;
import com.nokia.em.poseidon.frameworks.raml.Choice;
import com.nokia.em.poseidon.frameworks.raml.DescriptionBuilder;
import com.nokia.em.poseidon.frameworks.raml.metadata.Facet;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.ConstraintFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.CountConstraint;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.FlagConstraint;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.StringValue;
import com.nokia.em.poseidon.util.PathUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Attribute fields hold the raw attribute text, or null when the node lacks that attribute; null
 * is read as "not set" throughout.
 */
public class Element extends AbstractNamedValue implements Serializable {
    private static final long serialVersionUID = -1877048021432406439L;
    private String ownerType;
    private String ownerName;
    private String elementName;
    private String parentName;
    private String refName;
    private String defaultValue;
    private String minCount;
    private String maxCount;
    private String exactCount;
    private String lowerLimit;
    private String upperLimit;
    private String comparison;
    private String prefix;
    private String quantifier;
    /**
     * Set by validate when the validated value is a Property, or by setDeclaration;
     * getTargetParams and resolveNodeInfo read it.
     */
    private Property declaration = null;
    private Facet owner = null;
    /**
     * Set by validate or setResource; getFacets and getTargetParams call getName on it without a
     * null check.
     */
    private RamlProperty currentResource = null;


    /**
     * One entry per DOM child node, in document order; entries may be null, which validate and
     * refreshNames skip.
     */
    private List<AbstractNamedValue> children;
    private ManagedObject model;
    private String documentation = "";
    private String details = "";
    private MetadataElement loader;
    private ResourceGroup nodeInfo;
    /**
     * Stays true unless the node carries the attribute read at STRINGS[16].
     */
    private boolean required = true;
    /**
     * Cached results of scanChildren; they are only ever raised to true there and lowered by
     * resetCache.
     */
    private boolean exceedsLimit = false;
    private boolean flagged = false;
    private String parentLabel;
    /**
     * Attribute names and keywords, built once at class load and looked up by position, so the
     * order of entries matters.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", ""
        };
        // Same length as the source array so every index keeps its position.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    // Each character is XOR-ed with a key that repeats every five positions.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal results share one instance.
        return new String(chars).intern();
    }


    /**
     * The loader is stored only after the delegated constructor has finished, so while details and
     * documentation are built getLoader and getLocation still return null.
     */
    public Element(Node node, MetadataElement loader) {
        this(node);
        this.loader = loader;
    }

    /**
     * Attributes are read before the children are built and the texts are described, so the fields
     * are filled when ConstraintFactory and DescriptionBuilder receive this; scanChildren runs
     * last because it needs the children list.
     */
    public Element(Node node) {
        super();
        children = new ArrayList<AbstractNamedValue>();
        readAttributes(node);
        addChildren(node);
        loadDetails();
        loadDocumentation();
        scanChildren();
    }

    /**
     * Only count and flag constraints affect the cache; other children are passed over. Nothing is
     * reset here, so a true set by an earlier scan survives a later one.
     */
    private void scanChildren() {
        if (children != null && children.size() != 0)
            for (Object value : children) {
                MetadataVisitor child = (MetadataVisitor) value;
                if (child instanceof CountConstraint) {
                    checkChildLimit(child);
                } else if (child instanceof FlagConstraint) {
                    checkChildFlag(child);
                }
            }
    }

    private void checkChildFlag(MetadataVisitor child) {
        FlagConstraint c = (FlagConstraint) child;
        if (c.getText() != null) {
            // The flag is raised when the child's text equals the keyword at STRINGS[29]; it is
            // never cleared here.
            if (c.getText().equals(STRINGS[29])) flagged = true;
        }
    }

    private void checkChildLimit(MetadataVisitor child) {
        CountConstraint c = (CountConstraint) child;
        if (c.getText() != null) {
            // Example: a limit text of 3 with 5 counted values gives 3 < 5, so exceedsLimit
            // becomes true. An unbound element counts -1, so a limit parsed as -1 or more never
            // trips it.
            if (LogicalRules.parseNumber(c.getText()) < countValues())
                exceedsLimit = true;
        }
    }

    /**
     * Each getAttribute call yields null for an absent attribute, leaving that setting unset.
     */
    private void readAttributes(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        this.elementName = getAttribute(attrs, STRINGS[9]);
        this.parentName = getAttribute(attrs, STRINGS[17]);
        this.refName = getAttribute(attrs, STRINGS[10]);
        this.defaultValue = getAttribute(attrs, STRINGS[21]);
        this.comparison = getAttribute(attrs, STRINGS[14]);
        this.prefix = getAttribute(attrs, STRINGS[8]);
        this.minCount = getAttribute(attrs, STRINGS[19]);
        this.maxCount = getAttribute(attrs, STRINGS[13]);
        this.exactCount = getAttribute(attrs, STRINGS[22]);
        this.lowerLimit = getAttribute(attrs, STRINGS[11]);
        this.upperLimit = getAttribute(attrs, STRINGS[20]);
        this.ownerType = getAttribute(attrs, STRINGS[15]);
        this.ownerName = getAttribute(attrs, STRINGS[12]);
        this.quantifier = getAttribute(attrs, STRINGS[18]);
        String val = getAttribute(attrs, STRINGS[16]);
        // Boolean.valueOf is true only for "true" in any case, so any other present text makes the
        // element not required.
        if (val != null) required = Boolean.valueOf(val);
    }

    private String getAttribute(NamedNodeMap attrs, String name) {
        Node attr = attrs.getNamedItem(name);
        return (attr == null) ? null : attr.getNodeValue();
    }

    /**
     * Checks run in order and the first failure returns false; an element with no reference and no
     * parent matches without any lookup.
     */
    public boolean matches() {
        if (isUnbound()) return true;
        List<String> values = getValues();
        if (isSpecialComparison()) {
            if (!LogicalRules.compare(this.comparison, defaultValue, values, this.quantifier)) return false;
        }
        // Example: an exact count of 2 with three values fails here; a max count of 5 with three
        // passes, and a min count of 4 with three then fails.
        if (exactCount != null && LogicalRules.parseNumber(exactCount) != countValues()) return false;
        if (maxCount != null && LogicalRules.parseNumber(maxCount) < countValues()) return false;
        if (minCount != null && LogicalRules.parseNumber(minCount) > countValues()) return false;
        // A literal with no comparison is tested with the operator at STRINGS[32] against the
        // referenced values.
        if (defaultValue != null && comparison == null) {
            if (!LogicalRules.compare(STRINGS[32], defaultValue, values, quantifier)) return false;
        }
        return checkBounds(values);
    }

    /**
     * A null value on this side never matches, even when the other side is null too.
     */
    public boolean sameValueAs(Element otherElement) {
        String a = this.getValue();
        String b = otherElement.getValue();
        return (a != null && a.equals(b));
    }

    /**
     * With a reference the result is the number of values; without one but with a parent, the
     * number of facets; with neither, -1. A blank reference counts as missing here, while getValue
     * only tests for null.
     */
    private int countValues() {
        if (refName == null || refName.trim().length() == 0) {
            if (parentName == null || parentName.trim().length() == 0)
                return -1;
            return facetsOrEmpty().size();
        }
        return getValues().size();
    }

    @Override
    public void validate(ValidationContext validationContext, Object metadata, Object value) {
        // The value is kept as declaration or owner by its type; metadata is cast to RamlProperty,
        // so any other type throws ClassCastException.
        if (value instanceof Property) declaration = (Property) value;
        else if (value instanceof Facet) owner = (Facet) value;
        currentResource = (RamlProperty) metadata;
        for (AbstractNamedValue attr : children) {
            if (attr != null) {
                // Each child takes this element's name before it validates.
                attr.setName(this.getName());
                attr.validate(validationContext, metadata, value);
            }
        }
    }

    public String getValue() {
        // Without a reference the literal default is the value.
        if (refName == null) return defaultValue;
        // When the model's own type is the element's type the value is resolved from the model
        // itself; otherwise the first of the referenced values is used, or null when there are
        // none.
        if (model.getTypeName().equals(elementName)) {
            return LogicalRules.resolveValue(model, parentName, refName, declaration);
        }
        List<String> values = getValues();
        if (values != null && !values.isEmpty()) return values.get(0);
        return null;
    }

    /**
     * One string per parameter, in parameter order; an empty value is replaced by the parameter's
     * default, which can add null entries.
     */
    public List<String> getValues() {
        List<Property> params = getParams();
        List<String> stringList = new ArrayList<String>();
        if (params != null) {
            for (Property param : params) {
                String value = param.getValue();
                if (PathUtils.isEmpty(value)) value = param.getDefaultValue();
                else if (value != null && param.getDefinition().getValue() instanceof StringValue) {
                    value = value.toLowerCase();
                }
                stringList.add(value);
            }
        }
        return stringList;
    }

    public List<Property> getParams() {
        List<Property> list = new ArrayList<Property>();
        // The owner name at STRINGS[23] selects a single direct lookup: in the node's resource
        // group when a parent is named, otherwise in the model's own parameters; the list then
        // holds at most one entry.
        if (STRINGS[23].equals(ownerName)) {
            if (parentName != null) {
                Property p = resolveNodeInfo().getItem(refName);
                if (p == null) return list;
                list.add(p);
                return list;
            }
            Property p = model.getParam(refName);
            if (p == null) return list;
            list.add(p);
            return list;
        }
        // Without a model and outside that branch the result is an empty list.
        if (model != null)
            return resolveParams();
        return list;
    }

    /**
     * Collects p.getValue() of each target parameter, in order.
     */
    public List<String> getParamNames() {
        List<String> strings = new ArrayList<String>();
        for (Property p : getTargetParams()) {
            strings.add(p.getValue());
        }
        return strings;
    }

    /**
     * No declaration gives an empty list. An unnamed declaration takes all children of the Choice
     * field named after the current resource; a declaration named like the reference uses
     * resolveParams; any other searches the whole RAML.
     */
    public List<Property> getTargetParams() {
        List<Property> props = new ArrayList<Property>();
        if (declaration == null) return props;
        if (declaration.getName() == null) {
            Choice choice = (Choice) model.getField(currentResource.getName());
            for (int i = 0; i < choice.getChildren().size(); i++) {
                props.add(choice.getChildren().get(i));
            }
        } else if (refName != null && declaration.getName().equals(refName))
            props = resolveParams();
        else
            props = model.findParams(elementName, parentName, declaration.getName(), Checks.Scope.WHOLE_RAML);
        return props;
    }

    /**
     * The result may be the immutable Collections.emptyList(), and getParams returns it unchanged,
     * so callers must not add to lists they get back.
     */
    private List<Property> resolveParams() {
        List<Property> list = null;
        // With an owner reference (other than the owner name at STRINGS[25]) the search starts
        // from the managed object of ownerType, which is the model itself when its type already
        // matches.
        if (hasOwnerRef() && !STRINGS[25].equals(ownerName)) {
            ManagedObject target;
            if (model.getTypeName().equals(ownerType)) {
                target = model;
            } else {
                target = Checks.findManagedObject(model, ownerType);
            }
            if (target != null) {
                ManagedObject parent = target.getParent();
                // Depending on ownerName the search covers either the owner's parent or the owner
                // alone; an unmatched owner name leaves the list null.
                if (parent != null && ownerName.equals(STRINGS[26])) {
                    list = parent.findParams(elementName, parentName, refName, Checks.Scope.SINGLE_MO);
                } else if (ownerName.equals(STRINGS[24])) {
                    list = target.findParams(elementName, parentName, refName, Checks.Scope.SINGLE_MO);
                }
            }
        } else {
            // Without an owner reference the object of elementName is searched, falling back to
            // the model when none is found.
            ManagedObject current = Checks.findManagedObject(model, elementName);
            if (current == null) {
                list = model.findParams(elementName, parentName, refName, Checks.Scope.CURRENT_MO);
            } else {
                list = current.findParams(elementName, parentName, refName, Checks.Scope.CURRENT_MO);
            }
        }
        if (list == null) list = Collections.emptyList();
        return list;
    }

    /**
     * A parent named like the current resource is resolved through the owner rules in facets; any
     * other parent is searched across the whole RAML.
     */
    public List<Facet> getFacets() {
        if (parentName != null && parentName.equals(currentResource.getName()))
            return facets();
        return Checks.findFacets(model, elementName, currentResource.getName(), Checks.Scope.WHOLE_RAML);
    }

    /**
     * Without a parent name there is nothing to search, so an empty list is returned.
     */
    private List<Facet> facetsOrEmpty() {
        return parentName != null ? facets() : new ArrayList<Facet>();
    }

    private List<Facet> facets() {
        List<Facet> list = new ArrayList<Facet>();
        // Unlike resolveParams this always looks the owner object up, and an owner name matching
        // neither keyword leaves the list empty.
        if (hasOwnerRef()) {
            ManagedObject parent = Checks.findManagedObject(model, ownerType);
            if (parent != null) {
                if (ownerName.equals(STRINGS[1])) {
                    list = Checks.findFacets(parent.getParent(), elementName, parentName, Checks.Scope.SINGLE_MO);
                } else if (ownerName.equals(STRINGS[0])) {
                    list = Checks.findFacets(parent, elementName, parentName, Checks.Scope.SINGLE_MO);
                }
            }
        } else {
            list = Checks.findFacets(model, elementName, parentName, Checks.Scope.CURRENT_MO);
        }
        return list;
    }

    /**
     * Arithmetic comparisons compute from the referenced value and the literal; any exception from
     * parsing or calculating makes the result null.
     */
    public String evaluate() {
        if (comparison != null && LogicalRules.isArithmetic(comparison)) {
            try {
                // With no literal operand the raw referenced value is returned.
                if (defaultValue == null) return getValue();
                if (elementName != null && refName != null) {
                    double a = LogicalRules.parseDouble(getValue());
                    double b = LogicalRules.parseDouble(defaultValue);
                    return String.valueOf(LogicalRules.calculate(a, comparison, b));
                }
                return defaultValue;
            } catch (Exception e) {
                return null;
            }
        }
        if (comparison != null) {
            // The comparison at STRINGS[7] returns the referenced value with the prefix put in
            // front; for example prefix "x" and value "5" give "x5".
            if (STRINGS[7].equals(comparison)) {
                if (prefix != null) return prefix + getValue();
                return getValue();
            }
        }
        // Otherwise the referenced value when a reference exists, else the literal default.
        if (refName != null) return getValue();
        return defaultValue;

    }

    public String getComparisonOperator() {
        return comparison;
    }

    @Override
    public String toString() {
        // Labels from STRINGS separate the fields; unset fields print as "null".
        StringBuilder b = new StringBuilder();
        b.append(STRINGS[6]).append(elementName).append(STRINGS[2]);
        b.append(refName).append(STRINGS[5]).append(parentName).append(STRINGS[3]);
        b.append(comparison).append(STRINGS[4]).append(defaultValue);
        return b.toString();
    }

    /**
     * Every DOM child, text and whitespace nodes included, goes through ConstraintFactory and its
     * result is appended; the local children shadows the field, hence this.children.
     */
    private void addChildren(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            this.children.add(ConstraintFactory.create(child, this));

        }
    }

    /**
     * p must not be null; the model is taken from p, and nodeInfo is replaced only when p's
     * container is a ResourceGroup.
     */
    public void setDeclaration(Property p) {
        this.declaration = p;
        if (p.getContainer() instanceof ResourceGroup) {
            this.nodeInfo = (ResourceGroup) p.getContainer();
        }
        this.model = p.getManagedObject();
    }

    public void setOwner(Facet<?> owner) {
        this.owner = owner;
        // A null owner leaves the previous model in place.
        if (this.owner != null) this.model = owner.getOwner();
    }

    public void setModel(ManagedObject model) {
        this.model = model;
    }

    public void setResource(RamlProperty resource) {
        this.currentResource = resource;
    }

    public String getElementName() {
        return elementName;
    }

    public String getRefName() {
        return refName;
    }

    /**
     * Finds the property definition behind the reference and returns its default value, or null
     * when no model is set or nothing is found.
     */
    public String resolveValue() {
        RamlProperty prop = null;
        if (model != null) {
            // When the model's type is the element's type the property is read from its metadata
            // directly, nested under the parent name when one is given.
            if (model.getTypeName().equals(elementName)) {
                if (parentName == null)
                    prop = model.getMetadata().getProperty(refName);
                else
                    prop = model.getMetadata().getPropertyValue(parentName, refName);
            }
            if (prop == null) {
                List<Property> list = getParams();
                for (int i = 0; list != null && i < list.size(); i++) {
                    Property param = list.get(i);
                    // Otherwise the first parameter whose name equals the reference and whose
                    // managed object type equals the element name supplies the definition.
                    if (param != null && param.getName() != null && param.getManagedObject() != null && param.getManagedObject().getTypeName() != null && param.getName().equals(refName) && param.getManagedObject().getTypeName().equals(elementName)) {
                        prop = param.getDefinition();
                        break;
                    }
                }
            }
        }
        if (prop != null) return prop.getDefaultValue();
        return null;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * An owner reference needs both owner type and owner name.
     */
    public boolean hasOwnerRef() {
        return !(ownerType == null || ownerName == null);
    }

    public String getParentName() {
        return parentName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getComparison() {
        return comparison;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public String getMinCount() {
        return minCount;
    }

    public String getExactCount() {
        return exactCount;
    }

    public String getQuantifier() {
        return quantifier;
    }

    /**
     * True when any one of the four settings below gives the element something to test;
     * matchesStrict relies on it.
     */
    public boolean isConstrained() {
        return hasDefaultFilter() || hasLimitRef() || hasBoundSpec() || hasRefSpec();
    }

    /**
     * A literal with a reference, tested either by plain equality or by one of the special
     * comparisons.
     */
    private boolean hasDefaultFilter() {
        return (defaultValue != null && refName != null && (comparison == null || isSpecialComparison()));
    }

    private boolean hasLimitRef() {
        return (refName != null && (lowerLimit != null || upperLimit != null));
    }

    /**
     * Needs something to count (a reference or a parent) and at least one count setting.
     */
    private boolean hasBoundSpec() {
        return !((refName == null && parentName == null) || (minCount == null && maxCount == null && exactCount == null));
    }

    /**
     * Needs a reference or a parent and one of the two operators at STRINGS[27] and STRINGS[28].
     */
    private boolean hasRefSpec() {
        return !((refName == null && parentName == null) || !isSpecialOperator());
    }

    private boolean isSpecialOperator() {
        return comparison != null && (comparison.equals(STRINGS[27]) || comparison.equals(STRINGS[28]));
    }

    /**
     * Replaces the stored model for later calls too; the cached limit result counts only when the
     * element matches.
     */
    public boolean checkExceeds(ManagedObject model) {
        this.model = model;
        if (matches()) return exceedsLimit;
        return false;
    }

    /**
     * Same as checkExceeds, for the cached flag.
     */
    public boolean checkFlagged(ManagedObject model) {
        this.model = model;
        if (matches()) return flagged;
        return false;
    }

    public MetadataElement getLoader() {
        return loader;
    }


    /**
     * Such an element always matches and counts -1.
     */
    private boolean isUnbound() {
        return (refName == null && parentName == null);
    }

    /**
     * These comparisons are passed to LogicalRules.compare with their own operator in matches, and
     * they count as a default filter in hasDefaultFilter.
     */
    private boolean isSpecialComparison() {
        return (comparison != null && (comparison.equals(STRINGS[37]) || comparison.equals(STRINGS[42]) ||
                comparison.equals(STRINGS[35]) || comparison.equals(STRINGS[36]) ||
                comparison.equals(STRINGS[34]) || comparison.equals(STRINGS[33]) ||
                comparison.equals(STRINGS[41]) || comparison.equals(STRINGS[40]) ||
                comparison.equals(STRINGS[38]) || comparison.equals(STRINGS[39])));
    }

    // The quantifier decides whether any value or every value has to pass the limit checks.
    private boolean checkBounds(List<String> values) {
        if (upperLimit == null && lowerLimit == null) return true;
        // For the keyword at STRINGS[31] any value outside the limits fails; an empty list passes.
        // Example: limits 1 to 10 with values 0 and 5 fail on 0.
        if (STRINGS[31].equals(quantifier)) {
            for (String value : values) {
                boolean upperExceeds = (upperLimit != null && LogicalRules.parseNumber(value) > LogicalRules.parseNumber(upperLimit));
                boolean lowerExceeded = (lowerLimit != null && LogicalRules.parseNumber(lowerLimit) > LogicalRules.parseNumber(value));
                if (upperExceeds || lowerExceeded) return false;
            }
            return true;
        }
        // Any other non-null quantifier skips the limits entirely.
        if (quantifier != null && !STRINGS[30].equals(quantifier)) return true;
        // A null quantifier or the keyword at STRINGS[30] needs at least one value inside the
        // limits; the same values 0 and 5 pass on 5, and an empty list fails.
        for (String value : values) {
            boolean upperExceeds = (upperLimit != null && LogicalRules.parseNumber(value) > LogicalRules.parseNumber(upperLimit));
            boolean lowerExceeded = (lowerLimit != null && LogicalRules.parseNumber(lowerLimit) > LogicalRules.parseNumber(value));
            if (!upperExceeds && !lowerExceeded) return true;
        }
        return false;
    }

    public void setNodeInfo(ResourceGroup info) {
        this.nodeInfo = info;
    }

    /**
     * Falls back to the declaration's container and then to a fresh ResourceGroup, which is not
     * stored, so callers never get null.
     */
    private ResourceGroup resolveNodeInfo() {
        if (nodeInfo != null) return nodeInfo;
        if (declaration != null) {
            if (declaration.getContainer() instanceof ResourceGroup)
                return (ResourceGroup) declaration.getContainer();
        }
        return new ResourceGroup();
    }

    public String getDocumentation() {
        // Null is returned as the empty string.
        return documentation == null ? "" : documentation.toString();
    }

    protected void loadDocumentation() {
        documentation = DescriptionBuilder.buildDocumentation(this);
    }


    public String getDetails() {
        // Null is returned as the empty string.
        return details == null ? "" : details.toString();
    }

    protected void loadDetails() {
        details = DescriptionBuilder.buildDetails(this);
    }

    public RamlProperty resolveResource() {
        if (model != null) {
            // Reads the metadata property named by the parent name; null when no model is set.
            return model.getMetadata().getProperty(parentName);
        }
        return null;
    }

    public String getMessage() {
        return DescriptionBuilder.buildMessage(this);
    }

    public boolean isRequired() {
        return required;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public ManagedObject getModel() {
        return model;
    }

    public Facet<?> getOwner() {
        return owner;
    }

    /** Clears what was worked out from the values: the limit and flag of the child constraints. */
    public void resetCache() {
        exceedsLimit = false;
        flagged = false;
    }

    /** Works the child constraints out again for the current object. */
    public void notifyChanged() {
        // Without a prior resetCache this can only turn the cached values on, never off.
        scanChildren();
    }

    public void refreshNames() {
        // Gives the children this element's name as validate does, without validating them.
        for (AbstractNamedValue attr : children) {
            if (attr != null) attr.setName(this.getName());
        }
    }

    public void refreshValues() {
        // Clears first, so values that no longer hold are dropped before the scan.
        resetCache();
        scanChildren();
    }

    public boolean hasName() {
        return getName() != null;
    }

    public boolean matches(ManagedObject model) {
        // The model stays set after the call.
        setModel(model);
        return matches();
    }

    /** Like matches, but only a constrained element can match. */
    public boolean matchesStrict(ManagedObject model) {
        setModel(model);
        return isConstrained() && matches();
    }

    /** Takes the object of the field being checked. */
    public void setContext(com.nokia.em.poseidon.frameworks.raml.Element<?> parent) {
        // A null parent or a parent without owner keeps the current model.
        if (parent != null && parent.getOwner() != null) this.model = parent.getOwner();
    }

    public void setParentLabel(String parentLabel) {
        this.parentLabel = parentLabel;
    }

    public String getParentLabel() {
        return parentLabel;
    }

    /** The rule this element belongs to, by name. */
    public String getLocation() {
        // Null when the element was built without a loader.
        return loader == null ? null : loader.getName();
    }
}
