/*
 * Ties a DunesObject identity to the content a run was started with. Within this class the content
 * field is set only through setWorkflowInputContent and starts null. The getter returns that same
 * object, so any change made to it is seen by every holder.
 */
package ch.dunes.model.workflow;

import ch.dunes.model.IObjectFactory;
import ch.dunes.model.dunes.DunesObject;

/**
 * What a workflow run was started with. Its content (attributes, parameters and input form) is a
 * {@link WorkflowInputContent}, saved with {@link XmlWorkflowInputContentWriter#saveWorkflowInput(WorkflowInput)}.
 */
public class WorkflowInput extends DunesObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the content in Workflow, this field is not transient, so it travels with this object
	 * when it is serialized.
	 */
	private WorkflowInputContent workflowInputContent;

	/**
	 * Constructs a workflow input.
	 * 
	 * @param id
	 *        the id
	 */
	public WorkflowInput(String id) {
		super(id);
	}

	/**
	 * Constructs a workflow input.
	 * 
	 * @param factory
	 *        the factory
	 * @param id
	 *        the id
	 */
	public WorkflowInput(IObjectFactory factory, String id) {
		super(factory, id);
	}

	/**
	 * Returns the content of this input.
	 * 
	 * @return the content, may be null
	 */
	public WorkflowInputContent getWorkflowInputContent() {
		return workflowInputContent;
	}

	/**
	 * Sets the content of this input.
	 * 
	 * @param content
	 *        the content
	 */
	public void setWorkflowInputContent(WorkflowInputContent content) {
		this.workflowInputContent = content;
	}

	/**
	 * Returns the name of the Dunes object associated to this one
	 * 
	 * @return the name (WorkflowInput).
	 */
	@Override
	public String getDunesObjectName() {
		// A fixed type name, matching the pattern of "Workflow" in Workflow.
		return "WorkflowInput";
	}
}
