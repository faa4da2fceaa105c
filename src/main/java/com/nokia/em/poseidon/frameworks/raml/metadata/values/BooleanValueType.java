package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;

public class BooleanValueType implements MetadataVisitor, java.io.Serializable {
}
