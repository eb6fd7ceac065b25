package ch.dunes.model.task;

import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

/**
 * Methods of the task factory.
 */
public interface ITaskFactory {

	/**
	 * @param taskId
	 *        the task id
	 * @return the task of that id
	 */
	public Task getTaskForId(String taskId) throws RemoteException, DunesServerException;
}
