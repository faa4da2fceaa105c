package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Facet<T> implements java.io.Serializable {
}
