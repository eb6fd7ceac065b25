package ch.dunes.model.workflow;

import java.util.Collection;
import java.util.List;

/**
 * An object holding the attribute stacks of a workflow run.
 */
public interface IWorkflowTokenAttributeStackHolder {

	/**
	 * @return the stacks of attributes, the bottom first
	 */
	List<WorkflowTokenAttributeStack> getAttributeStacks();

	/**
	 * @return the attributes of the top stack
	 */
	Collection<WorkflowTokenAttribute> getCurrentAttributeStack();

	/**
	 * Serializes the attribute stacks
	 */
	void storeAttributes();

	/**
	 * Pushes a set of attributes as a new stack
	 * 
	 * @param attributes
	 *        the attributes
	 */
	void pushAttributesInStack(Collection<WorkflowTokenAttribute> attributes);

	/**
	 * Pops the top stack
	 * 
	 * @return its attributes
	 */
	Collection<WorkflowTokenAttribute> popAttributesFromStack();
}
