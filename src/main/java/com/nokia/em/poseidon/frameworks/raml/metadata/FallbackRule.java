package com.nokia.em.poseidon.frameworks.raml.metadata;

public class FallbackRule extends MetadataElement {
}
