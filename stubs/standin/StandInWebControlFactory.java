// Stands in for the workflow server's web control factory: keeps the workflows it was given and
// the runs it started, running nothing. A run is a token whose state the other calls read and
// change. A simple run's attributes are read from its properties-table text. Runs for a user with
// an empty name are refused. Custom events and rights checks are recorded with their arguments.
package standin;

import ch.dunes.model.type.ConvertorContext;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.model.type.PropertiesConvertor;
import ch.dunes.model.type.Type;
import ch.dunes.model.type.TypeConverter;
import ch.dunes.model.type.UnsupportedTypeException;
import ch.dunes.model.webcontrol.IVSOWebControlFactory;
import ch.dunes.model.webcontrol.WorkflowData;
import ch.dunes.model.webcontrol.WorkflowTokenAttributeData;
import ch.dunes.model.webcontrol.WorkflowTokenData;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tokens are kept internally, and callers get copies with a cloned attribute array, so changing a
 * returned token leaves the stored one alone; only cancelWorkflow changes stored state. A run
 * starts in the running state and moves only to canceled; nothing finishes or fails it. Unknown
 * tokens give null, both alone and as entries in the status array. hasRights answers true exactly
 * when the reference is a known workflow id, whatever the user and rights. The echo calls return
 * their argument and touch no state.
 */
public class StandInWebControlFactory implements IVSOWebControlFactory {

	private final Map<String, WorkflowData> workflows = new LinkedHashMap<>();
	private final Map<String, WorkflowTokenData> tokens = new LinkedHashMap<>();
	private final List<String[]> sentEvents = new ArrayList<>();
	private final List<String[]> rightsChecks = new ArrayList<>();

	/**
	 * Gives the server a workflow.
	 */
	public synchronized void addWorkflow(WorkflowData workflow) {
		workflows.put(workflow.getId(), workflow);
	}

	/**
	 * Each custom event sent: server URI, event name, serialized properties.
	 */
	public synchronized List<String[]> getSentEvents() {
		return new ArrayList<>(sentEvents);
	}

	/**
	 * Each rights check: server URI, workflow reference, user name, rights.
	 */
	public synchronized List<String[]> getRightsChecks() {
		return new ArrayList<>(rightsChecks);
	}

	private static WorkflowTokenData copy(WorkflowTokenData token) {
		return new WorkflowTokenData(token.getId(), token.getWorkflowId(), token.getGlobalState(),
				token.getAttributes().clone());
	}

	private WorkflowTokenData start(UserToken userToken, String workflowId, WorkflowTokenAttributeData[] attributes)
			throws DunesServerException {
		if (userToken == null || userToken.getUserName() == null || userToken.getUserName().isEmpty()) {
			throw new DunesServerException("Login refused: the user name is empty");
		}
		if (!workflows.containsKey(workflowId)) {
			throw new DunesServerException("Unknown workflow: " + workflowId);
		}
		WorkflowTokenData token = new WorkflowTokenData(UUID.randomUUID().toString(), workflowId,
				WorkflowToken.STATE_RUNNING, attributes);
		tokens.put(token.getId(), token);
		return copy(token);
	}

	@Override
	public synchronized void cancelWorkflow(String serverUri, UserToken userToken, String workflowTokenId)
			throws DunesServerException {
		WorkflowTokenData token = tokens.get(workflowTokenId);
		if (token == null) {
			throw new DunesServerException("Unknown workflow token: " + workflowTokenId);
		}
		token.setGlobalState(WorkflowToken.STATE_CANCELED);
	}

	@Override
	public String echo(String serverUri, String echo) {
		return echo;
	}

	@Override
	public WorkflowData echoWorkflow(String serverUri, WorkflowData workflow) {
		return workflow;
	}

	@Override
	public synchronized WorkflowTokenData executeWorkflow(String serverUri, UserToken userToken, String workflowId,
			WorkflowTokenAttributeData[] parameters) throws DunesServerException {
		return start(userToken, workflowId, parameters == null ? new WorkflowTokenAttributeData[0] : parameters.clone());
	}

	@Override
	public synchronized WorkflowData[] getAllWorkflows(String serverUri, UserToken userToken) {
		return workflows.values().toArray(new WorkflowData[0]);
	}

	@Override
	public synchronized WorkflowData getWorkflowForId(String serverUri, UserToken userToken, String workflowId) {
		return workflows.get(workflowId);
	}

	@Override
	public synchronized WorkflowData[] getWorkflowsWithName(String serverUri, UserToken userToken,
			String workflowName) {
		List<WorkflowData> named = new ArrayList<>();
		for (WorkflowData workflow : workflows.values()) {
			if (workflow.getName() != null && workflow.getName().equals(workflowName)) {
				named.add(workflow);
			}
		}
		return named.toArray(new WorkflowData[0]);
	}

	@Override
	public synchronized WorkflowTokenData getWorkflowTokenForId(String serverUri, UserToken userToken,
			String workflowTokenId) {
		WorkflowTokenData token = tokens.get(workflowTokenId);
		return token == null ? null : copy(token);
	}

	@Override
	public synchronized String[] getWorkflowTokenStatus(String serverUri, UserToken userToken,
			String[] workflowTokenIDS) {
		String[] states = new String[workflowTokenIDS.length];
		for (int i = 0; i < states.length; i++) {
			WorkflowTokenData token = tokens.get(workflowTokenIDS[i]);
			states[i] = token == null ? null : token.getGlobalState();
		}
		return states;
	}

	@Override
	public synchronized void sendCustomEvent(String serverUri, String eventName, String serializedProperties) {
		sentEvents.add(new String[] { serverUri, eventName, serializedProperties });
	}

	@Override
	public synchronized WorkflowTokenData simpleExecuteWorkflow(String serverUri, UserToken userToken,
			String workflowId, String serializedParameters) throws DunesServerException {
		List<WorkflowTokenAttributeData> attributes = new ArrayList<>();
		if (serializedParameters != null && !serializedParameters.isEmpty()) {
			TypeConverter.SharedObjectConvertor convertor = new TypeConverter.SharedObjectConvertor();
			ConvertorContext context = new ConvertorContext();
			try {
				Hashtable<?, ?> table = (Hashtable<?, ?>) new PropertiesConvertor(convertor).toObject(serializedParameters,
						null, context);
				if (table == null) {
					throw new DunesServerException("Not a properties table: " + serializedParameters);
				}
				for (Map.Entry<?, ?> entry : table.entrySet()) {
					Type.TypeValueHolder typed = Type.fromTypedStringRepresentation(
							convertor.toTypedString(entry.getValue(), context));
					attributes.add(new WorkflowTokenAttributeData((String) entry.getKey(), typed.type, typed.value));
				}
			} catch (ConvertorException | UnsupportedTypeException e) {
				throw new DunesServerException("Invalid parameters: " + e.getMessage(), e);
			}
		}
		return start(userToken, workflowId, attributes.toArray(new WorkflowTokenAttributeData[0]));
	}

	@Override
	public synchronized boolean hasRights(String serverUri, String workflowRef, UserToken userToken,
			int allowedRights) {
		rightsChecks.add(new String[] { serverUri, workflowRef, userToken == null ? null : userToken.getUserName(),
				String.valueOf(allowedRights) });
		return workflows.containsKey(workflowRef);
	}
}
