package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

public class CountConstraint extends AbstractLogicalElement {
}
