package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Option implements java.io.Serializable {
}
