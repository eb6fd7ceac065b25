/*
 * Stands for a fixed internal user with display name "Internal", an empty password and admin
 * rights; cloning defers entirely to the superclass.
 */
package ch.dunes.model.users;

import ch.dunes.util.InternalUserToken;
import ch.dunes.util.UserToken;

import java.io.Serializable;

public class VSOInternalUser extends VSOUser implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getDisplayName()
    {
        return "Internal";
    }

    @Override
    public char[] getPassword()
    {
        return new char[0];
    }

    @Override
    public UserToken getInputUserToken()
    {
        // Each call builds a new token object rather than sharing one.
        return new InternalUserToken();
    }

    @Override
    public boolean hasAdminRights()
    {
        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}

// ------------------------------------------------------------------------

// eof "VSOInternalUser.java"
