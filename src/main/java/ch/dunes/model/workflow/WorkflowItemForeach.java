/*
 * Loop item holding a reference to the workflow run for each element and a catch script for failed
 * iterations. It extends WorkflowItem directly, so unlike task or condition items it carries no
 * script of its own. Both fields start null.
 */
package ch.dunes.model.workflow;

/**
 * A workflow item that runs a workflow once for each element of its input arrays.
 */
public class WorkflowItemForeach extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The workflow run for each element. */
	public ReferenceElement<Workflow> iterationElement;

	/** The script run when an iteration fails. */
	public String loopInnerCatchBlock;

	/**
	 * Creates a new WorkflowItemForeach.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemForeach(String name) {
		super(name);
	}

	/**
	 * @return the workflow run for each element
	 */
	public ReferenceElement<Workflow> getIterationElement() {
		return iterationElement;
	}

	/**
	 * @return the script run when an iteration fails
	 */
	public String getLoopInnerCatchBlock() {
		return loopInnerCatchBlock;
	}
}
