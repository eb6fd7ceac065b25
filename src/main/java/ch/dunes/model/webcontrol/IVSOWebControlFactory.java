package ch.dunes.model.webcontrol;

import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;

import java.rmi.RemoteException;

/**
 * The server's Web control factory: lists workflows and starts, follows and cancels their runs on
 * behalf of Web pages.
 */
public interface IVSOWebControlFactory
{
    /**
     * Cancels a run.
     */
    public void cancelWorkflow(String serverUri, UserToken userToken,
            String workflowTokenId)
            throws DunesServerException, RemoteException;

    /**
     * Gives back the text sent.
     */
    public String echo(String serverUri, String echo)
            throws DunesServerException, RemoteException;

    /**
     * Gives back the workflow sent.
     */
    public WorkflowData echoWorkflow(String serverUri, WorkflowData workflow)
            throws DunesServerException, RemoteException;

    /**
     * Starts a run of a workflow with the given input attributes.
     */
    public WorkflowTokenData executeWorkflow(String serverUri,
            UserToken userToken, String workflowId,
            WorkflowTokenAttributeData[] parameters)
            throws DunesServerException, RemoteException;

    /**
     * Lists every workflow.
     */
    public WorkflowData[] getAllWorkflows(String serverUri,
            UserToken userToken)
            throws DunesServerException, RemoteException;

    /**
     * Finds a workflow by its id.
     */
    public WorkflowData getWorkflowForId(String serverUri,
            UserToken userToken, String workflowId)
            throws DunesServerException, RemoteException;

    /**
     * Finds the workflows of the given name.
     */
    public WorkflowData[] getWorkflowsWithName(String serverUri,
            UserToken userToken, String workflowName)
            throws DunesServerException, RemoteException;

    /**
     * Finds a run by its token id.
     */
    public WorkflowTokenData getWorkflowTokenForId(String serverUri,
            UserToken userToken, String workflowTokenId)
            throws DunesServerException, RemoteException;

    /**
     * Gives the state of each run named, in the order given.
     */
    public String[] getWorkflowTokenStatus(String serverUri,
            UserToken userToken, String[] workflowTokenIDS)
            throws DunesServerException, RemoteException;

    /**
     * Sends a custom event with its serialized properties.
     */
    public void sendCustomEvent(String serverUri, String eventName,
            String serializedProperties)
            throws DunesServerException, RemoteException;

    /**
     * Starts a run of a workflow with its input given as serialized text.
     */
    public WorkflowTokenData simpleExecuteWorkflow(String serverUri,
            UserToken userToken, String workflowId,
            String serializedParameters)
            throws DunesServerException, RemoteException;

    /**
     * Tells whether the user holds the given rights on a workflow.
     */
    public boolean hasRights(String serverUri, String workflowRef,
            UserToken userToken, int allowedRights)
            throws DunesServerException, RemoteException;
}
