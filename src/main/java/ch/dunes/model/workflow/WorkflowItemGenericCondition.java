/*
 * Condition item built from a collection of condition elements, combined as the int comparator
 * says. getConditions returns the collection itself, not a copy, and it is null until a caller
 * assigns it; comparator starts at 0.
 */
package ch.dunes.model.workflow;

import java.util.Collection;

/**
 * A condition made of condition elements.
 */
public class WorkflowItemGenericCondition extends WorkflowItemCondition {

	private static final long serialVersionUID = 1L;

	/** How the condition elements are combined. */
	public int comparator;

	/** The condition elements. */
	public Collection<ConditionElement> conditions;

	/**
	 * Creates a new WorkflowItemGenericCondition.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemGenericCondition(String name) {
		super(name);
	}

	/**
	 * @return how the condition elements are combined
	 */
	public int getComparator() {
		return comparator;
	}

	/**
	 * @return the condition elements
	 */
	public Collection<ConditionElement> getConditions() {
		return conditions;
	}
}
