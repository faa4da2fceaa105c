package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataVisitor;

public class AnyValueType implements MetadataVisitor, java.io.Serializable {
}
