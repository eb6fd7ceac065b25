/*
 * Condition item with no fields of its own; its choice between the two successors rests only on
 * the script it inherits.
 */
package ch.dunes.model.workflow;

/**
 * A condition decided by its script.
 */
public class WorkflowItemCustomCondition extends WorkflowItemCondition {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new WorkflowItemCustomCondition.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemCustomCondition(String name) {
		super(name);
	}
}
