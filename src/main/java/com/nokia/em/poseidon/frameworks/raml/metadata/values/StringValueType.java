package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;

public class StringValueType implements MetadataVisitor, java.io.Serializable {
}
