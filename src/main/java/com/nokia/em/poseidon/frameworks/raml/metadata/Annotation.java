package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Annotation implements java.io.Serializable {
}
