/*
 * An ItemRegistry typed to Operation. It adds no members of its own.
 */
package com.nokia.em.poseidon.plugin.operation;

import com.nokia.em.poseidon.plugin.registry.ItemRegistry;

/**
 * Registry for operations.
 */
public class OperationRegistry extends ItemRegistry<Operation> {

	public OperationRegistry() {
		super();
	}
}
