/*
 * Gives the user name and password that the authenticate calls take.
 */
package ch.dunes.vso.sdk.api;

/**
 * The credentials a user signs in with.
 */
public interface IUserToken {

	public String getUserName();

	public String getPassword();
}
