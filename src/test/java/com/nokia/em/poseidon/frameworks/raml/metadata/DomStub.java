package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.lang.reflect.Proxy;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hand-made DOM nodes for the tests. The metadata classes look their attributes
 * up under blank names, which a JAXP document cannot hold; these nodes answer
 * every attribute name with the one value they are given.
 */
public final class DomStub {
	private DomStub() {
	}

	/** An element without children whose every attribute has the given value (none when null). */
	public static Node element(final String attributeValue) {
		return node(Node.ELEMENT_NODE, "element", attributeValue, new Node[0]);
	}

	/**
	 * Only the Node methods listed below are answered; every other call returns null, which fails
	 * with a NullPointerException for any method whose return type is primitive.
	 */
	private static Node node(final short type, final String name, final String value, final Node[] children) {
		return (Node) Proxy.newProxyInstance(DomStub.class.getClassLoader(), new Class<?>[] { Node.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getNodeType":
						return type;
					case "getNodeName":
						return name;
					case "getNodeValue":
					case "getTextContent":
						// The value lives only on attribute nodes; an element's own text is empty,
						// so reading the element's text never yields the attribute value.
						return type == Node.ATTRIBUTE_NODE ? value : "";
					case "hasAttributes":
						return type == Node.ELEMENT_NODE && value != null;
					case "getAttributes":
						return type == Node.ELEMENT_NODE ? attributes(value) : null;
					case "getChildNodes":
						return list(children);
					case "getParentNode":
						// Each call builds a new parent, so two calls never give equal nodes; the
						// parent's own parent is null, which ends an upward walk after one step.
						return type == Node.ELEMENT_NODE && !"parent".equals(name)
								? node(Node.ELEMENT_NODE, "parent", null, new Node[0]) : null;
					// Identity hash and equality keep each proxy equal only to itself, so it works
					// as a map key or set member.
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return name;
					default:
						return null;
					}
				});
	}

	private static NamedNodeMap attributes(final String value) {
		// With a null value there is no attribute: getNamedItem is null for every name and the
		// length is 0.
		final Node attribute = value == null ? null : node(Node.ATTRIBUTE_NODE, "", value, new Node[0]);
		return (NamedNodeMap) Proxy.newProxyInstance(DomStub.class.getClassLoader(),
				new Class<?>[] { NamedNodeMap.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getNamedItem":
						return attribute;
					case "getLength":
						return attribute == null ? 0 : 1;
					// The one attribute is returned for any index, also past the length.
					case "item":
						return attribute;
					default:
						return null;
					}
				});
	}

	private static NodeList list(final Node[] nodes) {
		// item on an index outside 0..length-1 throws ArrayIndexOutOfBoundsException rather than
		// returning null.
		return (NodeList) Proxy.newProxyInstance(DomStub.class.getClassLoader(), new Class<?>[] { NodeList.class },
				(proxy, method, args) -> "getLength".equals(method.getName()) ? nodes.length
						: "item".equals(method.getName()) ? nodes[(Integer) args[0]] : null);
	}

	/** A property definition read from a stub node, with the given value rule. */
	public static RamlProperty property(final Object rule) {
		// The backing element answers "1" for every attribute; getValue ignores the node and
		// returns the given rule, which may be null.
		return new RamlProperty(element("1"), null) {
			private static final long serialVersionUID = 1L;

			@Override
			@SuppressWarnings("unchecked")
			public <T> T getValue() {
				return (T) rule;
			}
		};
	}
}
