package ch.dunes.model.users;

import ch.dunes.util.UserToken;

import java.io.Serializable;

/**
 * A user of the server.
 */
public class VSOUser implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String userName;

	private String displayName;

	private char[] password;

	public VSOUser() {
	}

	public VSOUser(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	/**
	 * @return the credentials this user signed in with
	 */
	public UserToken getInputUserToken() {
		char[] pwd = getPassword();
		return new UserToken(getUserName(), pwd == null ? null : new String(pwd));
	}

	/**
	 * @return whether this user has administrator rights; a plain user has none
	 */
	public boolean hasAdminRights() {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
