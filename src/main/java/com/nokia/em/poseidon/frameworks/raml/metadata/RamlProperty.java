/*
 * Builds one metadata property from a DOM node and answers questions about it, such as its kind
 * and facets, and whether it applies, validates or is editable. The constructor reads the required
 * attributes and then dispatches each child element, by node name, to a parser that fills
 * examples, parameters, headers, bodies, enum values, facets, traits, constraints, the validator
 * group and the value rule. The facet-derived and repeatable flags are computed once, after
 * parsing, so later changes to the live facet list do not update them. Validation runs the value
 * rule first and then the MetadataGroup validator. The results of two validator checks are cached
 * per ManagedObject until clearResultCache.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.PoseidonRuntime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;
import java.util.regex.Pattern;

import com.nokia.em.poseidon.frameworks.raml.Choice;
import com.nokia.em.poseidon.frameworks.raml.EditorProvider;
import com.nokia.em.poseidon.frameworks.raml.Element;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ServiceLookup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ComplexMetadataValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.DoubleRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ValueConstraint;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.AbstractValueRule;
import com.nokia.em.poseidon.gui.raml.edit.Editor;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a property on metadata level.
 */
public class RamlProperty implements Comparable<RamlProperty>, Serializable {
    
    private static final long serialVersionUID = 4304039843114863558L;
    
    /**
     * Name, type, cardinality and kind come from mandatory attributes of the node; defaultValue
     * falls back to an empty string when its attribute is absent.
     */
    private String name;
    private String type;
    private String defaultValue;
    private int cardinality;
    
    /**
     * This flag is used for internal marking.
     */
    private boolean resolving;

    private String summary;
    private String details;
    private String pattern;
    /**
     * Compiled lazily by matchesPattern and reused on later calls; it is only built when pattern
     * is non-blank.
     */
    private Pattern compiledPattern;
    private String kind;
    private boolean required;
    private String description;
    private Details primaryExample;
    private Details secondaryExample;
    /**
     * Constraints, validator and traits are created empty in the constructor, so they are non-null
     * even when the node has no matching child.
     */
    private MetadataValues constraints;
    private List<Parameter> queryParameters;
    private List<Header> headers;
    private List<Body> bodies;
    private List<Annotation> facets;
    private TraitSet traits;
    /**
     * Holds the validation entries loaded from the node; isValid, verifyValues and the other
     * validation methods bind it to a context before asking it for results.
     */
    private MetadataGroup validator;
    
    /**
     * Read from a child element; it stays null when that child is missing, and the isSingleValued,
     * isComplexValued and isMultiValued checks then log an error and return false.
     */
    private String valueKind;
    
    private String displayName;
    private List<String> enumValues;
    /**
     * The value rule, built either by the factory or as a complex value; when several value
     * children appear, the last one parsed wins, and it stays null when none appear.
     */
    private ValueConstraint value;
    
    /**
     * Used to build complex child values, to look up the parent property by name, and to name the
     * source and location of validation errors.
     */
    private MetadataElement2 registry;
    /**
     * Chosen in the constructor before parse runs, because parsing a value child calls it.
     */
    private ValueFactory builder;

    /** The parent property name. This value can be null. */
    private String parentName = null;
    
    /**
     * Both flags are derived from facets once, after parsing, and are never recomputed.
     */
    private boolean facetDerived = false;
    private boolean repeatable;
    
    /**
     * Not set while parsing; only setSourceName changes it.
     */
    private String sourceName = null;
    
    /**
     * Localized texts used when validate records an error after an exception; loaded for this
     * class in the constructor.
     */
    private transient com.nokia.em.poseidon.frameworks.i18n.LocaleNode messages;
    /**
     * Decides editability; resolved after parsing from the runtime, falling back to the default
     * provider.
     */
    private transient Editor editor;
    /**
     * Caches isValid results per context object, and matchCache caches verifyValues results; both
     * rely on the equals and hashCode of the key and are emptied only by clearResultCache.
     */
    private Map<Object, Boolean> resultCache = new HashMap<Object, Boolean>();
    private Map<Object, Boolean> matchCache = new HashMap<Object, Boolean>();

    /**
     * Every node name, attribute name, log text and output label in this class is read from this
     * table by index, so reordering entries changes parsing and output.
     */
    private static final String[] STRINGS;

    static {
        // Encoded text table, decoded once at class load with a repeating XOR mask.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Decoding works on a copy of each entry's characters, so the source array is left as it
        // is.
        String[] decoded = new String[encoded.length];
        
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            
            // Each character is XORed with one of five masks chosen by its position modulo 5;
            // positions 0 and 5 share a mask, as do positions 1 and 6, and so on.
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            // Interning lets equal decoded strings share one instance across the class.
            decoded[entry] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Contructs an instance of metadata property from the RAML DOM node.
     * 
     * @param node the ramlproperty node
     */
    public RamlProperty(Node node, MetadataElement2 registry) {
        // Set before parse because complex values created during parsing take the registry.
        this.registry = registry;
        resolving = false;
        queryParameters = new ArrayList<Parameter>();
        bodies = new ArrayList<Body>();
        headers = new ArrayList<Header>();
        enumValues = new ArrayList<String>();
        facets = new ArrayList<Annotation>();
        traits = new TraitSet();
        constraints = new MetadataValues();
        validator = new MetadataGroup();
        // The bundle must be loaded before any validation, since the exception path of validate
        // reads two messages from it.
        messages = com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory.getInstance().getBundle(getClass());
        
        if (ServiceLookup.lookup(STRINGS[26]) == null) {
            builder = new DefaultValueFactory();
        } else {
            builder = (ValueFactory) ServiceLookup.lookup(STRINGS[25]);
        }
        
        // Parsing fills the lists created above, so they must exist before this call.
        parse(node);
        
        // Must run after parse, because both flags scan the facets that parsing adds.
        facetDerived = computeFacetDerived();
        repeatable = computeRepeatable();
        resultCache = new HashMap<Object, Boolean>();
        editor = resolveEditor();
    }

    /**
     * Prefers an Editor registered in the runtime; when none is registered, the default from
     * EditorProvider is used instead.
     */
    private Editor resolveEditor() {
        Editor editor = PoseidonRuntime.getInstance().getObject(Editor.class);
        
        if (editor == null) {
            return EditorProvider.getDefault();
        } else {
            return editor;
        }
    }

    /**
     * When the parent node's name matches the table entry, the parent property name is read from
     * an attribute of the grandparent, which must exist; otherwise parentName stays null.
     */
    private void parse(Node node) {
        Node parentNode = node.getParentNode();
        
        if (STRINGS[33].equals(parentNode.getNodeName())) {
            parentName =
                parentNode.
                    getParentNode().
                        getAttributes().getNamedItem(STRINGS[34]).getNodeValue();
        }
        
        // Attributes are read before children, so name and the other attributes are already set
        // when child parsers run.
        parseAttributes(node);
        parseChildren(node);
    }

    /**
     * A missing name, type, cardinality or kind attribute throws a NullPointerException, and a
     * non-numeric cardinality throws a NumberFormatException from parseInt. A missing required
     * attribute means false.
     */
    private void parseAttributes(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        
        name = attributes.getNamedItem(STRINGS[98]).getNodeValue();
        type = attributes.getNamedItem(STRINGS[99]).getNodeValue();
        cardinality = Integer.parseInt(attributes.getNamedItem(STRINGS[96]).getNodeValue());
        kind = attributes.getNamedItem(STRINGS[95]).getNodeValue();
        
        Node reqNode = attributes.getNamedItem(STRINGS[93]);
        required = (reqNode == null) ? false : Boolean.parseBoolean(reqNode.getNodeValue());
        
        Node descrNode = attributes.getNamedItem(STRINGS[94]);
        description = (descrNode == null) ? "" : descrNode.getNodeValue();
        
        Node defNode = attributes.getNamedItem(STRINGS[97]);
        defaultValue = (defNode == null) ? "" : defNode.getNodeValue();
    }

    /**
     * Every child node is checked by name, including text and comment nodes, and names that match
     * no entry are skipped. Repeated children append to the lists, while examples, texts and the
     * value rule keep the last one seen.
     */
    private void parseChildren(Node node) {
        NodeList childNodes = node.getChildNodes();
        
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            String name = childNode.getNodeName();
            
            if (name.equals(STRINGS[8]) || name.equals(STRINGS[7])) {
                parseExample(childNode);
            } else if (name.equals(STRINGS[6])) {
                parseQueryParameters(childNode);
            } else if (name.equals(STRINGS[3])) {
                parseHeaders(childNode);
            } else if (name.equals(STRINGS[5])) {
                parseValueKind(childNode);
            } else if (name.equals(STRINGS[9])) {
                parseDisplayName(childNode);
            } else if (name.equals(STRINGS[15])) {
                parseEnumValues(childNode);
            } else if (name.equals(STRINGS[10]))
                value = builder.create(this, childNode, node);
            else if (name.equals(STRINGS[14])) {
                value = createComplexValue(childNode);
            } else if (name.equals(STRINGS[16])) {
                parseBodies(childNode);
            } else if (name.equals(STRINGS[13])) {
                traits.parse(childNode);
            } else if (name.equals(STRINGS[11])) {
                facets.add(new Annotation(childNode));
            } else if (name.equals(STRINGS[19])) {
                constraints.loadValues(childNode);
            } else if (name.equals(STRINGS[18])) {
                validator.loadEntries(childNode);
            } else if (name.equals(STRINGS[4])) {
                summary = childNode.getTextContent();
            } else if (name.equals(STRINGS[17])) {
                details = childNode.getTextContent();
            } else if (name.equals(STRINGS[12])) {
                pattern = childNode.getTextContent();
            }
        }
    }

    /**
     * Only children with the header element name become Header objects; any other child, such as
     * whitespace text, is ignored.
     */
    private void parseHeaders(Node node) {
        NodeList childNodes = node.getChildNodes();
        
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            
            if (childNode.getNodeName().equals(STRINGS[83]))
                headers.add(new Header(childNode));
        }
    }
    
    /**
     * Same filtering as parseHeaders, but for body elements.
     */
    private void parseBodies(Node node) {
        NodeList childNodes = node.getChildNodes();
        
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            
            if (childNode.getNodeName().equals(STRINGS[87]))
                bodies.add(new Body(childNode));
        }
    }
    
    /**
     * Keeps document order and duplicates, and skips entries whose value attribute is missing.
     */
    private void parseEnumValues(Node node) {
        NodeList childNodes = node.getChildNodes();
        
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            
            if (STRINGS[1].equals(childNode.getNodeName())) {
                NamedNodeMap attributes = childNode.getAttributes();
                Node value = attributes.getNamedItem(STRINGS[2]);
                
                if (value != null)
                    enumValues.add(value.getNodeValue());
            }
        }
    }

    public MetadataElement2 getRegistry() {
        return registry;
    }
    
    private ComplexMetadataValue createComplexValue(Node node) {
        return new ComplexMetadataValue(node, registry);
    }

    /**
     * The attribute is mandatory here: when it is absent, getNamedItem returns null and the next
     * line throws.
     */
    private void parseDisplayName(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        Node value = attributes.getNamedItem(STRINGS[55]);
        
        displayName = value.getNodeValue();
    }

    /**
     * As with the display name, a missing attribute makes the next line throw.
     */
    private void parseValueKind(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        Node value = attributes.getNamedItem(STRINGS[20]);
        
        valueKind = value.getNodeValue();
    }

    private void parseQueryParameters(Node node) {
        NodeList childNodes = node.getChildNodes();
        
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            
            if (childNode.getNodeName().equals(STRINGS[90]))
                queryParameters.add(new Parameter(childNode));
        }
    }

    /**
     * Find a query parameter known as key-value pair.
     * 
     * @param key the query parameter key
     * @param value the query parameter value
     * @return true if a matching query parameter exists
     */
    public boolean hasQueryParameter(String key, String value) {
        // Ignored parameters never match. Both key and value must equal a parameter's pair
        // exactly, and a null key or value throws when compared against a parameter that is not
        // ignored.
        for (Parameter p : getQueryParameters()) {
            if (p.isIgnored()) {
                continue;
            }
            if (key.equals(p.getKey()) && value.equals(p.getValue())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Delegates the decision to the resolved editor, passing this property.
     */
    public boolean isEditable() {
        return editor.isEditable(this);
    }


    /**
     * Both example element names reach this method; the one matching the first table entry becomes
     * the primary example, and any other becomes the secondary.
     */
    private void parseExample(Node node) {
        Details details = new Details(node);
        
        if (node.getNodeName().equals(STRINGS[0]))
            primaryExample = details;
        else {
            secondaryExample = details;
        }
    }

    /**
     * True as soon as one facet has the attribute set to a case-insensitive "true"; a missing
     * attribute counts as false.
     */
    private boolean computeRepeatable() {
        for (Annotation annotation : facets) {
            if (Boolean.parseBoolean(annotation.getAttribute(STRINGS[24])))
                return true;
        }
        
        return false;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * True when any facet reports that it requires a patch; false for an empty facet list.
     */
    public boolean requiresPatch() {
        for (Annotation annotation : facets) {
            if (annotation.requiresPatch())
                return true;
        }
        return false;
    }

    /**
     * True when any facet is restricted; false when there are no facets.
     */
    public boolean hasRestrictedFacet() {
        for (Annotation annotation : facets) {
            if (annotation.isRestricted())
                return true;
        }
        return false;
    }

    public String getType() {
        return type;
    }

    public int getCardinality() {
        return cardinality;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Requires a value rule; with none parsed, the call on value throws a NullPointerException.
     */
    public boolean isSimple() {
        return ValueConstraint.Kind.SIMPLE.equals(value.getKind());
    }

    /**
     * Only the presence of the attribute key counts, whatever its value.
     */
    public boolean hasLiveValues() {
        List<Annotation> annotations = getFacets();
        
        for (Annotation annotation : annotations) {
            if (annotation.getAttributes().containsKey(STRINGS[88])) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Like hasLiveValues, it tests only for the presence of a key, here a different facet
     * attribute.
     */
    public boolean hasValueSourceFacet() {
        List<Annotation> annotations = getFacets();
        
        for (Annotation annotation : annotations) {
            if (annotation.getAttributes().containsKey(STRINGS[92])) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * A repeatable property applies only under the rules in isApplicableRepeatable. A
     * non-repeatable complex property applies when any child applies, checked recursively; any
     * other non-repeatable property applies. For example, a non-repeatable complex value whose
     * only child is non-repeatable and simple applies through that child.
     */
    public boolean isApplicable() {
        if (isRepeatable()) {
            return isApplicableRepeatable();
        } else {
            
            Object val = getValue();
            
            if (val instanceof ComplexMetadataValue) {
                return hasApplicableChild(val);
            } else {
                return true;
            }
            
        }
    }

    /**
     * Requires this property to be single-valued. A simple value must also not be a string rule,
     * and a complex value must have at least one single-valued, non-string child.
     */
    private boolean isApplicableRepeatable() {
        Object val = getValue();
        
        if (val instanceof ComplexMetadataValue) {
            if (isSingleValued() && hasSingleNonStringChild(val)) {
                return true;
            }
        } else {
            
            if (isSingleValued() && !isStringValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any one qualifying child is enough; the children are not checked for applicability
     * recursively.
     */
    private boolean hasSingleNonStringChild(Object val) {
        ComplexMetadataValue childValues = (ComplexMetadataValue) val;
        for (RamlProperty ma : childValues.getChildren()) {
            
            if (ma.isSingleValued() && !ma.isStringValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recurses through isApplicable, so nested complex values are walked until a child applies or
     * all children are exhausted.
     */
    private boolean hasApplicableChild(Object val) {
        ComplexMetadataValue childValues = (ComplexMetadataValue) val;
        for (RamlProperty ma : childValues.getChildren()) {
            
            if (ma.isApplicable()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks whether a facet attribute with the given name has a value set to "true".
     * 
     * @param attributeName the facet attribute name
     * @return true if any facet has the attribute set to "true"
     */
    public boolean hasTrueFacetAttribute(String attributeName) {
        // Uses Boolean.parseBoolean, so "TRUE" counts as true, while a missing attribute or any
        // other text counts as false.
        List<Annotation> annotations = getFacets();
        for (Annotation annotation : annotations) {
            if (Boolean.parseBoolean(annotation.getAttribute(attributeName))) {
                return true;
            }
        }
        
        return false;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Checks if the property is marked as resolving.
     */
    public boolean isResolving() {
        // The flag changes only through markResolving and unmarkResolving, and no other method of
        // this class reads it.
        return resolving;
    }

    /**
     * Marks the property as resolving.
     */
    public void markResolving() {
        resolving = true;
    }
    
    /**
     * Marks the property as not-resolving any more.
     */
    public void unmarkResolving() {
        resolving = false;
    }

    /**
     * A null valueKind is logged with the property name and then treated as not single-valued.
     */
    public boolean isSingleValued() {
        if (valueKind == null) {
            Logger.getLogger(getClass()).error(STRINGS[27] + getName());
        }
        return STRINGS[28].equals(valueKind);
    }

    public boolean isComplexValued() {
        if (valueKind == null) {
            Logger.getLogger(getClass()).error(STRINGS[31] + getName());
        }
        return STRINGS[32].equals(valueKind);
    }
    
    /**
     * Non-simple values are never string values. For simple values, the rule is cast to
     * AbstractValueRule, so a simple rule of another type would throw ClassCastException.
     */
    public boolean isStringValue() {
        if (isSimple()) {
            return ((AbstractValueRule) value).isStringRule();
        }
        return false;
    }

    /**
     * The first call for a context binds the validator to it and caches the matchesAny answer.
     * Later calls with an equal context return the cached answer without rebinding, even if the
     * context has changed since, until clearResultCache.
     */
    public boolean isValid(ManagedObject context) {
        Boolean result = resultCache.get(context);
        
        if (result != null) {
            return (result);
        } else {
            
            applyContext(context);
            result = validator.matchesAny(context);
            resultCache.put(context, result);
            return result;
        }
    }

    /**
     * Binds the validator to this property and the given context.
     * 
     * @param context the context with which the details needs to be set	
     */
    private void applyContext(ManagedObject context) {
        validator.applyModel(this, context);
    }
    
    /**
     * When the group has an item with this property's name, the validator is bound to that item;
     * otherwise it is bound to the group and the managed object.
     */
    private void applyInheritedContext(ResourceGroup resourceGroup, ManagedObject moc) {
        Property property = resourceGroup.getItem(getName());
        
        if (property != null) {
            validator.applyPropertyTo(this, property);	
        } else {
            validator.applyNodeTo(this, resourceGroup);
            validator.applyModelTo(this, moc);
        }	
    }
    
    /**
     * Removes any cached value check results.
     */
    public void clearResultCache() {
        // Empties both caches, so the next isValid and verifyValues calls rebind the validator and
        // compute fresh answers.
        resultCache.clear();
        matchCache.clear();
    }

    /**
     * Works like isValid but uses its own cache and collectMatches, so one context can have
     * different cached answers for the two checks.
     */
    public boolean verifyValues(ManagedObject context) {
        Boolean result = matchCache.get(context);
        
        if (result != null) {
            return (result);
        } else {
            applyContext(context);
            result = validator.collectMatches(context);
            matchCache.put(context, result);
            return result;
        }
    }

    /**
     * Not cached: each call rebinds the validator to the group and object before collecting
     * matches.
     */
    public boolean verifyInheritedValues(ResourceGroup resourceGroup, ManagedObject moc) {
        applyInheritedContext(resourceGroup, moc);
        
        return validator.collectMatches(moc);	
    }
    
    public String getValidationSummary() {
        return validator.firstMatch();
    }
    
    public List<SortedSet<String>> getValidationValueSets() {
        return validator.getMatchedSets();
    }

    public List<String> getValidationValues() {
        return validator.getMatchedNames();
    }

    /**
     * A null valueKind is logged and then treated as not multi-valued.
     */
    public boolean isMultiValued() {
        if (valueKind == null) {
            Logger.getLogger(getClass()).error(STRINGS[30] + getName());
        }
        
        return STRINGS[29].equals(valueKind);
    }
    
    /**
     * The kind checks below compare these constants with the parsed kind by equals; a null kind
     * never matches.
     */
    private static final String FLAGGED_KIND = "";
    private static final String SCALAR_KIND = "";
    private static final String ALT_KIND = "";

    /**
     * Tells whether the kind of this property is the flagged kind, which the
     * checks of presence and cardinality leave out.
     */
    public boolean isFlaggedKind() {
        return FLAGGED_KIND.equals(getKind());
    }

    /**
     * Tells whether the kind of this property is the scalar kind, whose value may be left empty.
     */
    public boolean isScalarKind() {
        return SCALAR_KIND.equals(getKind());
    }

    /**
     * Tells whether the kind of this property is the alternative kind, which is not validated.
     */
    public boolean isKindAlt() {
        return ALT_KIND.equals(getKind());
    }

    /**
     * Tells whether the property has a value rule to check and show its values with.
     */
    public boolean isValueValid() {
        // Only tests that a value rule was parsed; it does not run the rule.
        return getValue() != null;
    }

    public boolean isIdProperty() {
        return STRINGS[89].equals(getKind());	
    }

    /**
     * A missing display name is logged with the property name and then treated as not generated.
     */
    public boolean isGeneratedDisplayName() {
    	if (displayName == null) {
            Logger.getLogger(getClass()).error(STRINGS[84] + getName() + STRINGS[85]);	
		}
        return STRINGS[86].equals(displayName);
    }

    public String getDescription() {
        return description;
    }

    public Details getPrimaryExample() {
        return primaryExample;
    }

    public Details getSecondaryExample() {
        return secondaryExample;
    }

    public List<Parameter> getQueryParameters() {
        return queryParameters;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public List<Body> getBodies() {
        return bodies;
    }

    public String getValueKind() {
        return valueKind;
    }

    public void setDisplayName(String displayname) {
        displayName = displayname;
    }

    public void setValueKind(String valuekind) {
        valueKind = valuekind;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TraitSet getTraits() {
        return traits;
    }

    public List<String> getEnumValues() {
        return enumValues;
    }

    public List<Annotation> getFacets() {
        return facets;
    }

    public MetadataValues getConstraints() {
        return constraints;
    }

    /**
     * Unchecked cast: the caller's target type is not verified here, so a mismatch throws
     * ClassCastException at the assignment. The range helpers below test instanceof first.
     */
    public <T> T getValue() {
        return (T) value;
    }
    
    public boolean isFacetDerived() {
        return facetDerived;
    }

    /**
     * True when any facet is derived; computed once, in the constructor.
     */
    private boolean computeFacetDerived() {
        for (Annotation facet : facets) {
            if (facet.isDerived())
                return true;
        }
        return false;
    }
    
    public MetadataGroup getValidator() {
        return validator;
    }

    /**
     * True when any facet carries a severity; false for an empty facet list.
     */
    public boolean hasSeverityFacet() {
        for (Annotation facet : facets) {
            if (facet.hasSeverity()) {
                return true;
            }	
        }
        return false;
    }

    /**
     * Uses only the first facet that has a severity, even when several do; returns null when none
     * has one.
     */
    public Severity getSeverity() {
        for (Annotation facet: facets) {
            if (facet.hasSeverity()) {
                return new Severity(facet.getAttribute(STRINGS[91]));
            }
            
        }
        return null;
    }

    /**
     * A registry result of null becomes an empty Optional, as when the parent name matches no
     * property.
     */
    public Optional<RamlProperty> getParentProperty() {
        return Optional.ofNullable(registry.getProperty(parentName));	
    }
    
    /**
     * Synchronized so that binding the managed object and collecting errors for one call do not
     * interleave with another. The result is true only when the error list is the same size at the
     * end as at the start. For example, with three errors before the call and one added by the
     * rule, 4 differs from 3, so the result is false.
     */
    public synchronized boolean validate(ValidationContext context, Object target) {
        int errorCount = context.getErrors().size();
        
        try {
            ValueConstraint vc = getValue();
            
            // Check this meta data for validation and constraints
            ManagedObject mo = null;
            
            // Properties supply their managed object and choices their owner; for any other target
            // the context gets null.
            if (target instanceof Property) {
                mo = ((Property) target).getManagedObject();
            } else if (target instanceof Choice) {
                mo = ((Choice) target).getOwner();
            }
            
            context.setManagedObject(mo);
            
            vc.validate(context, this, target);
            
            boolean displayError = false;
            List<ValidationError> errors = context.getErrors();
            
            // Scans the whole error list, including errors recorded before this call, so an
            // earlier blocking error for the same property name also suppresses the constraint
            // check.
            if (errors != null && !errors.isEmpty()) {
                for (int e = 0, N = errors.size(); e < N; e++) {
                    ValidationError error = errors.get(e);
                    
                    if (error.isBlocking() && name.equals(error.getPropertyName())) {
                        displayError = true;
                    }
                }
            }
            if (!displayError) {
                validateConstraints(context, target);
            }
        
        } catch (Exception vex) {
            // A failing Property target is refreshed and its managed object is bound to the
            // context again before the error is built.
            if (target instanceof Property) {
                Property mp = (Property) target;
                mp.refresh();
                
                context.setManagedObject(((Property) target).getManagedObject()); 
            } else if (target instanceof Element) {
                ((Element) target).toString();
            }
            
            ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
            error.setPropertyName(getName());
            
            // The source is the target's managed object name when there is one, and the registry
            // name otherwise; the location is always the registry name.
            if (target != null && target instanceof Property) {
                Property mp = (Property) target;
                
                if (mp.getManagedObject() == null) {
                    error.setSource(registry.getName()); 
                } else {
                    error.setSource(mp.getManagedObject().getName());
                }
            } else {
            error.setSource(registry.getName());
            }
            error.setLocation(registry.getName());
            error.setSummary(messages.getString(STRINGS[22]));
            // The message is formatted with the property name and type as its first two arguments.
            error.setMessage(MessageFormat.format(messages.getString(STRINGS[23]), getName(),
                    getType()));
            context.addError(error);

            Logger.getLogger(getClass()).error(STRINGS[21] + error.toMessage());
            Logger.getLogger(getClass()).error(vex);
        }
        
        // An exception adds exactly one error, so that path always returns false.
        return (errorCount == context.getErrors().size());	
    }

    /**
     * Runs the rule against a fresh, throwaway context, so the caller's context collects nothing.
     * Any exception, including a missing rule, gives false, and true requires zero recorded
     * errors.
     */
    public boolean isValidValue(Object propertyValue) {
        ValidationContext empty = new ValidationContext("");
        try
        {
            ((ValueConstraint) getValue()).validate(empty, this, propertyValue);
        }
        catch (Exception e) {
            return false;
        }
        
        return empty.getErrors().size() == 0 ? true : false;
    }
    
    public void validateConstraints(ValidationContext context, Object parent) {
        MetadataGroup valueValidator = getValidator();
        
        // For a non-Element parent, the validator runs only when it is non-null and non-empty; for
        // an Element parent, it always runs.
        if (!(parent instanceof Element)) {
            if (valueValidator != null && !valueValidator.isEmpty()) {
                valueValidator.validate(context, this, parent);
            }
        } else {
            valueValidator.validate(context, this, parent);
        }
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Checks whether the given value matches the regex pattern, if one is set.
     * 
     * @param value the value to check
     * @return true if yes, false otherwise
     */
    public boolean matchesPattern(String value) {
        // A null or blank pattern accepts every value. Otherwise the whole value must match,
        // because matches() is used: with pattern [0-9]+, the value "12" matches but "12a" does
        // not.
        if (pattern != null && pattern.trim().length() > 0) {
            if (compiledPattern == null) {
                compiledPattern = Pattern.compile(pattern);
            }
            return compiledPattern.matcher(value).matches(); 
        }
        
        return true;
    }

    /**
     * One labeled line per field. Summary, details and pattern are appended only when non-null;
     * the other fields print "null" when unset.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        result.append(STRINGS[43]).append(getName()).append("\n");
        result.append(STRINGS[42]).append(type).append("\n");
        result.append(STRINGS[41]).append(cardinality).append("\n");
        result.append(STRINGS[38]).append(kind).append("\n");
        result.append(STRINGS[52]).append(required).append("\n");
        result.append(STRINGS[35]).append(description).append("\n");
        result.append(STRINGS[54]).append(valueKind).append("\n");
        result.append(STRINGS[44]).append(displayName).append("\n");
        result.append(STRINGS[53]).append(primaryExample).append("\n");
        result.append(STRINGS[37]).append(secondaryExample).append("\n");
        result.append(STRINGS[50]).append(queryParameters).append("\n");
        result.append(STRINGS[39]).append(headers).append("\n");
        result.append(STRINGS[45]).append(bodies).append("\n");
        result.append(STRINGS[40]).append(traits).append("\n");
        result.append(STRINGS[46]).append(defaultValue).append("\n");
        result.append(STRINGS[47]).append(constraints).append("\n");
        result.append(STRINGS[51]).append(value).append("\n");
        
        if (summary != null) {
            result.append(STRINGS[48]).append(summary).append("\n");
        }
        
        if (details != null) {
            result.append(STRINGS[36]).append(details).append("\n");
        }
        if (pattern != null) {
            result.append(STRINGS[49]).append(pattern).append("\n");
        }
        
        return result.toString();
    }
    
    /**
     * Sections are appended in a fixed order: attributes, primary example when present, value
     * kind, display name, traits and constraints, headers, query parameters, bodies, facets, and
     * then optional summary, details and pattern. The secondary example is not included.
     */
    public String toHtml() {
        StringBuilder html = new StringBuilder();
        
        html.append(STRINGS[59]);
        html.append(STRINGS[62]).append(name);
        html.append(STRINGS[71]).append(type);
        html.append(STRINGS[60]).append(this.cardinality);
        html.append(STRINGS[73]).append(kind);
        html.append(STRINGS[61]).append(defaultValue);
        html.append(STRINGS[58]).append(required ? STRINGS[75] : STRINGS[64]);
        html.append(STRINGS[56]).append(description).append("").append("").append("\n");
        if (primaryExample != null) {
            html.append(primaryExample.toHtml());
        }
        html.append(STRINGS[82]).append(valueKind).append(STRINGS[76]).append("\n");
        html.append(STRINGS[66]).append(displayName).append(STRINGS[78]).append("\n");
        html.append(traits.toHtml()).append(constraints.describe()).append(STRINGS[67]).append("\n");
        
        for (Header header: headers) {
            html.append(header.toHtml());
        }
        html.append(STRINGS[81]).append("\n");
        html.append(STRINGS[77]).append("\n");
        
        for (Parameter parameter : queryParameters) {
            html.append(parameter.toHtml());
        }
        html.append(STRINGS[69]).append("\n");
        
        html.append(STRINGS[80]).append("\n");
        for (Body body: bodies) {
            html.append(body.toHtml());
        }
        
        html.append(STRINGS[79]).append("\n");
        for (Annotation facet: facets) {
            html.append(facet.toHtml());
        }
        
        if (summary != null) {
            html.append(STRINGS[63]).append(summary).append(STRINGS[68]).append("\n");
        }
        
        if (details != null) {
            html.append(STRINGS[65]).append(details).append(STRINGS[72]).append("\n");
        }
        
        if (pattern != null) {
            html.append(STRINGS[70]).append(pattern).append(STRINGS[74]).append("\n");
        }
        
        html.append(STRINGS[57]).append("\n");
        
        return html.toString();
    }

    /**
     * Orders facet-derived properties first, then by type.
     */
    @Override
    public int compareTo(RamlProperty o) {
        // Facet-derived properties sort before the others; within each group, types compare
        // ignoring case. For example, a derived property of type "b" comes before a non-derived
        // one of type "a".
        if (isFacetDerived() && !o.isFacetDerived()) {
            return -1;
        }
        if (o.isFacetDerived() && !isFacetDerived()) {
            return 1;
        }
        return getType().compareToIgnoreCase(o.getType());
    }

    public String getParentName() {
        return parentName;
    }

    public String getSourceName() {
        return sourceName;
    }
    
    /**
     * Sets the source name of the property.
     * 
     * @param fullName the source name
     */
    public void setSourceName(String fullName) {
        sourceName = fullName;
    }
    
    /*
     * Check if the RamlProperty has the same min and same max value(DoubleRange).
     */
    public boolean hasEqualBounds() {
        // The doubles are turned into BigDecimal through their decimal text, and compareTo ignores
        // scale, so min 5.0 and max 5.0 give true. Both bounds must be non-null.
        if (getValue() instanceof DoubleRangeValue) {
            DoubleRangeValue rv = getValue();
            Double minimumValue = rv.getMin();
            Double maximumValue = rv.getMax();           
            BigDecimal minimum = BigDecimal.valueOf(minimumValue.doubleValue());
            BigDecimal maximum = BigDecimal.valueOf(maximumValue.doubleValue());     
            
            if (minimum.compareTo(maximum) == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Null unless the value rule is a DoubleRangeValue; getMinimum below follows the same rule.
     */
    public Double getMaximum() {
        if (getValue() instanceof DoubleRangeValue) {
            DoubleRangeValue rv = getValue();
            return rv.getMax();
        } else {
            return null;
        }    
    }
    
    public Double getMinimum() {
        if (getValue() instanceof DoubleRangeValue) {
            DoubleRangeValue rv = getValue();
            return rv.getMin();
        } else {
            return null;
        }
    }

}
