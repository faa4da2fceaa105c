package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Details implements java.io.Serializable {
}
