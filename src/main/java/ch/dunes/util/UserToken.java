package ch.dunes.util;

import ch.dunes.vso.sdk.api.IUserToken;

import java.io.Serializable;

/**
 * Credentials of a user: name and password.
 */
public class UserToken implements IUserToken, Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;

	private String password;

	public UserToken() {
	}

	public UserToken(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
