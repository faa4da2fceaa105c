package com.nokia.em.poseidon.frameworks.raml;

public final class ValidationMessages {
}
