package com.nokia.em.poseidon.frameworks.raml.metadata;

public class DefaultValueFactory implements ValueFactory, java.io.Serializable {
}
