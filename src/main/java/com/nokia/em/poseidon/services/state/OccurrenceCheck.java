package com.nokia.em.poseidon.services.state;

/**
 * The state the state manager starts in.
 */
public class OccurrenceCheck extends State {
}
