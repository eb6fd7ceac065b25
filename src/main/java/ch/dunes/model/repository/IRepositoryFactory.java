/*
 * Declares the repository operations on versionable objects: commit with a comment, update to a
 * given Revision, delete, status, latest revision and diff, plus synchronizing a repository by
 * name. Each method has a VSOMethodId string and VSOAllowedServerMode(SERVER), and may throw
 * RemoteException or DunesServerException.
 */
package ch.dunes.model.repository;

import ch.dunes.model.annotation.VSOAllowedServerMode;
import ch.dunes.model.annotation.VSOMethodId;
import ch.dunes.model.annotation.VSOServerMode;
import ch.dunes.model.dunes.IVersionable;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

public interface IRepositoryFactory {

	@VSOMethodId("commit")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public Revision commit(IVersionable versioned, String comment) throws RemoteException, DunesServerException;
	
	@VSOMethodId("update")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public Revision update(IVersionable versioned, Revision version) throws RemoteException, DunesServerException;
	
	@VSOMethodId("delete")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public void delete(IVersionable versioned) throws RemoteException, DunesServerException;
	
	@VSOMethodId("synchronize")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public void synchronize(String repositoryName) throws RemoteException, DunesServerException;
	
	@VSOMethodId("status")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public Status status(IVersionable versioned) throws RemoteException, DunesServerException;
	
	/**
	 * The method id string repeats the method name exactly as it is declared, spelling included.
	 */
	@VSOMethodId("getLastestRevision")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public Revision getLastestRevision(IVersionable versioned) throws RemoteException, DunesServerException;
	
	/**
	 * The revision is a plain long, the same type as Revision.revisionId, and not a full Revision
	 * with its repository name.
	 */
	@VSOMethodId("diff")
	@VSOAllowedServerMode(VSOServerMode.SERVER)
	public DiffDelta diff(IVersionable versioned, long revision) throws RemoteException, DunesServerException;
}
