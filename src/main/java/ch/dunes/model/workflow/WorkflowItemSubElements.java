/*
 * Item that runs several workflows, each described by a WorkflowItemSubElement. The getter returns
 * the collection itself, so changes made through it alter the item; it is null until assigned.
 */
package ch.dunes.model.workflow;

import java.util.Collection;

/**
 * A workflow item that runs several workflows.
 */
public class WorkflowItemSubElements extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The workflows the item runs. */
	public Collection<WorkflowItemSubElement> wfItemSubElements;

	/**
	 * Creates a new WorkflowItemSubElements.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemSubElements(String name) {
		super(name);
	}

	/**
	 * @return the workflows the item runs
	 */
	public Collection<WorkflowItemSubElement> getWfItemSubElements() {
		return wfItemSubElements;
	}
}
