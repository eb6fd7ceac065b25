/*
 * Item that hands the run over to another workflow, named only by its id string; the id is public,
 * starts null and is returned as stored.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that goes on in another workflow.
 */
public class WorkflowItemLink extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The id of the workflow the item goes on in. */
	public String linkedWorkflowId;

	/**
	 * Creates a new WorkflowItemLink.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemLink(String name) {
		super(name);
	}

	/**
	 * @return the id of the workflow the item goes on in
	 */
	public String getLinkedWorkflowId() {
		return linkedWorkflowId;
	}
}
