/*
 * Models one managed object in a tree of named nodes held by a MetadataTree container. It stores
 * fields, relations and parameters, each in a name-keyed map paired with an insertion-ordered
 * list, and links to parent and child objects. Names are hierarchical paths, so child lookups
 * match container nodes whose names start with this object's name, and the container's node map is
 * keyed by getKey(), which setIdentifier and setLabel keep current. findChildren results are
 * cached per group and cleared up the parent chain; findParams results are cached and cleared on
 * any change to fields, parameters or children.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlMetadataDocument;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

public class ManagedObject extends BaseNode implements Comparable<ManagedObject>, Serializable  {
	
	private static final long serialVersionUID = 6949303487902149025L;

	/**
	 * Paired with fieldList: the map answers lookups by name and the list keeps insertion order;
	 * addField and removeField update both so they hold the same elements.
	 */
	private Map<String, Element<?>> fieldMap;
	private Map<String, Document2> relationMap;
	private Map<String, Property> paramMap;
	private ArrayList<Element<?>> fieldList;
	private ArrayList<Document2> relationList;
	private ArrayList<Property> paramList;
	private List<ManagedObject> children;
	/**
	 * findChildren results keyed by group, valid only until invalidateCache runs on this object or
	 * on a descendant.
	 */
	private Map<String, List<ManagedObject>> childQueryCache;
	private ManagedObject parent;
	private MetadataTree container;
	/**
	 * Derived from the name and type name in setIdentifier; validate and compareTo read it, and
	 * findParams uses it as the value of a synthesized key parameter.
	 */
	private String number = "";

	private transient LocaleNode translator;
	private String path;
	private MetadataElement2 metadata;
	private String typeName;
	/**
	 * findParams results keyed by type, field, parameter and scope; an immutable empty map when
	 * caching is off.
	 */
	private Map<String, List<Property>> queryCache;
	private boolean cacheEnabled;
	
	/**
	 * Type and identifier are set before the container is assigned, so setIdentifier skips its
	 * node-map refresh; the container receives the node only once its name and type are in place.
	 */
	public ManagedObject(String name, String type, MetadataTree container) {
		this();
		setTypeName(type);
		setIdentifier(name);
		this.container = container;
		if(this.container != null) {
			this.container.addNode(this);
		}
	}
	
	public ManagedObject(String name, String type, String label, MetadataTree container) {
		this();
		setTypeName(type);
		setIdentifier(name);
		setLabel(label);
		this.container = container;
		if(this.container != null) {
			this.container.addNode(this);
		}
	}
	
	/**
	 * Parameter order differs from the other constructors: type comes first and key becomes the
	 * name; the index is set after the node is registered.
	 */
	public ManagedObject(final String type, final String key, final String label, final String index, final MetadataTree container) {
		this(key, type, label, container);
		setIndex(index);
	}
	
	/**
	 * Called by setIdentifier to derive number from the new name and the type name.
	 */
	public static String removeSubstring(String source, String subString) {
		if (source.indexOf("") == -1) {
			return source.replaceFirst(subString + "", "");
		} else {
			int index = source.lastIndexOf("");
			String newString = source.substring(index);
			return newString.replaceFirst("" + subString + "", "");
		}
	}
	
	void setContainer(MetadataTree tree) {
		container = tree;
	}
	
	/**
	 * Return field from bean by name.
	 * 
	 * @param name - field name.
	 * 
	 * @return field from bean by name.
	 */
	public Element<?> getField(String name) {
		return fieldMap.get(name);
	}

	/**
	 * Return relation from bean by name.
	 * 
	 * @param name - relation name.
	 * 
	 * @return relation from bean by name.
	 */
	public Document2 getRelation(String name) {
		return relationMap.get(name);
	}

	/**
	 * Return parameter from bean by name.
	 * 
	 * @param name - parameter name.
	 * 
	 * @return parameter from bean by name.
	 */
	public Property getParam(String name) {
		return paramMap.get(name);
	}

	/**
	 * Add field to bean.
	 * 
	 * @param field - field.
	 */
	public void addField(Element<?> field) {
		// Fields with an empty name are ignored, and a null field is skipped before getName() is
		// called.
		if (field != null && field.getName().length() > 0) {
			field.setOwner(this);
			if (!fieldMap.containsKey(field.getName())) {
				fieldList.add(field);
			} else {
				// Replacing an existing name keeps the field at its original list position instead
				// of appending a duplicate.
				for(int j = 0; j < fieldList.size(); j++) {
					if(fieldList.get(j).getName().equals(field.getName())) {
						fieldList.set(j, field);
					}
				}
			}
			fieldMap.put(field.getName(), field);
		}
		// Runs even when the field was rejected, so the call always drops cached findParams
		// results.
		queryCache.clear();
	}

	/**
	 * Add relation to bean.
	 * 
	 * @param relation - relation.
	 */
	public void addRelation(Document2 relation) {
		// Unlike addField, relations get no owner, and adding one leaves queryCache untouched.
		if (relation != null && relation.getName().length() > 0) {
			if (!relationMap.containsKey(relation.getName())) {
				relationList.add(relation);
			} else {
				for(int j = 0; j < relationList.size(); j++) {
					if(relationList.get(j).getName().equals(relation.getName())) {
						relationList.set(j, relation);
					}
				}
			}
			relationMap.put(relation.getName(), relation);
		}
	}
	
	/**
	 * Remove field from bean.
	 * 
	 * @param name - field name.
	 */
	public void removeField(String name) {
		// The list entry is found through the map; for an unknown name remove(null) matches
		// nothing and both steps are no-ops.
		fieldList.remove(fieldMap.get(name));
		fieldMap.remove(name);
		queryCache.clear();
	}

	/**
	 * Remove relation from bean.
	 * 
	 * @param name - relation name.
	 */
	public void removeRelation(String name) {
		relationList.remove(relationMap.get(name));
		relationMap.remove(name);
	}
	
	/**
	 * Add parameter to bean.
	 * 
	 * @param param - parameter.
	 */
	public void addParam(Property param) {
		// Parameters are not checked for an empty name; both owner and source are set to this
		// object.
		if (param != null) {
			param.setOwner(this);
			if (!paramMap.containsKey(param.getName())) {
				paramList.add(param);
			} else {
				for(int j = 0; j < paramList.size(); j++) {
					if(paramList.get(j).getName().equals(param.getName())) {
						paramList.set(j, param);
					}
				}
			}
			
			param.setSource(this);
			paramMap.put(param.getName(), param);
			queryCache.clear();
		}
	}
	
	/**
	 * Remove parameter from bean.
	 * 
	 * @param name - parameter name.
	 */
	public void removeParam(String name) {
		paramList.remove(paramMap.get(name));
		paramMap.remove(name);
		queryCache.clear();
	}
	
	/**
	 * Removes all of the parameters.
	 */
	public void clearParams() {
		paramList.clear();
		paramMap.clear();
		queryCache.clear();
	}
	
	public void clearFields() {
		fieldList.clear();
		fieldMap.clear();
		queryCache.clear();
	}
	
	public List<ManagedObject> findChildren(String module) {
		if (container == null) {
			return null;
		}
		
		// The cached list instance itself is returned, so every caller for the same group shares
		// one list until the cache is cleared.
		List<ManagedObject> children = childQueryCache.get(module);
		
		if (children != null) {
			return children;
		}

		children = new ArrayList<ManagedObject>();
		String childPathPrefix = getName().concat("");
		// Scans every container node of the group and keeps those whose name begins with this
		// object's name plus the separator, so deeper descendants match too, not only direct
		// children.
		for (ManagedObject node : container.getChildrenByGroup(module)) {
			if (node.getName().startsWith(childPathPrefix)) {
				children.add(node);
			}
		}
		
		childQueryCache.put(module, children);
		
		return children;
	}

	public void addChild(ManagedObject child) {
		// Duplicate adds are ignored, but the caches here and in every ancestor are still cleared.
		if (!children.contains(child)) {
			children.add(child);
		}
		invalidateCache();
		if (childQueryCache != null) {
			childQueryCache.clear();
		}
		queryCache.clear();
	}
    
	public void attachChild(ManagedObject child) {
		if (container == null) {
			return;
		}
		
		// Runs before the duplicate check, so even a repeated attach clears cached child queries.
		invalidateCache();
		
		if (children.contains(child)) {
			return;
		}

		if (!"".equals(child.getName()) && !"".equals(child.getTypeName())) {
			boolean isRoot = child.getName().contains("");
			
			// The child is renamed to a path under this object's name before registration, so
			// later prefix searches find it.
			String nodePath = getName().concat("").concat(child.getName());
			
			child.setIdentifier(nodePath);
			
			// Children that meet the isRoot test are registered with the container but not added
			// to this object's children list.
			if (!isRoot) {
				children.add(child);
			}
			container.addNode(child);
		}
		queryCache.clear();
	}

	public ManagedObject findManagedObject(String tagName, String value) {
		if (container != null) {
			return container.getNodeByKey(tagName, value);
		}
		
		return null;
	}

	public List<ManagedObject> findManagedObjects(String path, String typeName) {
		if (container != null) {
			return container.findByPathAndType(path, typeName);
		}
		
		return null;
	}

	/**
	 * Unlike most lookups here, a missing container yields an empty list, not null; otherwise the
	 * result is a new list holding the group's nodes.
	 */
	public List<ManagedObject> findAllChildren(String group) {
		if (container != null) {
			List<ManagedObject> nodes = container.getChildrenByGroup(group);
			List<ManagedObject> result = new ArrayList<>(nodes.size());
			for (int index = 0; index < nodes.size(); index++) {
				result.add(nodes.get(index));
			}
			return result;
		}
		
		return new ArrayList<>(0);
	}

	/**
	 * Returns all descendants of this object.
	 */
    public List<ManagedObject> getAllChildren() {
		// Descendants are gathered recursively, each child's subtree first and the direct children
		// last; children [A, B] where A has [A1] give [A1, A, B].
		if (container == null) {
			return null;
		}
		
		List<ManagedObject> list = new ArrayList<>();
		for (ManagedObject node : children) {
			list.addAll(node.getAllChildren());
		}
		
		list.addAll(children);
		
		return list;
	}

	/**
	 * Returns set of all ManagedObjects that have the same "tree" location for given
	 * container.
	 */
	public List<ManagedObject> listByPrefix() {
		if (container == null) {
			return null;
		}

		List<ManagedObject> list = new ArrayList<>();
		// Matches against a copy of all container nodes rather than the children list, so any node
		// named under this path counts.
		String childPathPrefix = getName().concat("");
		for (ManagedObject node : container.copyChildren()) {
			if (node.getName().startsWith(childPathPrefix)) {
				list.add(node);
			}
		}

		return list;
	}

	/**
	 * Returns the children of this object down to the given depth.
	 */
	public List<ManagedObject> getChildrenToDepth(int deep) {
		if (container == null) {
			return null;
		}

		List<ManagedObject> list = new ArrayList<>();

		// Direct children are always included, so any depth of 1 or less returns just them;
		// children [A, B] with A having [A1] and depth 2 give [A, B, A1].
		list.addAll(children);

		if (deep > 1) {
			for (ManagedObject mo : children) {
				list.addAll(mo.getChildrenToDepth(deep - 1));
			}
		}
		
		return list;
	}
	
	public MetadataTree getContainer() {
		return container;
	}

	public ManagedObject getParent() {
		if (container == null) {
			return null;
		}
		
		// The parent is resolved once through the container and memoized; setParent(null) clears
		// it so the next call resolves it again.
		if(parent != null) {
			return parent;
		}
		
		parent = container.findParent(this);		
				
		return parent;
	}
	
	public void detach() {
		if (container == null) {
			return;
		}
		
		// Every descendant leaves the container, but this object itself stays registered.
		container.removeAll(getAllChildren());

		children.clear();

		invalidateCache();
		
		queryCache.clear();		
	}

	/**
	 * Returns a list of fields.
	 * 
	 * @return list of fields.
	 */
	public List<Element<?>> getFieldList() {
		// A shallow copy: callers may reorder or trim it without touching this object, while the
		// elements are shared.
		return (ArrayList<Element<?>>)fieldList.clone();
	}

	/**
	 * Returns a list of fields.
	 * 
	 * @return list of fields.
	 */
	public List<Element<?>> getFieldsView() {
		// The live list; changing it bypasses fieldMap and queryCache, which then no longer match.
		return fieldList;
	}

	/**
	 * Returns a list of relations.
	 * 
	 * @return list of relations.
	 */
	public List<Document2> getRelations() {
		return (ArrayList<Document2>)relationList.clone();
	}

	/**
	 * Returns a list of parameters.
	 * 
	 * @return list of parameters.
	 */
	public List<Property> getParams() {
		return (ArrayList<Property>)paramList.clone();
	}

	/**
	 * Returns a list of parameters.
	 * 
	 * @return list of parameters.
	 */
	public List<Property> getParamsView() {
		return paramList;
	}

	/**
	 * Returns a list of sorted parameters.
	 * 
	 * @return list of sorted parameters.
	 */
	public List<Property> getSortedParams() {
		List<Property> list = getParams();
		Collections.sort(list);
		return list;
	}

	/**
	 * Returns a list of sorted fields.
	 * 
	 * @return list of sorted fields.
	 */
	public List<Element<?>> getSortedFields() {
		List<Element<?>> list = getFieldList();
		list.sort(null);
		return list;
	}
	
	/** {@inheritDoc} */
	@Override
	public void dispose() {
		// Fields and relations are disposed while the lists still exist; after the maps and lists
		// are nulled, any accessor such as getField throws NullPointerException.
		for(Element<?> field : fieldList) {
			field.dispose();
		}
		
		for(Document2 relation : relationList) {
			relation.dispose();
		}
		
		fieldMap.clear();
		
		fieldMap = null;
		
		relationMap.clear();
	
		relationMap = null;
		
		paramMap.clear();
		
		paramMap = null;
		
		fieldList.clear();
		
		fieldList = null;
		
		paramList.clear();
		
		paramList = null;
		
		relationList.clear();
		
		relationList = null;
		
		children.clear();
		
		invalidateCache();
		
		super.dispose();
	}
		
	public String getName() {
		// Mirrors the attribute handled in setAttribute; it changes only when that attribute is
		// written.
		return path;
	}

	public String getIndex() {
		return getAttribute(STRINGS[5]);
	}
	
	public String getTypeName() {
		// Read from the attributes on first use and kept afterwards.
		if(typeName == null) {
			typeName = getAttribute(STRINGS[19]);
		}
		return typeName;
	}
	
	public String getKey() {
		// With an index the key is the name, separator and index; without one it is the name
		// alone.
		return null != getIndex() ? getName() + "" + getIndex() : getName();
	}
	
	public String getLabel() {
		return getAttribute(STRINGS[17]);
	}

	public void setIdentifier(final String name) {
		if (name != null) {
			boolean refresh = false;
			// The node map is keyed by getKey(), which depends on the name, so the old entry is
			// removed before the change and put back under the new key afterwards.
			if (container != null && container.getNodeMap().containsKey(getKey())) {
				container.getNodeMap().remove(getKey());
				refresh = true;
			}
			setAttribute(STRINGS[18], name);
			// The key parameter is synthesized from number in findParams, so cached queries for it
			// are dropped here; a null fieldKey matches keys that findParams built with a null
			// field name.
			number = removeSubstring(name, getTypeName());
			MetadataElement2 metadata = getMetadata();
			if (metadata != null) {
				RamlProperty keyProperty = metadata.getKeyProperty();
				if (keyProperty != null) {
					clearCacheEntries(null, keyProperty.getName());
				}
			}
			if (refresh) {
				container.getNodeMap().put(getKey(), this);
			}
		}
	}
	
	@Override
	public void setAttribute(String name, String value) {
		// Keeps path in step with the attribute so getName() avoids an attribute lookup.
		if(STRINGS[1].equals(name)) {
			path = value;
		}
		super.setAttribute(name, value);
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setLabel(String label) {
		if (label != null && !label.equals(getAttribute(STRINGS[16]))) {
			boolean refresh = false;
			// Same remove-then-put sequence as setIdentifier, so the container entry is stored
			// under getKey() as it stands after the update.
			if (container != null && container.getNodeMap().containsKey(getKey())) {
				container.getNodeMap().remove(getKey());
				refresh = true;
			}
			setAttribute(STRINGS[15], label);
			if (refresh) {
				container.getNodeMap().put(getKey(), this);
			}
		}
	}
	
	public void setTypeName(String typename) {
		if (typename != null) {
			setAttribute(STRINGS[0], typename);
			typeName = typename;
		}
	}
	
	public void setIndex(String index) {
		if(index != null) {
			setAttribute(STRINGS[6], index);
		}
	}

	public MetadataElement2 getMetadata() {
		// A null result is not cached, so the lookup is retried later, for example once the
		// container and its metadata are present.
		if (metadata == null) {
			metadata = findMetadata(getTypeName());
		}
		return metadata;
	}
	
	public MetadataElement2 findMetadata(final String memoTypeName) {
		if (container == null) {
			return null;
		}
		
		RamlMetadataDocument ramlMeta = container.getMetadata();
		if (ramlMeta == null) {
			return null;
		}
		
		return ramlMeta.getResource(memoTypeName);
	}

	public boolean registerMetadata(RamlMetadataDocument ramlDocument) {
		// Without a container there is nowhere to attach metadata, reported by returning false.
		if (container == null) {
			return false;
		}
		container.attachMetadata(ramlDocument);
		return true;
	}
	
	@Override
	public String toString() {		
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(STRINGS[12]);
		stringBuilder.append(STRINGS[10]);
		stringBuilder.append(super.toString());
		stringBuilder.append(STRINGS[11]);
		
		// Each parameter is written on its own line behind a prefix, then the fields follow after
		// a separator, one per line.
		for (Property parameter : getParams()) {
			stringBuilder.append(new StringBuilder(STRINGS[8]).append(parameter.toString()).append("\n").toString());
		}
		
		stringBuilder.append(STRINGS[9]);
		
		for (Element<?> field : getFieldList()) {
			stringBuilder.append(new StringBuilder().append(field.toString()).append("\n").toString());
		}
		
		return stringBuilder.toString();
	}
	
	@Override
	public String describe() {
		
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(STRINGS[3]);
		stringBuilder.append(super.describe());
		stringBuilder.append("");
		
		// Parameters, then fields, then relations, each as its own XML fragment between the
		// opening and closing strings.
		for (Property parameter : getParams()) {
			stringBuilder.append(parameter.toXml());
		}
		
		for (Element<?> field : getFieldList()) {
			stringBuilder.append(field.toXml());
		}
		
		for (Document2 relation : getRelations()) {
			stringBuilder.append(relation.toXml());
		}
	
		stringBuilder.append(STRINGS[4]);
		
		return stringBuilder.toString();
	}

	public void validate(ValidationContext context) {
		MetadataElement2 metaManagedObject = getMetadata();
		
		// Objects without type metadata are skipped along with their whole subtree.
		if (metaManagedObject == null) {
			return;
		}

		context.setManagedObject(this);
		
		metaManagedObject.validate(context, this);

		// Clears the element the metadata check was working on before the children are visited.
		context.setCurrentElement(null);
		
		List<String> names = new ArrayList<>();
		// Each direct child is validated recursively; among children with a non-empty number,
		// every repeat of an already seen name is an error, so names [X, X, X] give two errors and
		// the first X none.
		for (ManagedObject node : getChildrenToDepth(1)) {
			node.validate(context);
			
			if(!node.getNumber().isEmpty()) {
				if (names.contains(node.getName())) {
					ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
					error.setPropertyName(node.getMetadata().getKeyProperty().getName());
					error.setPath(node.getName());
					error.setLabel(node.getLabel());
					// translator is transient and restored in readObject, so messages still
					// resolve after deserialization.
					error.setMessage(translator.getString(STRINGS[14]));
					error.setDescription(translator.getString(STRINGS[13]));
					error.setManagedObject(node);
					context.getErrors().add(error);
				}
			}
			names.add(node.getName());
		}
	}
	
	//Used for ManagedObject sorting by type and number
	@Override
	public int compareTo(ManagedObject arg) {
		// Within one type, numbers compare numerically and an empty number counts as
		// Integer.MAX_VALUE, so "3" sorts before "". A non-numeric number throws, which is caught,
		// and the type-name comparison below then returns 0.
		if(this.getTypeName().equals(arg.getTypeName())) {
			try {
				Integer nodeNumber = "".equals(this.getNumber()) ? Integer.MAX_VALUE : Integer.parseInt(this.getNumber());
				Integer argNumber = "".equals(arg.getNumber()) ? Integer.MAX_VALUE : Integer.parseInt(arg.getNumber());
				return nodeNumber.compareTo(argNumber);
			}
			catch(Exception e) {
				//Ignore
			}
		}
		return this.getTypeName().compareTo(arg.getTypeName());
	}
	
	public void setParent(ManagedObject parent) {
		// addChild on the new parent ignores duplicates, so calling this twice with the same
		// parent is harmless; a null parent only clears the link.
		this.parent = parent;
		if (this.parent != null) {
			this.parent.addChild(this);
			queryCache.clear();
		}
	}
	
	public void addChildren(List<ManagedObject> children) {
		// Each child is renamed under this object's path and registered through attachChild.
		for (ManagedObject kid : children) {
			attachChild(kid);
		}
		invalidateCache();
		queryCache.clear();
	}

	public void removeChild(ManagedObject child) {
		children.remove(child);
		invalidateCache();
	}
	
	protected void unlink() {
		if (getParent() != null) {
			// Caches are cleared while the parent link still exists, so every ancestor is reached
			// before setParent(null) cuts the chain.
			invalidateCache();
			getParent().removeChild(this);
			setParent(null);
		}
		queryCache.clear();		
	}
	
	protected void invalidateCache() {
		// Walks up through getParent, so ancestors whose findChildren prefix scans may include
		// this subtree are cleared too.
		if (getParent() != null) {
			getParent().invalidateCache();
		}
		childQueryCache.clear();
	}
	
	public List<ManagedObject> findByScope(final String name, final Checks.Scope scope) {
		if (Checks.Scope.WHOLE_RAML.equals(scope)) {
			return findAllChildren(name);
		}
		if (Checks.Scope.SINGLE_MO.equals(scope)) {
			// SINGLE_MO returns this object alone when its metadata name equals the requested
			// type, and otherwise the cached findChildren list for that type.
			if (getMetadata().getName().equals(name)) {
				List<ManagedObject> single = new ArrayList<>(1);
				single.add(this);
				return single;
			}
			return findChildren(name);
		}
		if (Checks.Scope.CURRENT_MO.equals(scope)) {
			List<ManagedObject> single = new ArrayList<>(1);
			single.add(this);
			return single;
		}
		return new ArrayList<>(0);
	}
	
	public List<Property> findParams(final String memoType, final String fieldName, final String paramName, final Checks.Scope scope) {
		// String.valueOf and StringBuilder.append write null as "null", so null arguments still
		// give a distinct key that clearCacheEntries can rebuild.
		String key = new StringBuilder(String.valueOf(memoType)).append("").append(fieldName).append("").append(paramName).append("").append(scope).toString();
		if (cacheEnabled) {
			List<Property> result = queryCache.get(key);
			// A cache hit returns the stored list itself, shared by every caller with the same
			// arguments.
			if (result != null) {
				return result;
			}
		}
		List<Property> result = new ArrayList<>();
		try {
			for (ManagedObject mo : findByScope(memoType, scope)) {
				// With no field name the search tries a direct parameter, then the key property,
				// then matching items in Group fields and all children of a Choice field with the
				// parameter's name.
				if (fieldName == null || "".equals(fieldName.trim())) {
					Property param = mo.getParam(paramName);
					if (param != null) {
						result.add(param);
					} else if (mo.getMetadata().getKeyProperty().getName().equals(paramName)) {
						// The key property is not stored as a parameter, so a Property is built
						// from this object's number for each query.
						param = new Property(paramName, mo.getNumber(), mo);
						param.setOwner(mo);
						result.add(param);
					} else {
						for (Element<?> field : mo.getFieldList()) {
							if (field instanceof Group) {
								for (Object group : field.getChildren()) {
									for (Property p : ((ResourceGroup) group).getItems()) {
										if (p.getName().equals(paramName)) {
											result.add(p);
										}
									}
								}
							} else if (field instanceof Choice) {
								if (field.getName().equals(paramName)) {
									for (Property p : ((Choice) field).getChildren()) {
										result.add(p);
									}
								}
							}
						}
					}
				} else {
					// With a field name only that field is searched: matching children of a
					// Choice, or the named item of each group in a Group.
					Element<?> field = mo.getField(fieldName);
					if (field != null) {
						if (field instanceof Choice) {
							for (Property p : ((Choice) field).getChildren()) {
								if (p.getName().equals(paramName)) {
									result.add(p);
								}
							}
						} else if (field instanceof Group) {
							for (Object group : field.getChildren()) {
								Property param = ((ResourceGroup) group).getItem(paramName);
								if (param != null) {
									result.add(param);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and the partial result is returned and, with caching on,
			// stored like a full one.
			Logger.getLogger(getClass()).error(STRINGS[7], e);
		}
		if (cacheEnabled) {
			queryCache.put(key, result);
		}
		return result;
	}

	public void clearCacheEntries(final String fieldKey, final String paramName) {
		String prefix = getTypeName();
		// Removes the entry for every scope, since findParams keys include the scope.
		for (Checks.Scope scope : Checks.Scope.values()) {
			String key = new StringBuilder(String.valueOf(prefix)).append("").append(fieldKey).append("").append(paramName).append("").append(scope).toString();
			queryCache.remove(key);
		}
	}

	public Map<String, Element<?>> getFieldMap() {
		return fieldMap;
	}

	public Map<String, Property> getParamMap() {
		return paramMap;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// translator is transient, so it is fetched again after default deserialization restores
		// the other fields.
		translator = MessageBundleFactory.getInstance().getBundle(getClass());
	}

	/**
	 * Creates an empty instance; the query cache is only kept when the setting enables it.
	 */
	private ManagedObject( ) {
		fieldMap = new HashMap<>();
		paramMap = new HashMap<>();
		fieldList = new ArrayList<>();
		paramList = new ArrayList<>();
		relationMap = new HashMap<>();
		relationList = new ArrayList<>();
		translator = MessageBundleFactory.getInstance().getBundle(getClass());

		children = new ArrayList<>();
		childQueryCache = new HashMap<>();
		
		// The setting is read from the runtime once per object; a missing or non-Boolean value
		// leaves caching off.
		Object object = com.nokia.em.poseidon.PoseidonRuntime.getInstance().lookup(STRINGS[2]);
		if(object instanceof Boolean) {
			cacheEnabled = (Boolean)object;
		}
		
		if(cacheEnabled) {
			queryCache = new HashMap<>();
		} else {
			// With caching off, clear and remove on this empty map do nothing, and findParams only
			// calls put when caching is on.
			queryCache = Collections.emptyMap();
		}
	}

	/**
	 * Attribute names, message keys, the log message and text fragments used throughout this
	 * class, built once when the class loads.
	 */
	private static final String[] STRINGS;
	static
	{
		// Each character is XORed with a repeating five-value key.
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		final String[] table = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key depends only on the character's position within its string, repeating
				// every five characters.
				switch (pos % 5) {
					case 0: {
						key = 61;
						break;
					}
					case 1: {
						key = 120;
						break;
					}
					case 2: {
						key = 30;
						break;
					}
					case 3: {
						key = 21;
						break;
					}
					default: {
						key = 73;
						break;
					}
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			// Interning makes entries with equal content share one String instance.
			table[index] = new String(chars).intern();
		}
		STRINGS = table;
	}
	
}
