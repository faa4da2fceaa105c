package com.nokia.em.poseidon.frameworks.raml.metadata.logical;

public class FlagConstraint extends AbstractLogicalElement {
}
