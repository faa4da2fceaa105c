package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlMetadataDocument;

/**
 * Told of the tree a StructureParser starts; keeps the metadata of the trees it owns.
 */
public interface Listener {
	void onMetadataTree(MetadataTree tree);

	void attachMetadata(RamlMetadataDocument metadata);

	RamlMetadataDocument getMetadata();
}
