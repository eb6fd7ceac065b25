/*
 * Implements the whole remote factory interface by forwarding. Every method passes its arguments
 * unchanged to the IVSOFactory given at construction and returns its result or lets its
 * RemoteException or DunesServerException propagate. The class adds no caching, retry or checks,
 * so each call reaches the remote once. Its only other state is a per-instance lock object that no
 * method here takes; serializing calls is left to callers who synchronize on getLocker().
 */
package ch.dunes.model.client;

import ch.dunes.login.ldap.LdapElement;
import ch.dunes.login.ldap.LdapUser;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.debugger.DebugLocation;
import ch.dunes.model.dunes.ContentSignature;
import ch.dunes.model.dunes.IVersionable;
import ch.dunes.model.dunes.VersionHistory;
import ch.dunes.model.repository.DiffDelta;
import ch.dunes.model.repository.RepositoryLocation;
import ch.dunes.model.repository.Revision;
import ch.dunes.model.repository.Status;
import ch.dunes.model.task.Task;
import ch.dunes.model.users.VSOUser;
import ch.dunes.model.webview.WebView;
import ch.dunes.model.webview.WebViewContent;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowContent;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.model.workflow.WorkflowInputContent;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.model.workflow.WorkflowTokenContent;
import ch.dunes.query.DunesQuery;
import ch.dunes.query.DunesQueryResult;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The factory the model objects are given on the client side. It hands each call to the remote
 * factory it was made on (the proxy that RemoteVSOFactoryInvocationHandler.connect returns).
 */
public class VSOFactoryClient implements IVSOFactory {

	/**
	 * Set once and never replaced; a null here is not caught at construction and shows up as a
	 * NullPointerException on the first forwarded call.
	 */
	private final IVSOFactory remote;

	/**
	 * Lock that callers hold around a call whose answer they must not mix with another's.
	 */
	private final Object locker = new Object();

	/**
	 * @param remote
	 *            the factory each call is handed to
	 */
	public VSOFactoryClient(IVSOFactory remote) {
		this.remote = remote;
	}

	/**
	 * @return the lock callers hold around a call
	 */
	public Object getLocker() {
		// Always the same object for this instance, so callers synchronizing on it exclude each
		// other; two clients over the same remote hold different locks and do not.
		return locker;
	}

	// IVSOFactory

	@Override
	public DebugLocation getDebugLocation(String tokenId) throws RemoteException, DunesServerException {
		return remote.getDebugLocation(tokenId);
	}

	@Override
	public VSOUser getVSOUser() throws RemoteException, DunesServerException {
		// Fetched from the remote on every call; the client keeps no copy of the user or the
		// session id.
		return remote.getVSOUser();
	}

	@Override
	public String getSessionID() throws RemoteException, DunesServerException {
		return remote.getSessionID();
	}

	// IWorkflowFactory

	@Override
	public Workflow getWorkflowForId(String id) throws RemoteException, DunesServerException {
		// The object comes back from the remote as is; this class does not call setFactory on it.
		return remote.getWorkflowForId(id);
	}

	@Override
	public WorkflowInput getWorkflowInputForWorkflowTokenId(String tokenId)
			throws RemoteException, DunesServerException {
		return remote.getWorkflowInputForWorkflowTokenId(tokenId);
	}

	@Override
	public Collection<WorkflowToken> getWorkflowTokensForParentWorkflowTokenId(String parentTokenId)
			throws RemoteException, DunesServerException {
		return remote.getWorkflowTokensForParentWorkflowTokenId(parentTokenId);
	}

	@Override
	public WorkflowTokenContent getWorkflowTokenContent(WorkflowToken token)
			throws RemoteException, DunesServerException {
		// Passes the token object itself, not its id, so the remote receives whatever state the
		// caller's token holds.
		return remote.getWorkflowTokenContent(token);
	}

	@Override
	public void updateWorkflowInputWithContent(WorkflowInput input, WorkflowInputContent content)
			throws RemoteException, DunesServerException {
		// Returns nothing, so a failure reaches the caller only as one of the declared exceptions
		// or an unchecked one from the remote.
		remote.updateWorkflowInputWithContent(input, content);
	}

	@Override
	public void updateWorkflowWithContent(Workflow workflow, WorkflowContent content)
			throws RemoteException, DunesServerException {
		remote.updateWorkflowWithContent(workflow, content);
	}

	// ITaskFactory

	@Override
	public Task getTaskForId(String taskId) throws RemoteException, DunesServerException {
		return remote.getTaskForId(taskId);
	}

	// IDunesObjectFactory

	@Override
	public VersionHistory getVersionHistory(String objectId) throws RemoteException, DunesServerException {
		return remote.getVersionHistory(objectId);
	}

	// IWebViewFactory

	@Override
	public WebView getWebViewForId(String webViewId) throws RemoteException, DunesServerException {
		// WebViewExample calls this after insertWebView and saveContent to fetch the stored view
		// by the id it chose.
		return remote.getWebViewForId(webViewId);
	}

	@Override
	public WebView insertWebView(WebView webView) throws RemoteException, DunesServerException {
		// The remote's return value is handed back; this class itself does not update the
		// argument.
		return remote.insertWebView(webView);
	}

	@Override
	public WebView insertNewWebView(WebView webView, WebViewContent webViewContent, VersionHistory versionHistory)
			throws RemoteException, DunesServerException {
		// Content and version history go to the remote in the same call as the view, in the order
		// the interface declares them.
		return remote.insertNewWebView(webView, webViewContent, versionHistory);
	}

	@Override
	public WebView importWebView(WebView webView, WebViewContent webViewContent, VersionHistory versionHistory,
			ContentSignature signature) throws RemoteException, DunesServerException {
		// Same as insertNewWebView plus a ContentSignature, which is forwarded untouched and never
		// inspected here.
		return remote.importWebView(webView, webViewContent, versionHistory, signature);
	}

	@Override
	public void updateWebViewOnly(WebView webView) throws RemoteException, DunesServerException {
		remote.updateWebViewOnly(webView);
	}

	@Override
	public void deleteWebView(WebView webView) throws RemoteException, DunesServerException {
		remote.deleteWebView(webView);
	}

	@Override
	public Collection getAllWebViews() throws RemoteException, DunesServerException {
		// Returns a raw Collection whose element type the signature does not fix; the example only
		// reads its size.
		return remote.getAllWebViews();
	}

	@Override
	public WebView getWebViewForName(String name) throws RemoteException, DunesServerException {
		return remote.getWebViewForName(name);
	}

	@Override
	public WebView getWebViewForUrlFolder(String urlFolder) throws RemoteException, DunesServerException {
		return remote.getWebViewForUrlFolder(urlFolder);
	}

	@Override
	public WebViewContent getWebViewContent(WebView webViewRef) throws RemoteException, DunesServerException {
		return remote.getWebViewContent(webViewRef);
	}

	@Override
	public void updateWebViewWithContent(WebView webViewRef, WebViewContent webViewContent)
			throws RemoteException, DunesServerException {
		remote.updateWebViewWithContent(webViewRef, webViewContent);
	}

	// IRepositoryFactory

	@Override
	public Revision commit(IVersionable versioned, String comment) throws RemoteException, DunesServerException {
		// The comment string is passed through untouched, including null.
		return remote.commit(versioned, comment);
	}

	@Override
	public Revision update(IVersionable versioned, Revision version) throws RemoteException, DunesServerException {
		return remote.update(versioned, version);
	}

	@Override
	public void delete(IVersionable versioned) throws RemoteException, DunesServerException {
		remote.delete(versioned);
	}

	@Override
	public void synchronize(String repositoryName) throws RemoteException, DunesServerException {
		remote.synchronize(repositoryName);
	}

	@Override
	public Status status(IVersionable versioned) throws RemoteException, DunesServerException {
		return remote.status(versioned);
	}

	@Override
	public Revision getLastestRevision(IVersionable versioned) throws RemoteException, DunesServerException {
		// Keeps the interface's method name as spelled, so renaming it here alone would break the
		// @Override.
		return remote.getLastestRevision(versioned);
	}

	@Override
	public DiffDelta diff(IVersionable versioned, long revision) throws RemoteException, DunesServerException {
		// The revision is a primitive long, so it cannot be null, and any value, including a
		// negative one, goes to the remote unchecked.
		return remote.diff(versioned, revision);
	}

	// IRepositoryLocationFactory

	@Override
	public RepositoryLocation getRepositoryLocationForId(String id) throws RemoteException, DunesServerException {
		return remote.getRepositoryLocationForId(id);
	}

	@Override
	public RepositoryLocation getRepositoryLocationForName(String name)
			throws RemoteException, DunesServerException {
		return remote.getRepositoryLocationForName(name);
	}

	@Override
	public RepositoryLocation insertRepositoryLocation(RepositoryLocation repositoryLocation)
			throws RemoteException, DunesServerException {
		return remote.insertRepositoryLocation(repositoryLocation);
	}

	@Override
	public void updateRepositoryLocation(RepositoryLocation repositoryLocation)
			throws RemoteException, DunesServerException {
		remote.updateRepositoryLocation(repositoryLocation);
	}

	@Override
	public void deleteRepositoryLocation(RepositoryLocation repositoryLocation)
			throws RemoteException, DunesServerException {
		remote.deleteRepositoryLocation(repositoryLocation);
	}

	// IUserManagementFactory

	@Override
	public DunesQueryResult searchLdapElements(DunesQuery query) throws RemoteException, DunesServerException {
		// The query and its result pass by reference, with no paging or filtering added here.
		return remote.searchLdapElements(query);
	}

	@Override
	public LdapElement getLdapElement(String elementId) throws RemoteException, DunesServerException {
		return remote.getLdapElement(elementId);
	}

	@Override
	public LdapUser getLdapUser(String elementId) throws RemoteException, DunesServerException {
		// Unlike getLdapElement, this is declared to return LdapUser, a subtype of LdapElement.
		return remote.getLdapUser(elementId);
	}
}
