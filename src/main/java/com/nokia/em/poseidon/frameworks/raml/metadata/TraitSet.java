package com.nokia.em.poseidon.frameworks.raml.metadata;

public class TraitSet implements java.io.Serializable {
}
