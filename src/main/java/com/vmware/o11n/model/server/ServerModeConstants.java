/*
 * Gathers the system property keys for server and cluster mode, their display names, the two mode
 * values, and the minimum and default heartbeat settings. getConfigName maps a property key to its
 * display name through a fixed map and returns null for any key other than the four listed.
 * shutdownOnHeartbeatError reads its flag from a system property on every call, so a change to
 * that property is seen on the next call.
 */
package com.vmware.o11n.model.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Commonly used constants for cluster operations.
 *
 */
public final class ServerModeConstants {
	
	//Server properties
	/**
	 * Property that controls the server mode (standalone or cluster).
	 */
	public static final String SERVER_MODE = "com.vmware.o11n.server.mode";
	
	/**
	 * The interval between two heart beats.
	 */
	public static final String CLUSTER_HEARTBEAT_INTERVAL = "com.vmware.o11n.cluster.heartbeat.interval";
	/**
	 * The number of failed heart beat, before the node is considered unresponsive.
	 */
	public static final String CLUSTER_FAILOVER_HEARTBEATS = "com.vmware.o11n.cluster.failover.heartbeats";
	/**
	 * The number of active nodes.
	 */
	public static final String CLUSTER_ACTIVE_NODES = "com.vmware.o11n.cluster.active.nodes";
	
	public static final String SERVER_MODE_NAME = "SERVER MODE";
	public static final String ACTIVE_NODES_NAME = "ACTIVE NODES";
	public static final String HEARTBEAT_INTERVAL_NAME = "HEARTBEAT INTERVAL";
	public static final String FAILOVER_HEARTBEATS_NAME = "FAILOVER HEARTBEATS";
	
	public static final String STANDALONE_MODE = "standalone";
	public static final String CLUSTER_MODE = "cluster";
	
	public static final String VIRTUAL_NODE_ID = "_virtual_";
	
	public static final int MIN_CLUSTER_HEARTBEAT_INTERVAL = 1000;
	public static final int MIN_CLUSTER_FAILOVER_HEARTBEATS = 1;
	
	/**
	 * The default interval is five times the minimum; with the 12 failover heartbeats below, a
	 * node is given 12 × 5000 = 60000 interval units of missed heartbeats before it counts as
	 * unresponsive.
	 */
	public static final int DEFAULT_CLUSTER_HEARTBEAT_INTERVAL = 5 * 1000;
	public static final int DEFAULT_CLUSTER_FAILOVER_HEARTBEATS = 12;
	
	public static final int DEFAULT_ACTIVE_NODES = 1;

	/**
	 * The double-brace initializer fills an anonymous HashMap subclass, and the unmodifiable
	 * wrapper makes any later put throw UnsupportedOperationException.
	 */
	private static final Map<String, String> configNames = Collections.unmodifiableMap(new HashMap<String, String>() {
		{
			put(SERVER_MODE, SERVER_MODE_NAME);
			put(CLUSTER_ACTIVE_NODES, ACTIVE_NODES_NAME);
			put(CLUSTER_HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL_NAME);
			put(CLUSTER_FAILOVER_HEARTBEATS, FAILOVER_HEARTBEATS_NAME);
		}
	});
	
	/**
	 * The private constructor keeps this class from being instantiated; it only offers static
	 * members.
	 */
	private ServerModeConstants() {
	
	}
	
	public static String getConfigName(String configKey) {
		return configNames.get(configKey);
	}
	
	/**
	 * Boolean.getBoolean gives true only when the property equals "true", ignoring case; an unset
	 * or other value gives false.
	 */
	public static boolean shutdownOnHeartbeatError() {
		return Boolean.getBoolean("com.vmware.o11n.cluster.heartbeat.shutdownOnError");
	}

}
