/*
 * Holds one validation rule read from an XML node and checks a configuration property or element
 * against it. The constructor reads a label attribute and sorts child nodes by name into rule
 * groups, constraint elements, an optional group constraint, an optional unique check, sub rules
 * and an optional fallback rule. validate stores the type and validation context and pushes the
 * owner or context into the nested rules. If the group constraint is absent or resolves, validate
 * then either hands off to the unique check, a sub rule or the fallback, or runs validateEnum for
 * element parents and validateFirst for property parents. Errors go to the stored
 * ValidationContext, while collectedValues and excludedNames are instance state reused across
 * calls.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.Checks;
import com.nokia.em.poseidon.frameworks.raml.Choice;
import com.nokia.em.poseidon.frameworks.raml.Group;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CaseInsensitiveValue;
import com.nokia.em.poseidon.util.PathUtils;
import com.nokia.em.poseidon.util.SystemUtil;

/**
 * Acts both as a metadata node through OccurrenceCheck and as a visitor; the owner, context,
 * handler, listener and config overrides below also forward to the group constraint, unique check,
 * fallback rule and sub rules.
 */
public class MetadataElement extends OccurrenceCheck implements MetadataVisitor
{
	private static final long serialVersionUID = -1762104871780978217L;
	/**
	 * Read from a node attribute in the constructor and copied onto most validation errors as
	 * their source label.
	 */
	private String label = null;
	private TypedMetadata groupConstraint;
	/**
	 * Set from the context argument of validate and null before then, so getOpenTag omits it until
	 * validation has run.
	 */
	private RamlProperty moType;
	/**
	 * Stored by validate so that reportDuplicates and checkName, which take no context parameter,
	 * can still add errors.
	 */
	private ValidationContext validationContext;
	/**
	 * Transient, so it is not written during serialization; the constructor loads it and localize
	 * reads it.
	 */
	protected transient LocaleNode messages;
	/**
	 * Sorted and free of duplicates; checkAndCollectValues and collectMatches fill it, and only
	 * collectMatches clears it first.
	 */
	private SortedSet<String> collectedValues= new TreeSet<String>();
	private KeyCondition uniqueCheck;
	/**
	 * Kept in document order, because applyChildren runs only the first applicable sub rule.
	 */
	private List<SubRule> subRules = new ArrayList<SubRule>(0);
	private FallbackRule fallbackRule;
	/**
	 * Gathers group names in applyChildren; validate clears it first, and setExcludedNames
	 * replaces its whole content.
	 */
	private Set<String> excludedNames = new HashSet<String>(0);

	public MetadataElement(Node node)
	{
		super(node);
		// The attribute looked up here becomes the label that errors later report as their source.
		this.setLabel(findAttribute(node.getAttributes(), strings[46]));
		groupConstraint = null;
		parseChildren(node);
		messages = MessageBundleFactory.getInstance().getBundle(getClass());
	}

	/**
	 * Rule groups, elements and sub rules accumulate, while a later group-constraint, unique-check
	 * or fallback node replaces an earlier one. Nodes matching none of the six names are ignored.
	 */
	public void parseChildren(Node node)
	{
		NodeList  children = node.getChildNodes();
		for(int j=0; j < children.getLength();j++)
		{
			Node subChild=children.item(j);
			String nodeName = subChild.getNodeName();
			if(strings[38].equals(nodeName))
			{
				// Rule groups and elements receive this instance as their parent.
				this.addValue(new RuleGroup(subChild,this));
			}
			else if(strings[36].equals(nodeName))
			{
				this.addElement(new Element(subChild,this));
			}
			else if(strings[35].equals(nodeName))
			{
				groupConstraint = new TypedMetadata(subChild);
			}
			else if(strings[39].equals(nodeName))
			{
				uniqueCheck = new KeyCondition(subChild);
			}
			else if(strings[37].equals(nodeName))
			{
				subRules.add(new SubRule(subChild));
			}
			else if(strings[40].equals(nodeName))
			{
				fallbackRule = new FallbackRule(subChild);
			}
		}
	}

	/**
	 * Collect the constraints of the elements, the group constraint and the rules.
	 * @return  A list of elements.
	 */
    public List<Element> collectConstraints()
	{
		// Order is own elements, then the group constraint's elements, then every condition of
		// each rule group; the list is new on each call.
		List<Element> container = new ArrayList<Element>();
		container.addAll(getElements());
		if (groupConstraint != null)
		{
			container.addAll(groupConstraint.getElements());
		}
		for (RuleGroup ruleGroup : getValues())
		{
			container.addAll(ruleGroup.getAllConditions());
		}
		return container;
	}

	/**
	 * Check if set of values for this element are valid and collect the
	 * checked values.
	 *
	 * @return true, if all rule groups are valid and all elements are constraints
	 */
	public boolean checkAndCollectValues()
	{
		// Names go to a local list and reach collectedValues only after every check passes, so a
		// false result leaves the set unchanged.
		List<String> c = new ArrayList<String>();
		for (RuleGroup ruleGroup : getValues())
		{
			if (!ruleGroup.collectNames())
			{
				return false;
			}
			c.addAll(ruleGroup.getNames());
		}
		for (Element element : getElements())
		{
			// The first unconstrained element fails the whole check, even if later elements are
			// constrained.
			if (!element.isConstrained()) // constituent needs to be a constraint
			{
				return false;
			}
			if (element.hasName()) // element name needs to be value
			{
				c.add(element.getName());
			}
		}
		collectedValues.addAll(c);
		return true;
	}

	/**
	 * Returns the values collected by the checks.
	 */
	public SortedSet<String> getCollectedValues()
	{
		// Returns the live set, not a copy, so a later collectMatches clears and refills what the
		// caller holds.
		return collectedValues;
	}


	@Override
	public String toString()
	{
		StringBuilder bldr = new StringBuilder();
		// Builds the table prefix, the name, a separator and the rule groups' list text.
		bldr.append(strings[44]);
		bldr.append(getName());
		bldr.append(strings[43]);
		bldr.append(getValues());
		return bldr.toString();
	}

	public String getOpenTag()
	{
		// Puts the type's HTML, when validate has set one, between two fixed markers that are each
		// followed by a newline.
		StringBuilder retValue = new StringBuilder();
		retValue.append(strings[41]);
		retValue.append("\n");
		if (moType != null)
		{
			retValue.append(moType.toHtml());
		}
		retValue.append(strings[42]);
		retValue.append("\n");
		return retValue.toString();
	}
	
	public boolean hasMatchingConstraint(ManagedObject mo)
	{
		// A group constraint that fails to resolve vetoes any match before elements or rule groups
		// are tried.
		if (groupConstraint != null && groupConstraint.resolve() == false)
		{
			return false;
		}
		// The first strictly matching element, or else the first matching rule group, gives true;
		// with no match or no children the result is false.
		for (Element me: this.getElements()) {
			if (me.matchesStrict(mo))
				return true;
		}
		for (RuleGroup value: this.getValues()) {
			if (value.matches(mo))
				return true;
		}
		
		return false;
	}

	public boolean collectMatches(ManagedObject mo)
	{
		// Earlier results are dropped so the set reflects only this object.
		collectedValues.clear();
		List<String> c = new ArrayList<String>();

		// The group constraint's names are kept even if nothing else matches, but an unresolved
		// constraint returns false with the set left empty.
		if (groupConstraint != null)
		{
			if (groupConstraint.resolve() == false)
			{
				return false;
			}
			c.addAll(groupConstraint.getNames());
		}

		// Elements are tried before rule groups, and the first match adds its name, if it has one,
		// together with the group names and stops.
		for (Element ce : this.getElements())
		{
			if (ce.matches(mo))
			{
				if (ce.hasName())
					c.add(ce.getName());
				collectedValues.addAll(c);
				return true;
			}
		}
		
		for (RuleGroup value : this.getValues())
		{
			if (value.matches(mo))
			{
				c.addAll(value.getNames());
				collectedValues.addAll(c);
				return true;
			}
		}
		
		if (!c.isEmpty())
		{
			collectedValues.addAll(c);
		}
		return false;
	}

	/**
	 * Store the context, propagate it to the nested rules and run the validation.
	 */
	@Override
    public void validate(ValidationContext validationContext, Object context, Object parent)
	{
		// Clearing first stops names excluded by an earlier validation from carrying over into
		// this one.
		clearExcludedNames();

		// The context argument must be a RamlProperty or null, or the cast throws
		// ClassCastException.
		moType = (RamlProperty)context;
		this.validationContext = validationContext;
		// Fully qualified because this package has its own Element type, which the rest of the
		// class uses.
		if (parent instanceof com.nokia.em.poseidon.frameworks.raml.Element)
		{
			propagateConfigContext(moType, (com.nokia.em.poseidon.frameworks.raml.Element) parent);
		}
		else if (parent instanceof Property)
		{
			propagateConfigOwner(moType, (Property) parent);
		}
		// Nothing is checked when a group constraint exists but does not resolve.
		if (groupConstraint == null || groupConstraint.resolve() == true)
		{
			// A unique check switches to the child-rule path; without one, the parent's kind picks
			// the check, and any other parent kind validates nothing.
			if (uniqueCheck != null) {
				applyChildren(validationContext, context, parent);
			}
			else {
				if (parent instanceof com.nokia.em.poseidon.frameworks.raml.Element)
				{
					validateEnum(this.validationContext,moType,getContext());
				}
				else if (parent instanceof Property)
				{
					validateFirst(this.validationContext, moType, getOwner());
				}
			}
		}

	}

	/**
	 * Execute uniqueness check: the unique check if it applies, otherwise the
	 * first applicable sub rule, otherwise the fallback rule.
	 */
	private void applyChildren(ValidationContext validationContext, Object context, Object parent) {
		// Exactly one of the unique check, the first applicable sub rule or the fallback runs. The
		// chosen rule's group names are added to excludedNames before that set is passed to it.
		if (uniqueCheck.isApplicable()) {
			excludedNames.addAll(uniqueCheck.getGroup().getNames());
			uniqueCheck.setExcludedNames(excludedNames);
			uniqueCheck.validate(validationContext, context, parent);
			return;
		}
		for (SubRule subRule : subRules) {
			if (subRule.isApplicable()) {
				excludedNames.addAll(subRule.getGroup().getNames());
				subRule.setExcludedNames(excludedNames);
				subRule.validate(validationContext, context, parent);
				return;
			}
		}
		if(fallbackRule != null)
		{
			fallbackRule.setExcludedNames(excludedNames);
			fallbackRule.validate(validationContext, context, parent);
		}
	}

	public TypedMetadata getGroup()
	{
		return groupConstraint;
	}
	
	protected void setExcludedNames(Set<String> excludedNames)
	{
		// Copies the given names instead of keeping the caller's set, so later changes to either
		// set do not reach the other.
		this.excludedNames.clear();
		this.excludedNames.addAll(excludedNames);
	}

	/**
	 * Return excluded names
	 */
	public Set<String> getExcludedNames()
	{
		// Returns the live set, so callers can see names added by later validations.
		return excludedNames;
	}

	protected void clearExcludedNames()
	{
		this.excludedNames.clear();
	}

	/**
	 * Validation of this element against an owning property.
	 */
	private void validateFirst(ValidationContext validationContext, RamlProperty moType, Property property)
	{
		// A nameless element runs a fixed-name single-value check when it holds one value, and
		// otherwise validates its constrained elements and then its rule groups.
		if(getName()==null)
		{
			if (isSingleValued()) {
				checkName(strings[22]);
				return;
			}
			applyAttributes(validationContext, moType, property);
			applyConstraints(validationContext, moType, property);
			return;
		}
		// Names in the type-checkable list take the branches below; each branch returns, so at
		// most one check runs.
		if (isTypeCheckable())
		{
			if (getName().equals(strings[21])) {
				applyAttributes(validationContext, moType, property);
				applyConstraints(validationContext, moType, property);
				return;
			}
			if (getName().equals(strings[26])) {
				reportDuplicates();
				return;
			}
			if (isSingleValued()) {
				checkName(getName());
				return;
			}
			// Only the first element is inspected, and an unconstrained first element ends
			// validation without an error.
			if(getElements().size() > 0){
				Element mdElement = getElements().get(0);
				if (!mdElement.isConstrained()) {
					return;
				}
				// The evaluated constraint text is the expected value when the elements use
				// constraint text, or when the first element names an element with no reference
				// and no parent.
				if (LogicalRules.usesConstraintText(getElements())
						|| mdElement.getRefName() == null && mdElement.getParentName() == null && mdElement.getElementName() != null) {
					String mdText = mdElement.evaluate();
					if (! LogicalRules.matches(getName(), mdText, getOwner().getValue()))
					{
						String msg = ValidationMessages.constraintMismatch(this, mdElement, mdText);
						ValidationError ve = LogicalRules.createError(this.moType, getOwner(), msg);
						ve.setSourceLabel(this.getLabel());
						validationContext.addError(ve);
					}
					return;
				}
				
				/*get sibling names*/
				String mdText = "";
				// The siblings are the non-empty, visible values of the first element's other
				// parameters.
				List<String> siblings = collectSiblingNames(mdElement);
				// For these two names the owner value is compared against an empty expected text
				// rather than against the siblings.
				if (getName().equals(strings[27]) || getName().equals(strings[23]))
				{					
					if (! LogicalRules.matches(getName(), mdText, getOwner().getValue()))
					{
						String msg = ValidationMessages.nameMismatch(this);
						ValidationError ve = LogicalRules.createError(this.moType, getOwner(), msg);
						ve.setSourceLabel(this.getLabel());
						validationContext.addError(ve);
					}
					return;
				}
				// With no siblings there is nothing to compare, so no error is raised.
				if(siblings.size()!=0)
				{
					if (! LogicalRules.siblingsMatch(moType, getName(), siblings , getOwner().getValue(), mdElement.getQuantifier()))
					{
						String msg = ValidationMessages.siblingMismatch(this, mdElement);
						ValidationError ve = LogicalRules.createError(this.moType, getOwner(), msg);
						ve.setSourceLabel(this.getLabel());
						validationContext.addError(ve);
					}
				}
				return;
			}
			// Reached only when there are no elements; the first rule group must collect its names
			// before the owner value is compared.
			if ((getName().equals(strings[24]) || getName().equals(strings[25]) ) && getValues().size() > 0) {
				RuleGroup value = getValues().get(0);
				if (value.collectNames()) {
					if (! LogicalRules.matches(getName(), "", getOwner().getValue()))
					{
						String msg = ValidationMessages.referenceMismatch(this, value);
						ValidationError ve = LogicalRules.createError(this.moType, getOwner(), msg);
						ve.setSourceLabel(this.getLabel());
						validationContext.addError(ve);
					}
				}
			}
			return;
		}
		// Sequence types validate their constrained elements and then every rule group, as
		// nameless multi-valued elements do.
		if (isSequenceType()) {
			applyAttributes(validationContext, moType, property);
			applyConstraints(validationContext, moType, property);
			return;
		}
		// Without rule groups, a mismatch is reported only if the first element is constrained or,
		// when there are no elements at all, a group constraint exists.
		if (getValues().size() == 0) {
			if (((getElements().size() != 0 && getElements().get(0).isConstrained())
					|| (getElements().size() == 0 && groupConstraint != null)) && isMismatch())
			{
				reportMismatch(validationContext);
			}
			return;
		}
		// Otherwise only the first rule group is consulted, and a mismatch is reported as a
		// violation of that group.
		if (getValues().get(0).collectNames() && isMismatch())
		{
			reportViolation(validationContext, getValues().get(0));
		}
	}

	private boolean isMismatch()
	{
		// Numeric names compare with the owner's ordinal when it has one: the name 2 with ordinal
		// 2 is no mismatch, with ordinal 3 it is.
		if(PathUtils.isInteger(this.getName()) && getOwner().hasOrdinal())
		{
			if (Integer.parseInt(this.getName()) != getOwner().getOrdinal()) {
				return true;
			} else {
				return false;
			}
		}
		// Otherwise the name is compared with the owner value, ignoring case only when that value
		// is non-null and the type's value is case-insensitive; a null owner value counts as a
		// mismatch through equals.
		if(getOwner().getValue()!=null  && getMoType().getValue() instanceof CaseInsensitiveValue){
			return !this.getName().equalsIgnoreCase(getOwner().getValue());
		}
		else{
			return !this.getName().equals(getOwner().getValue());
		}
	}

	private void reportMismatch(ValidationContext validationContext)
	{
		// The message names the owner and this element's name as the expected value, followed by a
		// description of this element.
		String msg = ValidationMessages.valueMismatch(moType, getOwner(), strings[45], getName());
		msg += ValidationMessages.describe(this);
		ValidationError ve = LogicalRules.createError(moType, getOwner(), msg);
		ve.setSourceLabel(this.getLabel());
		validationContext.addError(ve);
	}

	private void reportViolation(ValidationContext validationContext, RuleGroup error)
	{
		String msg = ValidationMessages.ruleViolation(this, error);
		ValidationError ve = LogicalRules.createError(moType, getOwner(), msg);
		validationContext.addError(ve);
	}

	protected List<String> collectSiblingNames(Element prev)
	{
		// The owner is skipped by identity, not by equality, as is any parameter whose value is
		// empty or that its container hides; order follows prev.getParams().
		List<String> siblings = new ArrayList<String>();
		Property owner = this.getOwner();
		for (Property p : prev.getParams())
		{
			if (p == owner)
			{
				continue;
			}
			if(!SystemUtil.isEmpty(p.getValue()) &&
					p.getContainer().isVisible(p))
			{
				siblings.add(p.getValue());

			}
		}
		return siblings;
	}
		
	private void applyConstraints(ValidationContext validationContext, Object context, Object parent)
	{
		// Every rule group validates with the same context and parent.
		if(getValues().size()!=0)
		{
			for (RuleGroup element : getValues())
			{
				element.validate(validationContext, context, parent);
			}
		}
	}

	private void applyAttributes(ValidationContext validationContext, Object context, Object parent)
	{
		if(getElements().size()!=0)
		{							
			// Only constrained elements validate, and each first receives this element's label as
			// its parent label.
			for (Element element : getElements())
			{
				if (element.isConstrained())
				{
					element.setParentLabel(this.getLabel());
					element.validate(validationContext, context, parent);
					
				}
			}
		}
	}

	/**
	 * Determine if the name of this element is one of the names that
	 * can be type checked.
	 */
	private boolean isTypeCheckable()
	{
		// Membership test against eleven table entries; getName() must be non-null here, which
		// validateFirst ensures by handling null names first.
		if(getName().equals(strings[8])||
				getName().equals(strings[15])||
				getName().equals(strings[12])||
				getName().equals(strings[13])||
				getName().equals(strings[9])||
				getName().equals(strings[7])||
				getName().equals(strings[6])||
				getName().equals(strings[5])||
				getName().equals(strings[11])||
				getName().equals(strings[14])||
				getName().equals(strings[10]))
		{
			return true;
		}
		return false;
	}

	private boolean isSequenceType()
	{
		// Same null-name precondition as isTypeCheckable, tested against two table entries.
		if(getName().equals(strings[28])||
				getName().equals(strings[29]))
		{
			return true;
		}
		return false;
	}

	/**
	 * Set the owning property and pass it on to the nested rules.
	 */
    @Override
	public void setOwner(Property owner)
	{
		// The superclass is set first, then the group constraint, unique check, fallback and every
		// sub rule, so that all nested rules share one owner.
		super.setOwner(owner);
		if (groupConstraint != null)
		{
			groupConstraint.setOwner(owner);
		}
		if (uniqueCheck != null) {
			uniqueCheck.setOwner(owner);
		}
		if (fallbackRule != null) {
			fallbackRule.setOwner(owner);
		}
		for (SubRule subRule : subRules) {
			subRule.setOwner(owner);
		}
	}

    @Override
	public void propagateConfigOwner(RamlProperty config,  Property owner)
	{
		// Forwards both config and owner to every nested rule, unlike the context variant below.
		super.propagateConfigOwner(config, owner);
		if (groupConstraint != null)
		{
			groupConstraint.propagateConfigOwner(config, owner);
		}
		if (uniqueCheck != null) {
			uniqueCheck.propagateConfigOwner(config, owner);
		}
		if (fallbackRule != null) {
			fallbackRule.propagateConfigOwner(config, owner);
		}
		for (SubRule subRule : subRules) {
			subRule.propagateConfigOwner(config, owner);
		}
	}

    @Override
	public void propagateHandler(ResourceGroup adapter)
	{
		super.propagateHandler(adapter);
		if (groupConstraint != null)
		{
			groupConstraint.propagateHandler(adapter);
		}
		if (uniqueCheck != null) {
			uniqueCheck.propagateHandler(adapter);
		}
		if (fallbackRule != null) {
			fallbackRule.propagateHandler(adapter);
		}
		for (SubRule subRule : subRules) {
			subRule.propagateHandler(adapter);
		}
	}

    @Override
	public void setContext(com.nokia.em.poseidon.frameworks.raml.Element parent)
	{
		super.setContext(parent);
		if (groupConstraint != null)
		{
			groupConstraint.setContext(parent);
		}
		if (uniqueCheck != null) {
			uniqueCheck.setContext(parent);
		}
		if (fallbackRule != null) {
			fallbackRule.setContext(parent);
		}
		for (SubRule subRule : subRules) {
			subRule.setContext(parent);
		}
	}

    @Override
	public void propagateConfigContext(RamlProperty config,  com.nokia.em.poseidon.frameworks.raml.Element parent)
	{
		// Only the group constraint also receives the config; the unique check, fallback and sub
		// rules get the context alone.
		super.propagateConfigContext(config, parent);
		if (groupConstraint != null)
		{
			groupConstraint.setContext(parent);
			groupConstraint.propagateConfig(config);
		}
		if (uniqueCheck != null) {
			uniqueCheck.setContext(parent);
		}
		if (fallbackRule != null) {
			fallbackRule.setContext(parent);
		}
		for (SubRule subRule : subRules) {
			subRule.setContext(parent);
		}
	}

    @Override
	public void propagateListener(ManagedObject root)
	{
		super.propagateListener(root);
		if (groupConstraint != null)
		{
			groupConstraint.propagateListener(root);
		}
		if (uniqueCheck != null) {
			uniqueCheck.propagateListener(root);
		}
		if (fallbackRule != null) {
			fallbackRule.propagateListener(root);
		}
		for (SubRule subRule : subRules) {
			subRule.propagateListener(root);
		}
	}

    @Override
	public void propagateConfigListener(RamlProperty config, ManagedObject root)
	{
		// As with the context variant, only the group constraint receives the config along with
		// the listener root.
		super.propagateConfigListener(config, root);
		if (groupConstraint != null)
		{
			groupConstraint.propagateListener(root);
			groupConstraint.propagateConfig(config);
		}
		if (uniqueCheck != null) {
			uniqueCheck.propagateListener(root);
		}
		if (fallbackRule != null) {
			fallbackRule.propagateListener(root);
		}
		for (SubRule subRule : subRules) {
			subRule.propagateListener(root);
		}
	}

    @Override
	public void propagateConfig(RamlProperty config)
	{
		// Besides the superclass, only the group constraint receives the config here.
		super.propagateConfig(config);
		if (groupConstraint != null)
		{
			groupConstraint.propagateConfig(config);
		}
	}


	private void reportDuplicates()
	{
		// Runs only when checkAndCollectValues succeeds. With rule groups, the combined key values
		// across objects of the same type decide the error and the method returns; without them,
		// isUnique on the single element decides.
		if (checkAndCollectValues())
		{
			String value = "";
			String msg = "";
			String attributeName = "";
			String owningType = getOwner().getManagedObject().getTypeName();
			List<String> path = new ArrayList<String>();
			if (getValues() != null && getValues().size() != 0)
			{
				List<String> keys = new ArrayList<String>();
				for (RuleGroup rg: getValues())
				{
					// Only groups whose trimmed name equals the key marker add a path entry
					// (reference name, separator, default value) and a key.
					if (rg.getName().trim().equals(strings[31]))
					{
						path.add(rg.getAllConditions().get(0).getRefName() + strings[34] + rg.getAllConditions().get(0).getDefaultValue() + "");
						keys.add(rg.getAllConditions().get(0).getRefName());
					}
				}
				if (!checkUniqueNames(getOwner(), getValues()))
				{
					// The class and instance names come from the first condition of the first rule
					// group.
					Element el = getValues().get(0).getAllConditions().get(0);
					String className = el.getOwnerType();
					String instanceName = el.getOwnerName();
					msg = ValidationMessages.duplicateEntry(this, path, formatMessage(owningType, instanceName, className));
					ValidationError ve = LogicalRules.createError(moType, getOwner(), msg);
					ve.setKeys(keys);
					ve.setDescription(localize(strings[30]));
					ve.setIdentifier(this.moType.getName());
					ve.setSourceLabel(this.getLabel());
					validationContext.addError(ve);
				}
				return;
			}

			if (!isUnique(getOwner()))
			{
				Element el = getElements().get(0);
				String className = el.getOwnerType();
				String instanceName = el.hasOwnerRef() ? el.getOwnerName() : "";
				// The path entry joins the owner's name and its container's name with a separator.
				path.add(getOwner().getName() + strings[33] + getOwner().getContainer().getName() + "");
				msg = ValidationMessages.duplicateEntry(this, path, formatMessage(owningType, instanceName, className));
				ValidationError ve = LogicalRules.createError(moType, getOwner(), msg);
				ve.setDescription(localize(strings[32]));
				ve.setSourceLabel(this.getLabel());
				validationContext.addError(ve);
			}
		}
	}

	/**
	 * Format error message
	 */
	private String formatMessage(String owningType, String instanceName, String className)
	{
		// The instance name is blanked when the owning type equals the class name; it then selects
		// one of three message keys, and the localized pattern gets the owning type as argument 0
		// and the class name as argument 1.
		if (owningType.equals(className))
		{
			instanceName = "";
		}
		String text;
		if (strings[19].equals(instanceName))
		{
			text = strings[16];
		}
		else if (strings[18].equals(instanceName))
		{
			text = strings[20];
		}
		else
		{
			text = strings[17];
		}
		return MessageFormat.format(localize(text), owningType, className);
	}
	
	private boolean isUnique(Property owner)
	{
		// Only a rule with exactly one element is checked; any other count is treated as unique.
		if (getElements().size() == 1)
		{
			Element el = getElements().get(0);
			if (el.getParentName() !=  null && !el.hasOwnerRef())
			{
				return isDuplicateKey(owner, el);
			}
			else if (el.hasOwnerRef())
			{
				List<Property> items = el.getParams();
				// Enumerated owners compare their enum label rather than their raw value, and
				// every other parameter is compared by both enum label and value.
				String v_name = owner.isEnumerated() ? owner.getEnumLabel() : owner.getValue();
				for (Property item : items)
				{
					if (item != owner && item.isEnumerated() && v_name.equals(item.getEnumLabel()))
					{
						return false;
					}
					if (item != owner && item.getValue() != null)
					{
						if (item.getValue().equals(v_name))
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	private boolean isDuplicateKey(Property owner, Element el)
	{
		// When the owner's name equals the element's reference, the parent group's children are
		// scanned for the same attribute value. The first hit is tolerated and a second returns
		// false: values A, A, B with owner value A give false, while A, B, C give true.
		if (el.getRefName() != null && owner.getName() != null && owner.getName().equals(el.getRefName()))
		{	
			com.nokia.em.poseidon.frameworks.raml.Element e = owner.getManagedObject().getField(el.getParentName());
			if (e instanceof Group)
			{
				Group g = (Group) e;
				boolean found = false;
				for(ResourceGroup root : g.getChildren())
				{
					Property attribute = root.getItem(owner.getName());
					if(attribute == null)
					{
						continue;
					}
					String attr_val = owner.isEnumerated() ? owner.getEnumLabel() : owner.getValue();
					String root_attr_val = attribute.isEnumerated() ? attribute.getEnumLabel() : attribute.getValue();
					if (root_attr_val != null && root_attr_val.equals(attr_val))
					{
						if (!found)
						{
							found = true;
						}
						else
						{
							return false;
						}
					}
				}
			}
		}
		else if (owner.getName() == null && el.getRefName() == null && el.getParentName() != null && !el.hasOwnerRef())
		{
			com.nokia.em.poseidon.frameworks.raml.Element e = owner.getManagedObject().getField(el.getParentName());
			if (e instanceof Choice)
			{
				Choice c = (Choice) e;
				for (Property cm : c.getChildren())
				{
					if (owner.getValue().equals(cm.getValue()) && owner != cm)
					{
						return false;
					}
				}
			}

		}
		return true;
	}


	/**
	 * Check whether another managed object of the same type has the same
	 * combination of key values as the owner of the given rule groups.
	 *
	 * @param values rule groups used to detect the error
	 */
	private boolean checkUniqueNames(Property parent, List<RuleGroup> values)
	{
		// Builds a key by concatenating the resolved values of each rule group's first condition,
		// skipping unresolved ones; for example, 10 and 3 give 103.
		StringBuilder prevGroup = new StringBuilder();
		for(RuleGroup ruleGroup: values)
		{
			String name = LogicalRules.resolveValue(parent.getManagedObject(), ruleGroup.getAllConditions().get(0).getParentName(),
					ruleGroup.getAllConditions().get(0).getRefName(), parent);
			if( name!= null)
			{
				prevGroup.append(name + "");
			}
			else
				continue;
		}
		String prev = prevGroup.toString();
		// The comparison happens only when the first condition has an owner reference; otherwise
		// the result is true.
		if(values.get(0).getAllConditions().get(0).hasOwnerRef())
		{
			String className = values.get(0).getAllConditions().get(0).getOwnerType();
			String instanceName = values.get(0).getAllConditions().get(0).getOwnerName();
			ManagedObject rootElement = parent.getManagedObject();
			// The search root is the owner's object when its type equals the class name, otherwise
			// the nearest ancestor of that type; one instance marker moves the root up one level
			// further.
			if (parent.getManagedObject().getTypeName().equals(className))
			{
				rootElement = parent.getManagedObject();
			}
			else
				rootElement = Checks.findAncestor(rootElement, className);
			if (instanceName.equals(strings[3]))
			{
				rootElement = rootElement.getParent();
			}
			// The owner's own object is skipped by identity; for the other objects, values resolve
			// with no parent property.
			for (ManagedObject object : rootElement.findByScope(parent.getManagedObject().getTypeName(),Checks.Scope.SINGLE_MO))
			{
				if (object == parent.getManagedObject())
				{
					continue;
				}
				StringBuffer sb = new StringBuffer();
				for (RuleGroup ruleGroup : values)
				{
					String name = LogicalRules.resolveValue(object, ruleGroup.getAllConditions().get(0).getParentName(),
							ruleGroup.getAllConditions().get(0).getRefName(), null);
					if( name!= null)
					{
						sb.append(name + "");
					}
				}
				if(sb.toString().equals(prev))
				{
					return false;
				}
			}
		}
		return true; // ok
	}

	/**
	 * Report an error when the expected text of this element does not match
	 * the given name and the owner's value.
	 */
	private void checkName(String name)
	{
		// A null expected text skips the check; the error message adds this element's rendering
		// and description.
		String expected = resolveValue();
		String ownerValue = getOwner().getValue();
		if (expected != null && !LogicalRules.matches(name, expected, ownerValue))
		{
			String msg = ValidationMessages.valueMismatch(moType, getOwner(), name, expected)
					+ render(false) + ValidationMessages.describe(this);
			ValidationError ve = LogicalRules.createError(moType, getOwner(), msg);
			ve.setDescription(localize(strings[4]));
			ve.setSourceLabel(this.getLabel());
			validationContext.addError(ve);
		}
	}

	/**
	 * Validation of this element against an element context.
	 */
	private void validateEnum(ValidationContext validationContext, RamlProperty moType, com.nokia.em.poseidon.frameworks.raml.Element context)
	{
		// A nameless element hands off to its first element, which must exist, and skips it if it
		// is unconstrained.
		if (getName()==null)
		{
			Element el = getElements().get(0);
			if (!el.isConstrained())
			{
				return;
			}
			el.setParentLabel(this.getLabel());
			el.validate(validationContext, moType, context);
			return;
		}
		else if(getName().equals(strings[2]))
		{
			String className = "";
			String instanceName = "";
			String owningType;
			Property owner =	getOwner();
			// Without an owner property, the owning type comes from the context's owner instead.
			if (owner == null)
			{
				owningType = getContext().getOwner().getTypeName();
			}
			else
			{
				owningType 	= owner.getManagedObject().getTypeName();
			}
			
			if(getElements().size() > 0)
			{
				Element el = getElements().get(0);
				className = el.getOwnerType();
				instanceName = el.hasOwnerRef() ? el.getOwnerName() : "";
				// Duplicate values in the first element are reported against the context, with the
				// context name, the formatted owner text and the description as message arguments
				// 0 to 2.
				if(hasDuplicates(getElements().get(0).getValues()))
				{
					Object[] messageArguments = new Object[3];
					messageArguments[0] = context.getName();
					messageArguments[1] = formatMessage(owningType, instanceName, className);
					messageArguments[2] = ValidationMessages.describe(this);
					ValidationError ve = LogicalRules.createError(this.moType, getContext(), MessageFormat.format(localize(strings[0]), messageArguments));
					ve.setSourceLabel(this.getLabel());
					this.validationContext.addError(ve);
				}
			}
			
			if (getValues() != null && getValues().size() != 0)
			{
				List<String> path = new ArrayList<String>();
				// The path collects the reference names of groups whose trimmed name equals the
				// key marker; the class and instance names come from the first rule group.
				for ( RuleGroup ruleGroup : getValues() )
				{
					Element el = getValues().get(0).getAllConditions().get(0);
					className = el.getOwnerType();
					instanceName = el.getOwnerName();
					if (ruleGroup.getName().trim().equals(strings[1]))
					{
						path.add(ruleGroup.getAllConditions().get(0).getRefName());
					}
				}
				if (!checkUniqueChildren(context, path))
				{
					String msg = ValidationMessages.duplicateEntry(this, path, formatMessage(owningType,
							instanceName, className));
					ValidationError ve = LogicalRules.createError(this.moType, getContext(), msg);
					ve.setSourceLabel(this.getLabel());
					this.validationContext.addError(ve);
				}
				return;
			}
			
		}
	}

	/**
	 * Check that no two resource groups below the parent have the same
	 * combination of values for the given names.
	 */
	private boolean checkUniqueChildren(com.nokia.em.poseidon.frameworks.raml.Element parent, List<String> names)
	{
		// Builds one key per resource-group child from the named parameters, in the order of
		// names, using ordinals for enumerated parameters and values for the others. Children with
		// an empty key are skipped. The first repeated key marks that child as the current element
		// and returns false; keys A1, B2, A1 stop at the third child.
		List<String> objectNames = new ArrayList<String>();
		for (Object mo : parent.getChildren())
		{
			if (!(mo instanceof ResourceGroup))
			{
				continue;
			}
			ResourceGroup root = (ResourceGroup) mo;
			StringBuilder sb = new StringBuilder();
			for (String name : names)
			{
				for (Property parameter : root.getItems())
				{
					if (name.equals(parameter.getName()))
					{
						if (parameter.isEnumerated())
						{
							sb.append(parameter.getOrdinal());
						}
						else
						{
							sb.append(parameter.getValue());
						}
						sb.append("");
					}
				}
			}
			String objectName = sb.toString();
			if ("".equals(objectName))
			{
				continue;
			}
			if (objectNames.contains(objectName))
			{
				validationContext.setCurrentElement(root);
				return false;
			}
			else
			{
				objectNames.add(objectName);
			}
		}

		return true;

	}

	private <T> boolean hasDuplicates(List<T> tList)
	{
		// Compares every pair with equals, so the cost is quadratic; empty and single-item lists
		// return false.
		for (int i = 0; i < tList.size()-1; i++)
		{
			for (int j = i+1; j < tList.size(); j++)
			{
				if(tList.get(i).equals(tList.get(j)))
					return true;
			}
		}
		return false;
	}

	private String localize(String key)
	{
		// Looks the key up in the bundle that the constructor loaded.
		return messages.getString(key);
	}

	public void setLabel(String name)
	{
		this.label = name;
	}

	public String getLabel()
	{
		return label;
	}

	public RamlProperty getMoType()
	{
		return moType;
	}


	private static final String[] strings;

	// String table, each entry decoded by XOR with a five-character key.
	static 
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		// Sized to 47 and read at every index, so the encoded table must hold exactly 47 entries.
		String[] decoded = new String[47];
		for (int entry = 0; entry < decoded.length; entry++)
		{
			char[] chars = encoded[entry].toCharArray();
			int index = 0;
			while (index < chars.length)
			{
				chars[index] = ((char)(chars[index] ^ 
						(index % 5 == 0 ? 'C' : 
							index % 5 == 1 ? 'L' : 
								index % 5 == 2 ? '\002' :
									index % 5 == 3 ? 'g' : 
										'M')));
				index++;
			}
			// Each result keeps the length of its encoded entry and is interned.
			decoded[entry] = new String(chars).intern();
		}

		// Assigned only after every entry is built, so the final field is set once, complete.
		strings = decoded;
	}
}
