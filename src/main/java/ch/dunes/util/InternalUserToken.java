/*
 * A UserToken fixed to the name Internal with an empty password; it adds no state of its own.
 */
package ch.dunes.util;

/**
 * The credentials of the built-in internal user: its name and an empty password.
 */
public class InternalUserToken extends UserToken {

	private static final long serialVersionUID = 1L;

	public static final String INTERNAL_USER_NAME = "Internal";

	public InternalUserToken() {
		super(INTERNAL_USER_NAME, "");
	}
}
