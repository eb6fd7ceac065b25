/*
 * Item that waits until a date; it declares no date field itself, so nothing here holds the target
 * time.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that waits until a date.
 */
public class WorkflowItemWaitingTimer extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new WorkflowItemWaitingTimer.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemWaitingTimer(String name) {
		super(name);
	}
}
