/*
 * Keeps a flat list of managed objects, indexes each one by its key and by its type name, and
 * links them into a parent/child hierarchy derived from '/'-separated names. addNode is the
 * central entry point: it registers a node in the list and both maps, finds its parent from the
 * name prefix, and adopts already-registered descendants. The remove methods undo those
 * registrations and unlink the node. Metadata is forwarded to a parent listener when one is set;
 * otherwise it is held and merged locally. Validation visits only nodes without a parent. dispose
 * nulls the collections, so nothing that touches them may run afterwards.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlMetadataDocument;

public class MetadataTree extends BaseNode {
				
	private static final long serialVersionUID = 4464796481638530068L;
	/**
	 * Maps each node's getKey() to the node. findParent reads it through getNodeMap, so a subclass
	 * overriding getNodeMap changes how parents are found.
	 */
	protected Map<String, ManagedObject> nodesByKey;
	/**
	 * A type's list is created with its first node and dropped by unlinkFromGroup once empty, so a
	 * missing entry means no nodes of that type.
	 */
	protected Map<String, List<ManagedObject>> nodesByGroup;
	/**
	 * Every registered node in insertion order, flat regardless of hierarchy; most lookups iterate
	 * a copy of it.
	 */
	private List<ManagedObject> children;
	private Registry options;
	/**
	 * When non-null, metadata storage and lookup are delegated here.
	 */
	private Listener parent;
	private RamlMetadataDocument metadata;
	private static final String[] strings;

	static {
		// string constants are kept encoded and decoded once when the class loads
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	/**
	 * XORs each character with one of five fixed keys chosen by position modulo 5, so index 7 uses
	 * the remainder-2 key. The result is interned, so equal constants share one instance.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public MetadataTree() {
		this(null);
	}
	
	/**
	 * initOptions is protected and runs before the maps exist, so an override may supply another
	 * Registry but must not touch the maps.
	 */
	protected MetadataTree(Listener parent) {
		initOptions();
		nodesByKey = new HashMap<>();
		nodesByGroup = new HashMap<>();
		this.children = new ArrayList<>();
		this.parent = parent;
		this.metadata = null;
	}

	/**
	 * Returns a snapshot, so callers can remove nodes while iterating without a
	 * ConcurrentModificationException on children.
	 */
	public List<ManagedObject> copyChildren() {
		return new ArrayList<>(children);
	}
	
	/**
	 * Returns the live list; changes made through it bypass both maps.
	 */
	public List<ManagedObject> getChildren() {
		return children;
	}
	
	/**
	 * Only the end of a listener chain stores metadata. There, the first document is kept as is,
	 * and later documents have each resource copied into it with putResource under the resource's
	 * name.
	 */
	public void attachMetadata(RamlMetadataDocument metadata) {
		if (parent != null)
			parent.attachMetadata(metadata);
		else {
			if (this.metadata != null) {
				for (MetadataElement2 resource : metadata.getResources())
					this.metadata.putResource(resource.getName(), resource);
			}
			else
				this.metadata = metadata;
		}
	}
	
	/**
	 * A locally held document wins; the parent, which may delegate further up, is asked only when
	 * none is held.
	 */
	public RamlMetadataDocument getMetadata() {
		if (metadata == null && parent != null)
			return parent.getMetadata();
		return metadata;
	}
	
	public void clearMetadata() {
		metadata.reset();
		metadata = null;
	}

	/**
	 * The comparison is strict, so depth 2 returns nodes whose depthOf is 0 or 1.
	 */
	public List<ManagedObject> findChildrenByDepth(int depth) {
		List<ManagedObject> result = new ArrayList<>();
		for (ManagedObject node : copyChildren()) {
			if (depthOf(node.getName()) < depth) {
				result.add(node);
			}
		}
		return result;
	}
	
	/**
	 * Nodes with an empty name or type name are ignored. Each registration step checks for the
	 * node first, so adding the same node twice leaves one entry in the list and its group.
	 */
	public void addNode(final ManagedObject node) {
		if (node == null || node.getName().length() <= 0 || node.getTypeName().length() <= 0)
			return;
		
		final String key = node.getKey();
		
		if (!children.contains(node))
			children.add(node);
		
		// containsValue scans every value. If a different node already holds this key, put
		// replaces it in the map while both nodes stay in children.
		if (!nodesByKey.containsValue(node))
			nodesByKey.put(key, node);
		
		if (nodesByGroup.get(node.getTypeName()) == null) {
			List<ManagedObject> groupContent = new ArrayList<>();
			groupContent.add(node);
			nodesByGroup.put(node.getTypeName(), groupContent);
		}
		else {
			if (!nodesByGroup.get(node.getTypeName()).contains(node))
				nodesByGroup.get(node.getTypeName()).add(node);
		}
		
		// After indexing, the node is hooked into the hierarchy. A found parent adopts it;
		// otherwise, nodes on each shorter path get their caches invalidated.
		node.setContainer(this);
		final ManagedObject parent = findParent(node);
		node.setParent(parent);
		if (parent != null) {
			parent.addChild(node);
		}
		else
			updateAncestors(node);
		// Adopts registered nodes directly below this one, so children added before their parent
		// are still attached.
		for (ManagedObject d : findDescendants(node)) {
			node.addChild(d);
		}
	}

	/**
	 * Each pass trims the last '/' segment and invalidates every node registered under the shorter
	 * path.
	 */
	private void updateAncestors(ManagedObject node) {
		String name = node.getName();
		while (name.contains("")) {
			name = name.substring(0, name.lastIndexOf('/'));
			for (ManagedObject parent : findByPath(name)) {
				parent.invalidateCache();
			}
		}
	}
	
	/**
	 * Tries keys in order: the parent path plus each of two suffix constants, then the bare parent
	 * path. Last, it scans the group named by the text between the last '/' and the last '-' of
	 * the parent path, so "a/b/cell-3" searches group "cell" for an exact name match. If no '-'
	 * follows the last '/', substring throws.
	 */
	protected ManagedObject findParent(ManagedObject node) {
		String name = node.getName();
		if (!name.contains("")) {
			return null;
		}
		
		final String rawName = name.substring(0, name.lastIndexOf('/'));
		final String simpleSingleIndex = rawName + strings[0];
		final String simpleMultiIndex = rawName + strings[1];
		
		ManagedObject parent = this.getNodeMap().get(simpleSingleIndex);
		if (parent == null)
			parent = this.getNodeMap().get(simpleMultiIndex);
		if (parent == null)
			parent = this.getNodeMap().get(rawName);
		if (parent == null) {
			final String type = rawName.substring(rawName.lastIndexOf('/') + 1, rawName
					.lastIndexOf('-'));
			for (ManagedObject parentalCandidate : getChildrenByGroup(type)) {
				if (parentalCandidate.getName().equals(rawName)) {
					parent = parentalCandidate;
					break;
				}
			}
		}
		return parent;
	}
	
	/**
	 * Keeps registered nodes whose names start with this node's name plus a fixed literal and
	 * whose remainder has depthOf below 1.
	 */
	protected List<ManagedObject> findDescendants(final ManagedObject node) {
		ArrayList<ManagedObject> result = new ArrayList<>();
		if ("".equals(node.getNumber())) {
			return result;
		}
		final String prefix = node.getName() + "";
		copyChildren().stream().forEach(candidate -> {
			String candidateName = candidate.getName();
			if (candidateName.startsWith(prefix)) {
				final int relativeDepth = depthOf(candidateName.substring(prefix.length()));
				if (relativeDepth < 1) 
					result.add(candidate);
			}
		});
		return result;
	}
	
	/**
	 * Registers the node's children up to depth 1 recursively before the node itself, so subtrees
	 * are added bottom-up. When the node ends up without a parent, the entire children list is
	 * reversed, including nodes registered earlier.
	 */
	public void addNodeTree(ManagedObject node) {
		if (node == null || node.getName().length() <= 0 || node.getTypeName().length() <= 0)
			return;
		
		for (ManagedObject child : node.getChildrenToDepth(1)) {
			addNodeTree(child);
		}
		
		addNode(node);
		if (node.getParent() == null)
			Collections.reverse(children);
	}
	
	public void removeNodesMatching(String type, String index) {
		String key;
		if (index != null)
			key = type + "" + index;
		else
			key = type;
		for (ManagedObject child : copyChildren()) {
			if (type.equals(child.getName()) && child.getIndex() != null && child.getIndex().equals(index)) {
				nodesByKey.remove(key);
				children.remove(child);
				unlinkFromGroup(child);
				child.unlink();
			}
		}
	}
	
	public void removeNode(ManagedObject target) {
		nodesByKey.remove(target.getKey());		
		children.remove(target);
		unlinkFromGroup(target);
		target.unlink();
	}
	
	/**
	 * The parameter shadows the field; this.children is the tree's own list.
	 */
	public void removeAll(Collection<ManagedObject> children) {
		for (ManagedObject child : children) {
			this.children.remove(child);
			nodesByKey.remove(child.getKey());
			unlinkFromGroup(child);
			child.unlink();
		}
	}
	
	/**
	 * Removes every node whose key starts with the prefix and detaches it from its parent, then
	 * removes the node stored under type, or else the first matching key found. Keys are collected
	 * in goners and removed after the loop, because removing through keySet while iterating would
	 * throw ConcurrentModificationException.
	 */
	public void removeSubtree(String type) {
		final String prefix = type + "";
		Set<String> keys = nodesByKey.keySet();
		List<String> goners = new ArrayList<String>();
		ManagedObject target = null;
		String targetKey = type;
		if (target == null && nodesByKey.get(type) != null)
			target = nodesByKey.get(type);
		for (String key : keys) {
			if (target == null) {
				if (key.startsWith(type + "")) {
					target = nodesByKey.get(key);
					targetKey = key;
				}
			}
			if (key.startsWith(prefix)) {
				final ManagedObject child = nodesByKey.get(key);
				children.remove(child);
				unlinkFromGroup(child);
				goners.add(key);
				if (child.getParent() != null) {
					child.getParent().removeChild(child);
					child.setParent(null);
				}
			}
		}
		for (String goner : goners) {
			nodesByKey.remove(goner);
		}
		// target may still be null here; unlinkFromGroup returns early on null, and
		// children.remove(null) removes nothing.
		nodesByKey.remove(targetKey);
		unlinkFromGroup(target);
		children.remove(target);
		if (target != null)
			target.unlink();
	}
	
	/**
	 * Builds the key as type, a fixed literal, then index, matching the form removeNodesMatching
	 * removes.
	 */
	public ManagedObject getNodeByKey(String key, String index) {
		if (index != null)
			return nodesByKey.get(key + "" + index);
		else
			return nodesByKey.get(key);
	}
	
	/**
	 * A node matches when its name equals path and its index equals the second argument; nodes
	 * with a null index are skipped.
	 */
	public List<ManagedObject> findByPathAndType(String path, String type) {
		List<ManagedObject> result = new ArrayList<>();
		for (ManagedObject child : copyChildren()) {
			if (!path.equals(child.getName()))
				continue;
			if (child.getIndex() != null && type.equals(child.getIndex())) {
				result.add(child);
			}
		}
		return result;
	}
	
	public List<ManagedObject> findByPath(String path) {
		List<ManagedObject> result = new ArrayList<>();
		for (ManagedObject child : copyChildren()) {
			if (child.getName().equals(path))
				result.add(child);
		}
		return result;
	}
	
	/**
	 * Returns the first node of the group, in group order, whose number equals the argument, or
	 * null if none does. number must be non-null.
	 */
	public ManagedObject findChildByName(String type, String number) {
		List<ManagedObject> nextTier = getChildrenByGroup(type);
		for (int i = 0; i < nextTier.size(); ++i) {
			ManagedObject subChild = nextTier.get(i);
			if (number.equals(subChild.getNumber()))
				return subChild;
		}
		return null;
	}
	
	public List<ManagedObject> findChildrenByName(String type, String number) {
		List<ManagedObject> nextTier = getChildrenByGroup(type);
		List<ManagedObject> result = new ArrayList<>();
		for (int i = 0; i < nextTier.size(); ++i) {
			ManagedObject subChild = nextTier.get(i);
			if (number.equals(subChild.getNumber()))
				result.add(subChild);
		}
		return result;
	}
	
	/**
	 * Returns the live group list when present; otherwise a fresh empty list, whose changes do not
	 * reach the tree.
	 */
	public List<ManagedObject> getChildrenByGroup(String type) {
		List<ManagedObject> result = nodesByGroup.get(type);
		if (result == null)
			result = new ArrayList<>();
		return result;
	}
	
	/**
	 * index must be non-null, since equals is called on it.
	 */
	public List<ManagedObject> getChildrenByType(String type, String index) {
		List<ManagedObject> result = new ArrayList<>();
		for (ManagedObject child : getChildrenByGroup(type)) {
			if (child.getIndex() != null && index.equals(child.getIndex())) {
				result.add(child);
			}
		}
		return result;
	}

	public Registry getOptions() {
		return this.options;
	}

	protected void initOptions() {
		this.options = new Registry();
	}
	
	public void setOptions(Registry options) {
		this.options = options;
	}
	
	public Map<String, ManagedObject> getNodeMap() {
		return nodesByKey;
	}
	
	/**
	 * Disposes the options and every node before clearing and nulling the collections; the base
	 * class is disposed last.
	 */
	@Override
	public void dispose() {
		options.dispose();
		for (ManagedObject child : copyChildren()) {
			child.dispose();
		}
		nodesByKey.clear();
		nodesByKey = null;
		nodesByGroup.clear();
		nodesByGroup = null;
		children.clear();
		children = null;
		options = null;
		super.dispose();
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(strings[14]);
		buffer.append(super.toString());
		buffer.append(getOptions().toString());
		return buffer.toString();
	}
	
	/**
	 * Appends two constants around the base description, the options XML and each node's own
	 * description in list order.
	 */
	@Override
	public String describe() {
		StringBuilder result = new StringBuilder();
		result.append(strings[8]);
		result.append(super.describe());
		result.append("");
		result.append(getOptions().toXml());
		for (ManagedObject child : copyChildren()) {
			result.append(child.describe());
		}
		result.append(strings[7]);
		return result.toString();
	}

	public Listener getParent() {
		return parent;
	}

	public void setParent(Listener parent) {
		this.parent = parent;
	}

	/**
	 * With no reachable metadata, it reports the not-found error and stops. Otherwise it validates
	 * each root node and reports the failure error if there is none, which includes an empty tree.
	 */
	public void accept(ValidationContext context) {
		if (getMetadata() == null) {
			context.addError(createNotFoundError());
			return;
		}
		boolean found = false;
		for (ManagedObject child : copyChildren()) {
			if (child.getParent() != null)
				continue;
			found = true;
			child.validate(context);
		}
		if (!found) {
			context.addError(createFailureError());
		}
	}

	/**
	 * Takes the code and bundle keys from the constant table, localizes summary and description
	 * from this class's bundle, and logs the message before returning it.
	 */
	private ValidationError createNotFoundError() {
		LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(getClass());
		ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
		error.setContext("");
		error.setCode(strings[12]);
		error.setLocation(translate(strings[9]));
		error.setSummary(bundle.getString(strings[10]));
		error.setDescription(bundle.getString(strings[13]));
		Logger.getLogger(getClass()).error(strings[11] + error.toMessage());
		return error;
	}

	private ValidationError createFailureError() {
		LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(getClass());
		ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
		error.setContext("");
		error.setCode(strings[2]);
		error.setLocation(translate(strings[3]));
		error.setSummary(bundle.getString(strings[6]));
		error.setDescription(bundle.getString(strings[5]));
		Logger.getLogger(getClass()).error(strings[4] + error.toMessage());
		return error;
	}
	
	/**
	 * Does nothing for null or an ungrouped type, and drops a group once it is empty.
	 */
	private void unlinkFromGroup(ManagedObject child) {
		if (child == null)
			return;
		List<ManagedObject> group = nodesByGroup.get(child.getTypeName());
		if (group == null)
			return;
		group.remove(child);
		if (group.isEmpty())
			nodesByGroup.remove(child.getTypeName());
	}

	/**
	 * Unlike dispose, this keeps the collections and options, so the tree can be filled again.
	 */
	@Override
	public void clear() {
		for (ManagedObject child : copyChildren())
			child.dispose();
		nodesByKey.clear();
		nodesByGroup.clear();
		children.clear();
		super.clear();
	}
}
