package com.vmware.o11n.model.server;

import ch.dunes.util.network.IPHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * This is the base pojo of a server node. It will carry information about the
 * state and instance id of the node itself. A server node represents a real
 * running instance of the server.
 */
public class ServerNode implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String HOST_ADDRESS_SEPARATOR = ",";

	private String instanceId;
	/**
	 * Volatile because getState and setState are not synchronized, while the address accessors
	 * lock on this.
	 */
	private volatile NodeState state;
	private List<String> hostAddresses;
	private String hostName;

	/**
	 * Every constructor except the copy constructor fills the addresses and host name from the
	 * local machine.
	 */
	public ServerNode() {
		init();
	}
	public ServerNode(String instanceId) {
		init();
		this.instanceId = instanceId;
	}
	public ServerNode(String instanceId, NodeState state) {
		init();
		this.instanceId = instanceId;
		this.state = state;
	}
	/**
	 * Copy constructor
	 */
	public ServerNode(ServerNode another) {
		// The copy gets its own address list, so changing the list returned by one node's
		// getHostAddresses leaves the other node's list as it is. This constructor does no local
		// address lookup.
		this.instanceId = another.instanceId;
		this.state = another.state;
		this.hostAddresses = another.hostAddresses == null ? null : new ArrayList<String>(another.hostAddresses);
		this.hostName = another.hostName;
	}
	
	public String getInstanceId() {
		return instanceId;
	}
	
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	
	public NodeState getState() {
		return state;
	}
	
	public void setState(NodeState state) {
		this.state = state;
	}
	
	public synchronized void setHostAddresses(List<String> hostAddresses) {
		this.hostAddresses = hostAddresses;
	}
	
	public synchronized List<String> getHostAddresses() {
		return hostAddresses;
	}
	
	public synchronized String getHostAddressesFormatted() {
		StringBuilder strBuilder = new StringBuilder();
		int size = hostAddresses.size();
		for (int i = 0; i < size; i++) {
			strBuilder.append(hostAddresses.get(i));
			if (i < size - 1) {
				strBuilder.append(HOST_ADDRESS_SEPARATOR);
			}
		}
		return strBuilder.toString();
	}
	
	/**
	 * Replaces the list. Without a comma the whole string, even an empty one, becomes the single
	 * entry. With commas, StringTokenizer drops empty parts, so "a,,b" gives [a, b].
	 */
	public synchronized void setHostAddressesFormatted(String hostAddress) {
		hostAddresses = new ArrayList<String>();
		if (hostAddress.indexOf(HOST_ADDRESS_SEPARATOR) < 0) {
			hostAddresses.add(hostAddress);
			return;
		}
		StringTokenizer tokenizer = new StringTokenizer(hostAddress, HOST_ADDRESS_SEPARATOR);
		while (tokenizer.hasMoreTokens()) {
			hostAddresses.add(tokenizer.nextToken());
		}
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getHostName() {
		return hostName;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[instanceId:").append(instanceId)
		  .append(", state: ").append(state)
		  .append(", host address: ").append(getHostAddressesFormatted())
		  .append(", hostname: ").append(hostName);
		return sb.toString();
	}
	
	/**
	 * An any or loopback bind address cannot be reached by other nodes, so all external IPs are
	 * listed instead; otherwise only the configured bind address is kept.
	 */
	private void init() {
		String bindAddress = System.getProperty("server.bind.address");
		if (IPHelper.ANY_ADDRESSES.contains(bindAddress) || IPHelper.LOOPBACK_ADDRESSES.contains(bindAddress)) {
			hostAddresses = new ArrayList<String>(Arrays.asList(IPHelper.getExternalIPAddresses()));
		} else {
			hostAddresses = new ArrayList<String>(1);
			hostAddresses.add(bindAddress);
		}
		hostName = IPHelper.getHostname();
	}

}
