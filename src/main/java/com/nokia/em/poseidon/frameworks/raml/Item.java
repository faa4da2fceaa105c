package com.nokia.em.poseidon.frameworks.raml;

public class Item implements java.io.Serializable {
}
