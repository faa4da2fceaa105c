package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import com.nokia.em.poseidon.frameworks.raml.Checks;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.Element;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.RuleGroup;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.DoubleRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerRangeValue;
import com.nokia.em.poseidon.util.PathUtils;

/**
 * The comparisons, number parsing and finding-building the metadata rules share.
 */
public final class LogicalRules {

	private LogicalRules() {
	}

	/** A finding of a rule about a value (a Property), a field (an Element) or a resource group. */
	public static ValidationError createError(RamlProperty property, Object target, String message) {
		// Every finding built here has severity ERROR and is marked blocking, whatever the target.
		ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
		if (property != null) {
			error.setPropertyName(property.getName());
		}
		// A Property gives the value and its managed object. A field gives its name and owner. A
		// resource group gives only its name. Any other target adds nothing.
		if (target instanceof Property) {
			Property value = (Property) target;
			error.setProperty(value);
			error.setManagedObject(value.getManagedObject());
		} else if (target instanceof com.nokia.em.poseidon.frameworks.raml.Element<?>) {
			com.nokia.em.poseidon.frameworks.raml.Element<?> field = (com.nokia.em.poseidon.frameworks.raml.Element<?>) target;
			error.setObjectName(field.getName());
			error.setManagedObject(field.getOwner());
		} else if (target instanceof ResourceGroup) {
			error.setObjectName(((ResourceGroup) target).getName());
		}
		error.setMessage(message);
		error.setBlocking(true);
		return error;
	}

	/** Reports a value that is no number where a decimal range is expected. */
	public static void reportError(ValidationContext context, Property value, String text, RamlProperty property,
			DoubleRangeValue range) {
		// Any of the bound or the step may be null.
		String expected = describeRange(range.getMin(), range.getMax(), range.getStep());
		context.addError(createError(property, value, ValidationMessages.valueMismatch(property, value, expected, text)));
	}

	/** Reports a value that is no whole number where an integer range is expected. */
	public static void validate(ValidationContext context, Property value, String text, RamlProperty property,
			IntegerRangeValue range) {
		// Reports without testing anything, the same as reportError but for an integer range.
		String expected = describeRange(range.getMin(), range.getMax(), range.getStep());
		context.addError(createError(property, value, ValidationMessages.valueMismatch(property, value, expected, text)));
	}

	private static String describeRange(Number min, Number max, Number step) {
		return ValidationMessages.join(min, max, step);
	}

	/** A count; a count that is no number has no bound. */
	public static int parseCount(String text) {
		try {
			// Text that is not an integer, including null, gives Integer.MAX_VALUE, so the count
			// sets no limit. For example, " 3 " gives 3 and "abc" gives MAX_VALUE.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}

	/** A number, or NaN when the text is none. */
	public static double parseNumber(String text) {
		try {
			// NaN compares false with everything, so callers must test the result with
			// Double.isNaN.
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	public static double parseDouble(String text) {
		// Unlike parseNumber, bad text throws NumberFormatException and null throws
		// NullPointerException.
		return Double.parseDouble(text.trim());
	}

	/** A number, or -1 when the text is none. */
	public static double toNumber(String text) {
		// A result of -1 may equally come from the text "-1".
		return PathUtils.isNumeric(text) ? Double.parseDouble(text.trim()) : -1D;
	}

	public static boolean isArithmetic(String operator) {
		// Covers only the four operators that calculate handles. Calculate throws for any other.
		return "+".equals(operator) || "-".equals(operator) || "*".equals(operator) || "/".equals(operator);
	}

	public static double calculate(double a, String operator, double b) {
		if ("+".equals(operator)) {
			return a + b;
		}
		if ("-".equals(operator)) {
			return a - b;
		}
		if ("*".equals(operator)) {
			return a * b;
		}
		if ("/".equals(operator)) {
			// Floating-point division, so dividing by zero gives infinity or NaN instead of
			// throwing.
			return a / b;
		}
		throw new IllegalArgumentException(operator);
	}

	/**
	 * Compares the values with the expected text: equal for no operator, else by the
	 * relational operator, numerically when both are numbers. Without a quantifier
	 * one value satisfying it is enough; with one, every value must.
	 */
	public static boolean compare(String operator, String expected, List<String> values, String quantifier) {
		// A quantifier of any text, as long as it is not null, asks that every value match.
		boolean all = quantifier != null;
		boolean any = false;
		for (String value : values) {
			boolean ok = compareOne(operator, expected, value);
			if (ok) {
				any = true;
			} else if (all) {
				return false;
			}
		}
		// An empty list fails in both modes. For example, values 1 and 5 compared by "<" with 3
		// give true without a quantifier and false with one.
		return all ? !values.isEmpty() : any;
	}

	private static boolean compareOne(String operator, String expected, String value) {
		if (value == null) {
			return expected == null;
		}
		int cmp;
		// The comparison is numeric only when both sides are numbers. Then "10" ranks above "9",
		// where string order would put it first.
		if (PathUtils.isNumeric(expected) && PathUtils.isNumeric(value)) {
			cmp = Double.compare(Double.parseDouble(value.trim()), Double.parseDouble(expected.trim()));
		} else {
			// Otherwise strings are compared by case-sensitive string order, and a value ranks
			// above a null expected text.
			cmp = expected == null ? 1 : value.compareTo(expected);
		}
		// No operator, an empty one, "=" and "==" all mean equality.
		if (operator == null || operator.isEmpty() || "=".equals(operator) || "==".equals(operator)) {
			return cmp == 0;
		}
		if ("!=".equals(operator)) {
			return cmp != 0;
		}
		if ("<".equals(operator)) {
			return cmp < 0;
		}
		if ("<=".equals(operator)) {
			return cmp <= 0;
		}
		if (">".equals(operator)) {
			return cmp > 0;
		}
		if (">=".equals(operator)) {
			return cmp >= 0;
		}
		// An unknown operator never matches.
		return false;
	}

	/** The value must be given when nothing is expected, else equal the expected text or match it as a pattern. */
	public static boolean matches(String rule, String expected, String value) {
		// When nothing is expected, any non-empty value passes.
		if (expected == null || expected.isEmpty()) {
			return !PathUtils.isEmpty(value);
		}
		// An equal text passes even if it is not a valid pattern.
		if (expected.equals(value)) {
			return true;
		}
		try {
			// The whole value must match. A bad pattern counts as no match instead of throwing.
			return value != null && value.matches(expected);
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	public static boolean matchesValue(String rule, String value, String name) {
		// Exact, case-sensitive equality. A null value never matches.
		return value != null && value.equals(name);
	}

	public static boolean matchesValues(String rule, List<String> values, String name) {
		// A null list never matches.
		return values != null && values.contains(name);
	}

	/** The value must differ from the values of its siblings. */
	public static boolean siblingsMatch(RamlProperty property, String rule, List<String> siblings, String value,
			String mode) {
		// The value is taken as distinct when equals finds it in no sibling.
		return !siblings.contains(value);
	}

	/** True when no element refers to a value or gives one. */
	public static boolean allEmpty(List<Element> elements) {
		for (Element element : elements) {
			// A single reference or default makes this false. An empty list gives true.
			if (element.getRefName() != null || element.getDefaultValue() != null) {
				return false;
			}
		}
		return true;
	}

	public static boolean usesConstraintText(List<Element> elements) {
		for (Element element : elements) {
			// True as soon as one element has a comparison, and false for an empty list.
			if (element.getComparison() != null) {
				return true;
			}
		}
		return false;
	}

	/** True when all elements carry the same name. */
	public static boolean hasUniqueName(List<Element> elements) {
		// An empty list or a null first name gives false, so after a true result getUniqueName
		// returns a non-null name.
		if (elements.isEmpty() || elements.get(0).getName() == null) {
			return false;
		}
		for (Element element : elements) {
			if (!elements.get(0).getName().equals(element.getName())) {
				return false;
			}
		}
		return true;
	}

	public static String getUniqueName(List<Element> elements) {
		// Needs a non-empty list.
		return elements.get(0).getName();
	}

	public static boolean isLogicalType(String name) {
		return PathUtils.hasText(name);
	}

	public static String valueFromElements(List<Element> elements) {
		for (Element element : elements) {
			// The first element that yields a non-null value wins, so element order matters.
			String value = element.evaluate();
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	public static String valueFromGroup(RuleGroup group) {
		return group.getText();
	}

	/** The text of the group whose number is the given one. */
	public static String valueFromNumbers(List<RuleGroup> groups, double number) {
		for (RuleGroup group : groups) {
			// Exact double equality. A group numbered 2.0 matches 2, but a computed 0.1 + 0.2 does
			// not match 0.3.
			if (group.getNumericValue() == number) {
				return group.getText();
			}
		}
		return null;
	}

	/**
	 * The value of a parameter of an object, in a field when one is named; a value
	 * in the same resource group as the given property comes first.
	 */
	public static String resolveValue(ManagedObject mo, String fieldName, String paramName, Property owner) {
		// The sibling lookup needs an owner, its container and a field name. A sibling found there
		// ends the search, even when its value is null.
		if (owner != null && owner.getContainer() != null && fieldName != null) {
			Property sibling = owner.getContainer().getItem(paramName);
			if (sibling != null) {
				return sibling.getValue();
			}
		}
		if (mo == null) {
			return null;
		}
		// Only the object itself is searched, under its own type name. The first non-null value is
		// taken.
		for (Property param : mo.findParams(mo.getTypeName(), fieldName, paramName, Checks.Scope.CURRENT_MO)) {
			if (param.getValue() != null) {
				return param.getValue();
			}
		}
		return null;
	}

	/** The text of a value: the enumeration text of an enumerated one. */
	public static String valueText(Property value) {
		// An enumerated value shows its label, not its stored value.
		return value.isEnumerated() ? value.getEnumLabel() : value.getValue();
	}

	public static String render(Property value) {
		return valueText(value);
	}

	public static Object evaluate(Property value) {
		return value.getValue();
	}
}
