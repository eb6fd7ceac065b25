/*
 * Carries a sub-run's attribute stacks as a public list, bottom first; the list is null until it
 * is assigned.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;
import java.util.List;

/**
 * The attribute stacks of a sub workflow run, as read from its XML.
 */
public class SubWorkflowTokenContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The attribute stacks, the bottom first */
	public List<WorkflowTokenAttributeStack> attributeStacks;
}
