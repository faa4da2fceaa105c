package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

public final class ErrorFactory {
}
