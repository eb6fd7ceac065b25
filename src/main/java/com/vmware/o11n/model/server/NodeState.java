/*
 * Three states of a cluster node, declared in this order.
 */
package com.vmware.o11n.model.server;

/**
 * The states of a cluster node.
 */
public enum NodeState {
	ACTIVE, STANDBY, UNRESPONSIVE
}
