/*
 * Adds a second successor name, altOutName, to a script-running item, so a condition item has two
 * possible next items; subclasses decide by script, by a workflow's result or by condition
 * elements.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that chooses between two following items.
 */
public abstract class WorkflowItemCondition extends WorkflowItemRunnable {

	private static final long serialVersionUID = 1L;

	/** The name of the item that follows this one when the condition is false. */
	public String altOutName;

	/**
	 * Creates a new WorkflowItemCondition.
	 * 
	 * @param name
	 *        the name of the item
	 */
	protected WorkflowItemCondition(String name) {
		super(name);
	}

	/**
	 * @return the name of the item that follows this one when the condition is false
	 */
	public String getAltOutName() {
		return altOutName;
	}
}
