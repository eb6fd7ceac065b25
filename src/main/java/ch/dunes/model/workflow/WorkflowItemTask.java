/*
 * Script-running item that can also name an action module, a launched workflow id and an
 * interaction. All three are public strings that start null. Nothing here ties them together or to
 * the inherited script; each getter returns its field as stored.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that runs a script, an action or another workflow.
 */
public class WorkflowItemTask extends WorkflowItemRunnable {

	private static final long serialVersionUID = 1L;

	/** The name of the action the item calls. */
	public String scriptModuleName;

	/** The id of the workflow the item launches. */
	public String launchedWorkflowId;

	/** The interaction the item waits for. */
	public String interaction;

	/**
	 * Creates a new WorkflowItemTask.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemTask(String name) {
		super(name);
	}

	/**
	 * @return the name of the action the item calls
	 */
	public String getScriptModuleName() {
		return scriptModuleName;
	}

	/**
	 * @return the id of the workflow the item launches
	 */
	public String getLaunchedWorkflowId() {
		return launchedWorkflowId;
	}

	/**
	 * @return the interaction the item waits for
	 */
	public String getInteraction() {
		return interaction;
	}
}
