/*
 * Builds an in-memory model from an XML stream through SAX callbacks: managed objects with their
 * parameters, groups, choices, layers and relations, plus a registry of items hung on a
 * MetadataTree. startElement opens containers by storing them in fields, characters collects
 * element text, and endElement turns that text into Property objects and closes containers by
 * clearing the fields. Which fields are set decides where each new child goes. In contextual mode
 * only objects whose stripped path is in the loaded key set are read. In strict mode with a
 * Config, reaching an unloaded key blocks until the config signals, then the tree is reset.
 * endDocument reports how many objects were skipped per path.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class StructureParser implements ContentHandler, Serializable {
	private static final long serialVersionUID = -6722343360633787551L;

	/**
	 * Managed object currently open; while it is non-null, startElement treats elements as its
	 * children and never reaches the registry branch.
	 */
	private ManagedObject section;
	private Group group;
	private Choice subgroup;

	private ResourceGroup layer;
	private Document2 scope;

	private transient Logger log = Logger.getLogger(this.getClass());

	/**
	 * Set true by both tree-based constructors and left false by the listener constructor, so that
	 * one reads every object.
	 */
	private boolean contextual = false;
	private boolean strict = false;

	private Set<String> loadedKeys = new TreeSet<String>();

	private Registry document;
	Item item;

	private StringBuilder text = new StringBuilder();

	/**
	 * pendingValue holds an id seen on one element until a later element makes it a Group or
	 * Choice name; currentName names the property whose text is being collected.
	 */
	private String pendingValue, currentName;

	private MetadataTree loader;
	private Listener listener;

	private ResourceFilter filter;

	private Config config;

	private String prefix;

	/**
	 * Becomes true once an accepted object starts, so the strict check skips unknown keys met
	 * before the first accepted one.
	 */
	private boolean loading = false;

	private String currentPath;
	/**
	 * Count of skipped objects per current path, filled by recordPath and reported in endDocument.
	 */
	private Map<String, Integer> counts = new HashMap<String, Integer>();

	/**
	 * No tree is given here: one is created when the metadata element opens and is handed to the
	 * listener.
	 */
	public StructureParser(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Delegates with a null config and then replaces the key set, so in strict mode an unloaded
	 * key throws instead of waiting.
	 */
	public StructureParser(boolean strict, String prefix, SortedSet<String> loadedKeys, MetadataTree tree, ResourceFilter filter) {
		this(strict, prefix, tree, null, filter);
		this.loadedKeys = loadedKeys;
	}

	public StructureParser(boolean strict, String prefix, MetadataTree t, Config config, ResourceFilter filter) {
		this.strict = strict;
		this.prefix = prefix;
		if (config != null) {
			this.loadedKeys = config.getEntries();
		}
		this.loader = t;
		this.contextual = true;
		this.config = config;
		this.filter = filter;
	}

	@Override
	public void startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		// Text is cleared on each start tag, so endElement sees only the characters since the last
		// opening tag.
		text.delete(0, text.length());

		if (localName.equals(strings[32])) {
			String path = attributes.getValue(strings[30]);
			String name = stripPrefix(path);

			if (contextual) {
				if (loading) {
					if (!loadedKeys.contains(name)) {
						if (strict) {
							if (config != null) {
								log.debug(strings[15]);
								// The signal is cleared before waiting so that an earlier signal
								// cannot release this wait at once.
								config.clearSignal();
								log.debug(strings[28]);
								config.awaitSignal();

								log.debug(strings[23]);
								// After the wait, the tree's contents are dropped and the key set
								// is reloaded. Resetting loading means the next wait can happen
								// only after another accepted object.
								loader.clear();
								loadedKeys = config.getEntries();
								loading = false;
							} else {
								throw new SAXException(strings[21]);
							}
						}
					}
				}
			}

			// in contextual mode only objects whose key is in the loaded set are read
			if (!contextual || (path != null && loadedKeys.contains(name))) {
				loading = true;
				setCurrentPath(name);
				if (!contextual || config != null || (path != null && loadedKeys.contains(stripPrefix(path)))) {
					String model = attributes.getValue(strings[25]);

					// An object is built only when it has a model attribute and no filter matches
					// it; otherwise it is counted as skipped under the current path.
					if (model != null && (filter == null || !filter.matches(currentPath, model))) {
						section = new ManagedObject(model, path, attributes.getValue(strings[9]), attributes.getValue(strings[18]), loader);
					} else {
						recordPath(path);
					}
				}
			}
		} else if (localName.equals(strings[33])) {
			document = new Registry();
			loader.setOptions(document);
		} else if (localName.equals(strings[19])) {
			// A tree passed to a constructor is reused; one is created only when none exists, and
			// the listener is told of it either way.
			if (loader == null) {
				loader = new MetadataTree();
			}
			if (listener != null) {
				listener.onMetadataTree(loader);
			}

			// Each pair is copied into the tree only when the checked attribute is present.
			if (attributes.getValue(strings[20]) != null) {
				loader.setAttribute(strings[17], attributes.getValue(strings[27]));
			}

			if (attributes.getValue(strings[13]) != null) {
				loader.setAttribute(strings[29], attributes.getValue(strings[16]));
			}

			if (attributes.getValue(strings[24]) != null) {
				loader.setAttribute(strings[8], attributes.getValue(strings[12]));
			}
		}

		if (this.section != null) {
			String id = attributes.getValue(strings[26]);
			if (localName.equals(strings[10])) {
				// The id is not used yet; the next element decides whether it names a Group or a
				// Choice.
				if (id != null) {
					pendingValue = id;
				}
				return;
			} else if (localName.equals(strings[11])) {
				if (pendingValue != null) {
					// The new container goes into the open relation if there is one, otherwise
					// straight onto the object.
					Group container = new Group();
					container.setName(pendingValue);
					if (scope != null) {
						scope.addElement(container);
					} else {
						section.addField(container);
					}
					this.group = container;
					pendingValue = null;
				}

				// Each such element adds a fresh layer to the current group, so a group must
				// already be set by this or an earlier element.
				layer = new ResourceGroup();
				group.addChild(layer);
				return;
			} else if (localName.equals("")) {
				if (pendingValue != null) {
					Choice grouping = new Choice();
					grouping.setName(pendingValue);
					if (scope != null) {
						scope.addElement(grouping);
					} else {
						section.addField(grouping);
					}
					this.subgroup = grouping;
					pendingValue = null;
				}

				if (id != null) {
					currentName = id;
				} else {
					// With no id attribute, a fixed name from the table is used instead.
					currentName = strings[14];
				}
				return;
			} else if (localName.equals(strings[31])) {
				scope = new Document2();
				scope.setName(id);
				section.addRelation(scope);
			}

			return;
		} else if (document != null) {

			if (localName.equals(strings[22])) {
				document.addItem(readItem(attributes));
			}

			return;
		}
	}

	private void setCurrentPath(String path) {
		if (!path.equals(currentPath)) {
			currentPath = path;
		}
	}

	/**
	 * Counts by currentPath rather than by the argument; three skipped objects under one key give
	 * that key a count of 3.
	 */
	private void recordPath(String path) {
		Integer previous = counts.get(currentPath);

		int count = (previous == null ? 1 : (previous.intValue() + 1));
		counts.put(currentPath, count);
		log.trace(strings[41] + path);
	}

	private Item readItem(Attributes attributes) {
		// Kept in a field so endElement can set its text when the element closes.
		item = new Item();
		item.setName(attributes.getValue(strings[2]));
		item.setValue(attributes.getValue(strings[4]));
		item.setType(attributes.getValue(strings[3]));
		item.setDefault(attributes.getValue(strings[0]));
		item.setRequired(attributes.getValue(strings[1]));
		item.setDocumentation(attributes.getValue(strings[5]));
		return item;
	}

	private String stripPrefix(String path) {
		if ((prefix != null) && path.contains(prefix)) {
			// Cuts the path at the first '/' after where the prefix occurs. For prefix "B-1",
			// "A-1/B-1/C-2" becomes "A-1/B-1", and a path with no later slash is returned whole.
			int index = path.indexOf('/', path.indexOf(prefix));
			if (index != -1) {
				return path.substring(0, index);
			} else {
				return path;
			}
		} else {
			return path;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qualifiedName) throws SAXException {
		if (currentName != null) {
			Property property = null;
			// Collected text goes to the innermost open container, checked in the order layer,
			// choice, relation, object. Only the choice property is built without a name.
			if (layer != null) {
				property = new Property(currentName, text.toString());
				property.setOwner(section);
				layer.addItem(property);
			} else if (subgroup != null) {
				property = new Property(text.toString());
				property.setOwner(section);

				property.setOwner(subgroup);
				subgroup.addChild(property);

			} else if (scope != null) {
				property = new Property(currentName, text.toString());
				scope.addProperty(property);
			} else if (section != null) {
				property = new Property(currentName, text.toString());
				section.addParam(property);
			}
		}

		if (localName.equals("")) {
			// Outside any group, choice or relation, an object gets a parameter with a null value
			// when none of that name exists.
			if (isTopLevel()) {
				if (section != null) {
					if (section.getParam(currentName) == null) {
						section.addParam(new Property(currentName, null));
					}
				}
			}
			currentName = null;
		} else if (localName.equals(strings[39])) {

			layer = null;

		} else if (localName.equals(strings[40])) {
			// An id that was never used for a Group or Choice becomes an empty Group on the
			// object.
			if (pendingValue != null) {
				if (section != null) {
					if (group == null) {
						if (subgroup == null) {
							addGroup(pendingValue, section);
						}
					}
				}
			}

			subgroup = null;
			group = null;
			pendingValue = null;
		} else if (localName.equals(strings[38])) {

			section = null;

		} else if (localName.equals(strings[34])) {

			scope = null;

		} else if (localName.equals(strings[35])) {

			document = null;

		} else if (localName.equals(strings[36])) {
			loader = null;

		} else if (localName.equals(strings[37])) {
			// Relies on item having been set by readItem for an earlier element.
			item.setText(text.toString());
		}
	}

	@Override
	public void characters(char[] in, int s, int length) {
		// SAX may split one element's text across several calls, so the pieces are appended.
		text.append(in, s, length);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void skippedEntity(String entity) throws SAXException {
	}

	@Override
	public void processingInstruction(String name, String data) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] in, int s, int length) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
		if (filter == null) {
			log.debug(strings[7]);
		} else {
			log.debug(strings[6] + filter.getClass().getName());
		}
	}

	@Override
	public void endDocument() throws SAXException {
		Set<String> keys = counts.keySet();
		// Logs the number of paths with skipped objects, then each path with its count.
		log.error(strings[43] + keys.size());

		for (String key : keys) {
			log.error(strings[44] + (key + strings[42]) + counts.get(key));
		}
	}

	/**
	 * True only when no group, choice or relation is open.
	 */
	private boolean isTopLevel() {
		if ((group == null) && (subgroup == null) && (scope == null)) {
			return true;
		} else {
			return false;
		}
	}

	private void addGroup(String name, ManagedObject target) {
		Group newGroup = new Group();
		newGroup.setName(name);
		target.addField(newGroup);
	}

	/**
	 * Table shared by the whole handler for element names, attribute names and log messages,
	 * looked up by index.
	 */
	private static final String[] strings;
	static {
		String[] values = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", ""
		};
		// each entry is stored XOR-ed with a repeating five-value key
		for (int index = 0; index < values.length; index++) {
			char[] chars = values[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				// The key depends only on position modulo 5; for example, position 7 uses the key
				// for remainder 2.
				switch (position % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 121;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			// Each decoded entry replaces its encoded form in the same slot.
			values[index] = new String(chars).intern();
		}
		strings = values;
	}
}
