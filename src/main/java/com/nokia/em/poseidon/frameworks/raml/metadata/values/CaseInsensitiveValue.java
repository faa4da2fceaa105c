package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public interface CaseInsensitiveValue {
}
