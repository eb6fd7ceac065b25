/*
 * Pairs the session id a sign-in issued with its user. Both fields are final and set only by the
 * constructor, and neither is checked for null. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.vmware.o11n.model.support;

import ch.dunes.model.users.VSOUser;

import java.io.Serializable;

/**
 * The answer of a sign-in: the session the server issued and its user.
 */
public class Authentication implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final VSOUser vsoUser;

	/**
	 * @param sessionId
	 *            the id of the session
	 * @param vsoUser
	 *            the signed-in user
	 */
	public Authentication(String sessionId, VSOUser vsoUser) {
		this.sessionId = sessionId;
		this.vsoUser = vsoUser;
	}

	/**
	 * @return the id of the session
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the signed-in user
	 */
	public VSOUser getVsoUser() {
		return vsoUser;
	}
}
