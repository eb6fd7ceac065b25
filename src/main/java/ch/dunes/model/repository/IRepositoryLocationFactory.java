/*
 * Declares server-mode operations to look up repository locations by id or by name, and to insert,
 * update or delete a RepositoryLocation. Each method has a VSOMethodId string equal to its name,
 * and may throw RemoteException or DunesServerException.
 */
package ch.dunes.model.repository;

import ch.dunes.model.annotation.VSOAllowedServerMode;
import ch.dunes.model.annotation.VSOMethodId;
import ch.dunes.model.annotation.VSOServerMode;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

public interface IRepositoryLocationFactory
{
	@VSOMethodId("getRepositoryLocationForId")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public RepositoryLocation getRepositoryLocationForId(String id) throws RemoteException, DunesServerException;

	@VSOMethodId("getRepositoryLocationForName")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public RepositoryLocation getRepositoryLocationForName(String name) throws RemoteException, DunesServerException;

	/**
	 * Unlike update and delete, insert returns a RepositoryLocation.
	 */
	@VSOMethodId("insertRepositoryLocation")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public RepositoryLocation insertRepositoryLocation(RepositoryLocation repositoryLocation) throws RemoteException, DunesServerException;

	@VSOMethodId("updateRepositoryLocation")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public void updateRepositoryLocation(RepositoryLocation repositoryLocation) throws RemoteException, DunesServerException;

	@VSOMethodId("deleteRepositoryLocation")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public void deleteRepositoryLocation(RepositoryLocation repositoryLocation) throws RemoteException, DunesServerException;
}
