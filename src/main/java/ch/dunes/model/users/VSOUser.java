/*
 * A serializable, cloneable user that holds only a user name. The display name and the credentials
 * derive from it, while the password and admin rights have fixed defaults.
 */
package ch.dunes.model.users;

import ch.dunes.util.UserToken;

import java.io.Serializable;

/**
 * A user of the server, known by its user name.
 */
public class VSOUser implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String userName;

	public VSOUser() {
	}

	public VSOUser(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * @return the name shown for this user: its user name
	 */
	public String getDisplayName() {
		return userName;
	}

	/**
	 * @return the password of this user; the user object keeps none, so null
	 */
	public char[] getPassword() {
		return null;
	}

	/**
	 * @return the credentials of this user
	 */
	public UserToken getInputUserToken() {
		char[] pwd = getPassword();
		// A null password stays null in the token instead of becoming the text "null"; with this
		// class's getPassword, it always does.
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
		// A shallow Object.clone; the only field is a String, so the copy shares nothing mutable.
		return super.clone();
	}
}
