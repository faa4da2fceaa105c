package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Constraint extends Option {
}
