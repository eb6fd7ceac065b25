/*
 * Serializable base of directory entries that declares no fields of its own.
 */
package ch.dunes.login.ldap;

import java.io.Serializable;

/**
 * An element of the directory.
 */
public class LdapElement implements Serializable {

	private static final long serialVersionUID = 1L;
}
