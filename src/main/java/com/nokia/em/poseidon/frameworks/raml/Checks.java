package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

import com.nokia.em.poseidon.frameworks.raml.metadata.Facet;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlMetadataDocument;

/**
 * Look-ups the rules make in a tree of managed objects.
 */
public final class Checks {
	/** How far a look-up reaches from the object it starts at. */
	public enum Scope {
		WHOLE_RAML, SINGLE_MO, CURRENT_MO
	}

	private Checks() {
	}

	/** The object itself when of the type, else its nearest ancestor of the type, else the first object of the type. */
	public static ManagedObject findManagedObject(ManagedObject mo, String type) {
		// A null object or null type gives the object back unchanged, as does an exact type match.
		if (mo == null || type == null || type.equals(mo.getTypeName())) {
			return mo;
		}
		ManagedObject ancestor = findAncestor(mo, type);
		if (ancestor != null) {
			return ancestor;
		}
		// The last resort is the first object findAllChildren returns for the type; null when it
		// returns none.
		List<ManagedObject> all = mo.findAllChildren(type);
		return all.isEmpty() ? null : all.get(0);
	}

	public static ManagedObject findAncestor(ManagedObject mo, String type) {
		// The search starts at the parent, so the object itself never matches; null when no
		// ancestor has the type.
		ManagedObject parent = mo == null ? null : mo.getParent();
		while (parent != null && !parent.getTypeName().equals(type)) {
			parent = parent.getParent();
		}
		return parent;
	}

	/** The instances of a field: the resource groups of a group, the values of a choice. */
	@SuppressWarnings("rawtypes")
	public static List<Facet> findFacets(ManagedObject mo, String type, String fieldName, Scope scope) {
		List<Facet> facets = new ArrayList<Facet>();
		// A null object gives an empty list, never null.
		if (mo == null) {
			return facets;
		}
		for (ManagedObject object : mo.findByScope(type, scope)) {
			Element<?> field = object.getField(fieldName);
			if (field != null) {
				for (Object instance : field.getChildren()) {
					// One facet for each child of the field, tagged with the field name and the
					// object that holds the field.
					facets.add(new Facet<Object>(instance, fieldName, object));
				}
			}
		}
		return facets;
	}

	/** An object is left out of a validation when the document has no metadata for its type. */
	public static boolean isExcluded(RamlMetadataDocument document, ManagedObject mo) {
		// Without a document nothing is excluded.
		return document != null && document.getResource(mo.getTypeName()) == null;
	}
}
