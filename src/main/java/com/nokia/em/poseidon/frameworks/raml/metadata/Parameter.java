package com.nokia.em.poseidon.frameworks.raml.metadata;

public class Parameter implements java.io.Serializable {
}
