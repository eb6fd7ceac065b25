package ch.dunes.model.users;

import ch.dunes.login.ldap.LdapElement;
import ch.dunes.login.ldap.LdapUser;
import ch.dunes.model.annotation.VSOAllowedServerMode;
import ch.dunes.model.annotation.VSOMethodId;
import ch.dunes.query.DunesQuery;
import ch.dunes.query.DunesQueryResult;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

/**
 * Defines methods used to manage remote users.
 */
public interface IUserManagementFactory
{
    // ------------------------------------------------------------
    //
    // Ldap methods.
    //
    // ------------------------------------------------------------

    /**
     * Search ldap elements.
     *
     * @param query
     * @return DunesQueryResult
     */
    @VSOMethodId("searchLdapElements")
    @VSOAllowedServerMode
    public DunesQueryResult searchLdapElements(DunesQuery query)
            throws RemoteException, DunesServerException;

    /**
     * Get an ldap element.
     *
     * @param elementId
     * @return LDAPElement
     */
    @VSOMethodId("getLdapElement")
    @VSOAllowedServerMode
    public LdapElement getLdapElement(String elementId)
            throws RemoteException, DunesServerException;

    /**
     * Get an ldap user.
     *
     * @param elementId
     * @return LdapUser
     */
    @VSOMethodId("getLdapUser")
    @VSOAllowedServerMode
    public LdapUser getLdapUser(String elementId)
            throws RemoteException, DunesServerException;

}

// ------------------------------------------------------------------------

// eof "IUserManagementFactory.java"
