package com.nokia.em.poseidon.util.xml;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML document into beans of one package. The root element names
 * the class (its local name with the first letter upper-cased); each child
 * element is handed to the setter of its name. A String, int, long,
 * boolean or double setter gets the element's text; a bean type is read from the
 * element in turn: by its String constructor when the element holds only
 * text, else through its no-argument constructor and setters. Elements
 * without a setter are skipped.
 */
public class XmlUnmarshaller {

    private final String packageName;

    public XmlUnmarshaller(String packageName) {
        this.packageName = packageName;
    }

    public Object unmarshal(URL url) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for getLocalName to answer without the prefix: "p:config" resolves like "config".
        factory.setNamespaceAware(true);
        // Entity references stay in the tree as reference nodes instead of being replaced.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Element root;
        // The DOM stays usable after the stream is closed.
        try (InputStream in = url.openStream()) {
            root = builder.parse(in).getDocumentElement();
        }
        // Root "config" looks up packageName + ".Config"; a missing class throws
        // ClassNotFoundException.
        Class<?> type = Class.forName(packageName + '.' + capitalize(localName(root)));
        return read(root, type);
    }

    private Object read(Element element, Class<?> type) throws Exception {
        // The text of all descendants, trimmed; used only where the value is read from text.
        String text = element.getTextContent().trim();
        if (type == String.class) {
            return text;
        }
        // Types toValue does not handle, such as char or Short, throw IllegalArgumentException.
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return toValue(text, type);
        }
        // An element with child elements never uses the String constructor, even if there is one.
        if (!hasChildElements(element)) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor(String.class);
                // Lets private constructors and setters be used too.
                constructor.setAccessible(true);
                return constructor.newInstance(text);
            } catch (NoSuchMethodException e) {
                // no String constructor: built through setters below
            }
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                Method setter = findSetter(type, "set" + capitalize(localName(child)));
                if (setter != null) {
                    setter.setAccessible(true);
                    // The setter's parameter type decides how the child is read. A repeated child
                    // element calls the setter again, once per element, in document order.
                    setter.invoke(bean, read(child, setter.getParameterTypes()[0]));
                }
            }
        }
        return bean;
    }

    private static Object toValue(String text, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            // Empty or non-numeric text throws NumberFormatException.
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // Never throws: anything but "true", ignoring case, is false.
            return Boolean.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        throw new IllegalArgumentException(type.getName());
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The subclass is searched before its superclasses; the first one-argument method
                // of that name is taken.
                if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                    return method;
                }
            }
        }
        return null;
    }

    private static boolean hasChildElements(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return true;
            }
        }
        return false;
    }

    private static String localName(Element element) {
        // getLocalName is null for nodes built without namespace support; the tag name is used
        // then.
        return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
    }

    private static String capitalize(String name) {
        // Only the first letter changes: "name" gives "Name"; an empty name stays empty.
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
