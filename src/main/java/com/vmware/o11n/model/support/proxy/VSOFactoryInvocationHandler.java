package com.vmware.o11n.model.support.proxy;

import ch.dunes.model.IVSOFactory;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.security.AccessPointType;
import ch.dunes.vso.sdk.api.IUserToken;

import java.rmi.RemoteException;

import javax.security.auth.login.LoginException;

/**
 * Signs in to a server and hands back the factory through which its calls are made.
 */
public interface VSOFactoryInvocationHandler {

	/**
	 * Joins a session the server has already issued.
	 *
	 * @return the factory of that session
	 */
	public IVSOFactory connect(String sessionId, AccessPointType accessPointType, boolean isInternal)
			throws LoginException, RemoteException, DunesServerException;

	/**
	 * Signs a user in.
	 *
	 * @return the factory of the new session
	 */
	public IVSOFactory connect(IUserToken user, boolean isInternal)
			throws RemoteException, LoginException, DunesServerException;

	/**
	 * Signs a user in through the given access point.
	 *
	 * @return the factory of the new session
	 */
	public IVSOFactory connect(IUserToken user, AccessPointType accessPointType, boolean isInternal)
			throws RemoteException, LoginException, DunesServerException;

	/**
	 * Prepares the handler before its first connect.
	 */
	public void init() throws DunesServerException;

	/**
	 * @return the id that names this client to the server
	 */
	public String getClientId();
}
