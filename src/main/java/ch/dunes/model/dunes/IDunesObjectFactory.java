package ch.dunes.model.dunes;

import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

/**
 * Methods of the factory common to every model object.
 */
public interface IDunesObjectFactory {

	/**
	 * @param objectId
	 *        the object id
	 * @return the version history of the object
	 */
	public VersionHistory getVersionHistory(String objectId) throws RemoteException, DunesServerException;
}
