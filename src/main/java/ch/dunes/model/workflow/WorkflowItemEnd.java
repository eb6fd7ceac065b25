/*
 * Item that stops a run and records how in the int endMode; endMode starts at 0 because the
 * constructor only passes the name up.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that ends the run.
 */
public class WorkflowItemEnd extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** How the run ends. */
	public int endMode;

	/**
	 * Creates a new WorkflowItemEnd.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemEnd(String name) {
		super(name);
	}

	/**
	 * @return how the run ends
	 */
	public int getEndMode() {
		return endMode;
	}
}
