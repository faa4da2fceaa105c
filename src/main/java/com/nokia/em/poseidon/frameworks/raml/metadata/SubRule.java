package com.nokia.em.poseidon.frameworks.raml.metadata;

public class SubRule extends MetadataElement {
}
