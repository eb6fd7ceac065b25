/*
 * One level of a run's attribute stack: a list of attributes kept in insertion order, starting as
 * an empty ArrayList so that add works on a fresh object.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One level of the attribute stacks of a workflow run.
 */
public class WorkflowTokenAttributeStack implements Serializable {

	private static final long serialVersionUID = 1L;

	private Collection<WorkflowTokenAttribute> workflowAttributes = new ArrayList<WorkflowTokenAttribute>();

	/**
	 * @return the attributes of this level
	 */
	public Collection<WorkflowTokenAttribute> getWorkflowAttributes() {
		return workflowAttributes;
	}

	/**
	 * @param attributes
	 *        the attributes of this level
	 */
	public void setWorkflowAttributes(Collection<WorkflowTokenAttribute> attributes) {
		// Keeps the caller's collection itself, not a copy, so later add calls write into it;
		// after a null argument, add throws NullPointerException.
		workflowAttributes = attributes;
	}

	/**
	 * Adds an attribute to this level
	 * 
	 * @param attribute
	 *        the attribute to add
	 */
	public void add(WorkflowTokenAttribute attribute) {
		workflowAttributes.add(attribute);
	}
}
