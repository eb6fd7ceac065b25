/*
 * Immutable serializable pair of user name and password that implements IUserToken; both values
 * are kept as given, null included, and never change.
 */
package ch.dunes.util;

import ch.dunes.vso.sdk.api.IUserToken;

import java.io.Serializable;

/**
 * Credentials of a user: name and password.
 */
public class UserToken implements IUserToken, Serializable {

	private static final long serialVersionUID = 1L;

	private final String userName;

	private final String password;

	public UserToken(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getPassword() {
		return password;
	}
}
