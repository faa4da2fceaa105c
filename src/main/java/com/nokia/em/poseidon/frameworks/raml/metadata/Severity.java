package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Severity implements java.io.Serializable {
}
