package com.vmware.o11n.model.support;

import ch.dunes.util.DunesServerException;
import ch.dunes.util.security.AccessPointType;
import ch.dunes.vso.sdk.api.IUserToken;

import java.rmi.RemoteException;

import javax.security.auth.login.LoginException;

/**
 * The server's session facade: signs a client in and carries each factory call to the server.
 */
public interface IVcoDelegatingFacade {

	/**
	 * Signs a user in.
	 *
	 * @param user
	 *            the user's credentials
	 * @param clientId
	 *            the id of the calling client
	 * @param isInternal
	 *            whether the caller is the server itself
	 * @return the session and its user
	 */
	public Authentication authenticate(IUserToken user, String clientId, boolean isInternal)
			throws RemoteException, DunesServerException, LoginException;

	/**
	 * Signs a user in through the given access point.
	 *
	 * @param user
	 *            the user's credentials
	 * @param accessPointType
	 *            the way the session reaches the server
	 * @param clientId
	 *            the id of the calling client
	 * @param isInternal
	 *            whether the caller is the server itself
	 * @return the session and its user
	 */
	public Authentication authenticate(IUserToken user, AccessPointType accessPointType, String clientId,
			boolean isInternal) throws RemoteException, DunesServerException, LoginException;

	/**
	 * Joins a session the server has already issued.
	 *
	 * @param sessionId
	 *            the id of the session
	 * @param accessPointType
	 *            the way the session reaches the server
	 * @param clientId
	 *            the id of the calling client
	 * @param isInternal
	 *            whether the caller is the server itself
	 * @return the session and its user
	 */
	public Authentication authenticate(String sessionId, AccessPointType accessPointType, String clientId,
			boolean isInternal) throws RemoteException, DunesServerException, LoginException;

	/**
	 * Calls a factory method on the server for the session of the given context.
	 *
	 * @param methodInvocationData
	 *            the method name, its parameter types and arguments
	 * @param securityContext
	 *            the client and session making the call
	 * @return the method's answer
	 */
	public Object invokeOperation(MethodInvocationData methodInvocationData, SecurityContext securityContext)
			throws RemoteException, DunesServerException, LoginException;
}
