// Stands in for the workflow server's database: an in-memory store serving the factory calls the
// library's own classes make (the stand-in facade calls its methods by name and parameter types),
// from what callers gave it. Tests and the example seed it with the put methods and read what was
// saved with the getSaved methods.
package standin;

import ch.dunes.model.debugger.DebugLocation;
import ch.dunes.model.dunes.VersionHistory;
import ch.dunes.model.task.Task;
import ch.dunes.model.webview.WebView;
import ch.dunes.model.webview.WebViewContent;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowContent;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.model.workflow.WorkflowInputContent;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.model.workflow.WorkflowTokenContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Every method is synchronized on the store, so the maps are read and written under one lock.
 * Entries are keyed by object id, and the web-view and token maps keep insertion order, so all web
 * views and the children of a token come back in the order they were added. Unknown ids give null
 * rather than an exception. A web view inserted without an id gets a random UUID before it is
 * stored.
 */
public class StandInStore {

	private final Map<String, WebView> webViews = new LinkedHashMap<>();
	private final Map<String, WebViewContent> webViewContents = new HashMap<>();
	private final Map<String, VersionHistory> versionHistories = new HashMap<>();
	private final Map<String, Workflow> workflows = new HashMap<>();
	private final Map<String, WorkflowContent> workflowContents = new HashMap<>();
	private final Map<String, Task> tasks = new HashMap<>();
	private final Map<String, WorkflowToken> tokens = new LinkedHashMap<>();
	private final Map<String, String> parentTokenIds = new HashMap<>();
	private final Map<String, WorkflowTokenContent> tokenContents = new HashMap<>();
	private final Map<String, WorkflowInput> workflowInputs = new HashMap<>();
	private final Map<String, WorkflowInputContent> workflowInputContents = new HashMap<>();
	private final Map<String, DebugLocation> debugLocations = new HashMap<>();

	// ---- served calls (same signatures as the factory's) ----

	public synchronized VersionHistory getVersionHistory(String objectId) {
		return versionHistories.get(objectId);
	}

	public synchronized WebView insertWebView(WebView webView) {
		if (webView.getId() == null) {
			webView.setId(UUID.randomUUID().toString());
		}
		webViews.put(webView.getId(), webView);
		return webView;
	}

	public synchronized WebView insertNewWebView(WebView webView, WebViewContent webViewContent,
			VersionHistory versionHistory) {
		insertWebView(webView);
		if (webViewContent != null) {
			webViewContents.put(webView.getId(), webViewContent);
		}
		if (versionHistory != null) {
			versionHistories.put(webView.getId(), versionHistory);
		}
		return webView;
	}

	public synchronized WebView getWebViewForId(String webViewId) {
		return webViews.get(webViewId);
	}

	public synchronized Collection getAllWebViews() {
		return new ArrayList<>(webViews.values());
	}

	public synchronized WebViewContent getWebViewContent(WebView webViewRef) {
		return webViewContents.get(webViewRef.getId());
	}

	public synchronized void updateWebViewWithContent(WebView webViewRef, WebViewContent webViewContent) {
		webViews.put(webViewRef.getId(), webViewRef);
		webViewContents.put(webViewRef.getId(), webViewContent);
	}

	public synchronized Workflow getWorkflowForId(String id) {
		return workflows.get(id);
	}

	public synchronized void updateWorkflowWithContent(Workflow workflow, WorkflowContent content) {
		workflows.put(workflow.getId(), workflow);
		workflowContents.put(workflow.getId(), content);
	}

	public synchronized Task getTaskForId(String taskId) {
		return tasks.get(taskId);
	}

	public synchronized WorkflowTokenContent getWorkflowTokenContent(WorkflowToken token) {
		return tokenContents.get(token.getId());
	}

	public synchronized Collection<WorkflowToken> getWorkflowTokensForParentWorkflowTokenId(String parentTokenId) {
		Collection<WorkflowToken> children = new ArrayList<>();
		for (WorkflowToken token : tokens.values()) {
			if (parentTokenId != null && Objects.equals(parentTokenId, parentTokenIds.get(token.getId()))) {
				children.add(token);
			}
		}
		return children;
	}

	public synchronized WorkflowInput getWorkflowInputForWorkflowTokenId(String tokenId) {
		return workflowInputs.get(tokenId);
	}

	public synchronized void updateWorkflowInputWithContent(WorkflowInput input, WorkflowInputContent content) {
		workflowInputContents.put(input.getId(), content);
	}

	public synchronized DebugLocation getDebugLocation(String tokenId) {
		return debugLocations.get(tokenId);
	}

	// ---- seeding and reading, for whoever sets the stand-in up ----

	public synchronized void putWorkflow(Workflow workflow) {
		workflows.put(workflow.getId(), workflow);
	}

	public synchronized void putTask(Task task) {
		tasks.put(task.getId(), task);
	}

	public synchronized void putToken(WorkflowToken token, String parentTokenId) {
		tokens.put(token.getId(), token);
		parentTokenIds.put(token.getId(), parentTokenId);
	}

	public synchronized void putTokenContent(String tokenId, WorkflowTokenContent content) {
		tokenContents.put(tokenId, content);
	}

	public synchronized void putWorkflowInput(String tokenId, WorkflowInput input) {
		workflowInputs.put(tokenId, input);
	}

	public synchronized void putDebugLocation(String tokenId, DebugLocation location) {
		debugLocations.put(tokenId, location);
	}

	public synchronized WorkflowContent getSavedWorkflowContent(String workflowId) {
		return workflowContents.get(workflowId);
	}

	public synchronized WorkflowInputContent getSavedWorkflowInputContent(String workflowInputId) {
		return workflowInputContents.get(workflowInputId);
	}

	public synchronized WebViewContent getSavedWebViewContent(String webViewId) {
		return webViewContents.get(webViewId);
	}
}
