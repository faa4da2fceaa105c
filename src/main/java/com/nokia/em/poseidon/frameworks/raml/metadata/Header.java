package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Header implements java.io.Serializable {
}
