package com.nokia.em.poseidon.frameworks.raml.metadata;

public class KeyCondition extends MetadataElement {
}
