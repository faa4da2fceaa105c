package com.nokia.em.poseidon.frameworks.raml.metadata;

public class RootInfo implements java.io.Serializable {
}
