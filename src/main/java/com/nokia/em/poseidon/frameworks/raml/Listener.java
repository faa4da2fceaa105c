package com.nokia.em.poseidon.frameworks.raml;

public interface Listener {
}
