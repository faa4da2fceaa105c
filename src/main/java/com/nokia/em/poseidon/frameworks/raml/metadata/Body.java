package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Body implements java.io.Serializable {
}
