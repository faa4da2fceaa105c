package com.nokia.em.poseidon.frameworks.raml;

public class ValidationError {
}
