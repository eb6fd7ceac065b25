/*
 * Multi-way branch: instead of the two successors of a condition item, it holds a collection of
 * condition elements, one per outgoing path. The collection starts null and is returned as held.
 */
package ch.dunes.model.workflow;

import java.util.Collection;

/**
 * A workflow item that chooses the following item by its conditions.
 */
public class WorkflowItemSwitch extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The conditions, one per following item. */
	public Collection<ConditionElement> conditions;

	/**
	 * Creates a new WorkflowItemSwitch.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemSwitch(String name) {
		super(name);
	}

	/**
	 * @return the conditions, one per following item
	 */
	public Collection<ConditionElement> getConditions() {
		return conditions;
	}
}
