/*
 * A directory element subtype that adds only its own serialVersionUID.
 */
package ch.dunes.login.ldap;

/**
 * A user of the directory.
 */
public class LdapUser extends LdapElement {

	private static final long serialVersionUID = 1L;
}
