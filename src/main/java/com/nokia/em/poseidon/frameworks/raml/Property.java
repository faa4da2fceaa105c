package com.nokia.em.poseidon.frameworks.raml;

public class Property implements Comparable<Property>, java.io.Serializable {
}
