package ch.dunes.model;

import ch.dunes.model.debugger.DebugLocation;
import ch.dunes.model.dunes.IDunesObjectFactory;
import ch.dunes.model.repository.IRepositoryFactory;
import ch.dunes.model.repository.IRepositoryLocationFactory;
import ch.dunes.model.task.ITaskFactory;
import ch.dunes.model.users.IUserManagementFactory;
import ch.dunes.model.users.VSOUser;
import ch.dunes.model.webview.IWebViewFactory;
import ch.dunes.model.workflow.IWorkflowFactory;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

/**
 * The whole remote factory.
 */
public interface IVSOFactory extends IObjectFactory, IWorkflowFactory, ITaskFactory, IDunesObjectFactory,
		IWebViewFactory, IRepositoryFactory, IRepositoryLocationFactory, IUserManagementFactory {

	/**
	 * @param workflowTokenId
	 *        the token id
	 * @return the debug location of the token, or null
	 */
	public DebugLocation getDebugLocation(String workflowTokenId) throws RemoteException, DunesServerException;

	/**
	 * @return the signed-in user
	 */
	public VSOUser getVSOUser() throws RemoteException, DunesServerException;

	/**
	 * @return the id of the session
	 */
	public String getSessionID() throws RemoteException, DunesServerException;
}
