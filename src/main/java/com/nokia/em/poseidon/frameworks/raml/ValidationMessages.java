/*
 * Builds finding texts by joining the names and values involved with single spaces; every public
 * builder ends in join. Parts that are null or print as empty are dropped, so callers may pass
 * optional values freely. Private name helpers turn a metadata property into name plus type and a
 * parameter value into path plus name. value reads the value of a rule's owner. Two
 * occurrence-check types appear here: the imported metadata one used by format, and the fully
 * qualified logical one used by buildMessage.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.List;
import java.util.SortedSet;

import com.nokia.em.poseidon.frameworks.raml.metadata.Element;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement;
import com.nokia.em.poseidon.frameworks.raml.metadata.OccurrenceCheck;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.RuleGroup;

/**
 * The texts of the findings: the names and values involved, one after another.
 */
public final class ValidationMessages {

	private ValidationMessages() {
	}

	/** The given parts that are set, separated by spaces. */
	public static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			// A part is skipped when null or when its toString is empty. Example: join("a", null,
			// "", 3) gives "a 3", with no leading, trailing or doubled spaces.
			if (part != null && !"".equals(part.toString())) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	private static String name(RamlProperty property) {
		// Gives null for a null property; join then drops it from the enclosing text.
		return property == null ? null : join(property.getName(), property.getType());
	}

	private static String name(Property value) {
		// Path of the owning object followed by the parameter name; path is null when the value
		// has no owner.
		return value == null ? null : join(value.getPath(), value.getName());
	}

	public static String buildMessage(ManagedObject mo, RamlProperty property,
			com.nokia.em.poseidon.frameworks.raml.Element<?> field, String types) {
		return join(mo.getName(), name(property), field == null ? null : field.getName(), types);
	}

	public static String buildMessage(RamlProperty property, Property value, Element element, String limit) {
		return join(name(property), name(value), element == null ? null : element.getName(), limit);
	}

	public static String buildMessage(RamlProperty property, Property value, String rule, String expected) {
		return valueMismatch(property, value, rule, expected);
	}

	public static String buildMessage(com.nokia.em.poseidon.frameworks.raml.metadata.logical.OccurrenceCheck check,
			RamlProperty property, Object value, String rule) {
		// A Property target is named by path and name, a ResourceGroup by its name; any other
		// value, null included, is dropped from the text.
		Object target = value instanceof Property ? name((Property) value) : value instanceof ResourceGroup
				? ((ResourceGroup) value).getName() : null;
		return join(name(property), target, rule, check.getExactOccurs(), check.getMinOccurs(), check.getMaxOccurs());
	}

	public static String constraintMismatch(MetadataElement rule, Element element, String expected) {
		return join(rule.getLabel(), rule.getName(), element.getName(), expected, value(rule));
	}

	public static String nameMismatch(MetadataElement rule) {
		return join(rule.getLabel(), rule.getName(), value(rule));
	}

	public static String referenceMismatch(MetadataElement rule, RuleGroup group) {
		return join(rule.getLabel(), rule.getName(), groupName(group), value(rule));
	}

	public static String ruleViolation(MetadataElement rule, RuleGroup group) {
		return referenceMismatch(rule, group);
	}

	public static String siblingMismatch(MetadataElement rule, Element element) {
		return join(rule.getLabel(), rule.getName(), element.getName(), value(rule));
	}

	public static String duplicateEntry(MetadataElement rule, List<String> path, String text) {
		// The path list is one part, so it prints through List.toString, for example "[a, b]".
		return join(rule.getLabel(), path, text);
	}

	public static String valueMismatch(RamlProperty property, Property value, String expected, String actual) {
		return join(name(property), name(value), expected, actual);
	}

	public static String format(Property value, RamlProperty property, String constraint, String actual) {
		return valueMismatch(property, value, constraint, actual);
	}

	/** The rule node as text: its name and the value it works out. */
	public static String format(OccurrenceCheck rule, boolean strict) {
		// Only in strict mode is the resolved value appended after the rule name.
		return strict ? join(rule.getName(), rule.resolveValue()) : join(rule.getName());
	}

	public static String format(SortedSet<String> names) {
		// A null set gives "". Otherwise the names come out in the set's sorted order.
		return names == null ? "" : join(names.toArray());
	}

	public static String formatTypes(SortedSet<String> types) {
		return format(types);
	}

	public static String groupName(RuleGroup group) {
		return group.getName();
	}

	/** The rule and the value it checked. */
	public static String describe(MetadataElement rule) {
		return join(rule.getName(), value(rule));
	}

	public static String describeLocation(String location) {
		return join(location);
	}

	private static String value(MetadataElement rule) {
		// Null when the rule has no owner, which leaves the value out of the joined text.
		return rule.getOwner() == null ? null : rule.getOwner().getValue();
	}
}
