/*
 * Condition item whose choice rests on a referenced workflow and a condition element applied to
 * that workflow's result. These come on top of the inherited script and alternative successor.
 * Both fields are public and start null, since the constructor sets only the name.
 */
package ch.dunes.model.workflow;

/**
 * A condition decided by the result of a workflow.
 */
public class WorkflowItemDecisionActivity extends WorkflowItemCondition {

	private static final long serialVersionUID = 1L;

	/** The workflow that decides. */
	public ReferenceElement<Workflow> referenceElement;

	/** The condition on the result of the workflow. */
	public ConditionElement conditionElement;

	/**
	 * Creates a new WorkflowItemDecisionActivity.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemDecisionActivity(String name) {
		super(name);
	}

	/**
	 * @return the workflow that decides
	 */
	public ReferenceElement<Workflow> getReferenceElement() {
		return referenceElement;
	}

	/**
	 * @return the condition on the result of the workflow
	 */
	public ConditionElement getConditionElement() {
		return conditionElement;
	}
}
