package com.nokia.em.poseidon.frameworks.raml;

public class Choice extends Element<Property> {
}
