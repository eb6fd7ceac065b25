/*
 * Abstract base for items that carry script text, shared by task and condition items;
 * scriptContent is public, starts null and is returned as stored.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that runs a script.
 */
public abstract class WorkflowItemRunnable extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The script the item runs. */
	public String scriptContent;

	/**
	 * Creates a new WorkflowItemRunnable.
	 * 
	 * @param name
	 *        the name of the item
	 */
	protected WorkflowItemRunnable(String name) {
		super(name);
	}

	/**
	 * @return the script the item runs
	 */
	public String getScriptContent() {
		return scriptContent;
	}
}
