/*
 * Declares the remote lookups and updates for workflows, their inputs, their tokens and token
 * contents. Every method can fail with RemoteException or DunesServerException, so callers must
 * handle both.
 */
package ch.dunes.model.workflow;

import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Methods of the workflow factory.
 */
public interface IWorkflowFactory {

	public Workflow getWorkflowForId(String workflowId) throws RemoteException, DunesServerException;

	public WorkflowInput getWorkflowInputForWorkflowTokenId(String workflowTokenId) throws RemoteException,
			DunesServerException;

	/**
	 * Child tokens come back as a plain Collection, with no order promised by this declaration.
	 */
	public Collection<WorkflowToken> getWorkflowTokensForParentWorkflowTokenId(String parentWorkflowTokenId)
			throws RemoteException, DunesServerException;

	public WorkflowTokenContent getWorkflowTokenContent(WorkflowToken workflowToken) throws RemoteException,
			DunesServerException;

	public void updateWorkflowInputWithContent(WorkflowInput workflowInput, WorkflowInputContent content)
			throws RemoteException, DunesServerException;

	public void updateWorkflowWithContent(Workflow workflow, WorkflowContent content) throws RemoteException,
			DunesServerException;
}
