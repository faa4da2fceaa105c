package com.nokia.em.poseidon.frameworks.raml;

public class Group extends Element<ResourceGroup> {
}
