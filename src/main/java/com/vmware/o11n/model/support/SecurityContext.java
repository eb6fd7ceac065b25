/*
 * Mutable holder saying who makes a factory call: client id, session id and the internal flag.
 * IVcoDelegatingFacade.invokeOperation receives it beside the MethodInvocationData. Nothing is
 * checked on set.
 */
package com.vmware.o11n.model.support;

import java.io.Serializable;

/**
 * Who makes a factory call: the client, its session and whether the caller is the server itself.
 */
public class SecurityContext implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setClientId is called.
	 */
	private String clientId;
	private String sessionId;
	/**
	 * Defaults to false, so a context counts as an outside caller until setInternal(true) is
	 * called.
	 */
	private boolean internal;

	/**
	 * @return the id of the calling client
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * @param clientId
	 *            the id of the calling client
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * @return the id of the session the call belongs to
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the id of the session the call belongs to
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return whether the caller is the server itself
	 */
	public boolean isInternal() {
		return internal;
	}

	/**
	 * @param internal
	 *            whether the caller is the server itself
	 */
	public void setInternal(boolean internal) {
		this.internal = internal;
	}
}
