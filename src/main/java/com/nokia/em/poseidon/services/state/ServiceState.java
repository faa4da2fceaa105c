package com.nokia.em.poseidon.services.state;

/**
 * Base of the states a service can be in.
 */
public abstract class ServiceState extends State {
}
