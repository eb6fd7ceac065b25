/*
 * Item that waits for an event; it adds no fields, so all its data comes from WorkflowItem.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that waits for an event.
 */
public class WorkflowItemWaitingEvent extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new WorkflowItemWaitingEvent.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemWaitingEvent(String name) {
		super(name);
	}
}
