package com.nokia.em.poseidon.frameworks.raml.metadata;

public interface MetadataService {
}
