/*
 * Serializable holder of a server's instance id, mode, node state and version, set and read
 * through plain accessors with no validation; each field stays null until its setter is called.
 */
package com.vmware.o11n.model.server;

import java.io.Serializable;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String instanceId;

	/**
	 * Any string is accepted here; nothing checks it against the standalone or cluster mode
	 * values.
	 */
	private String mode;

	private NodeState state;

	private String serverVersion;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public NodeState getState() {
		return state;
	}

	public void setState(NodeState state) {
		this.state = state;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
