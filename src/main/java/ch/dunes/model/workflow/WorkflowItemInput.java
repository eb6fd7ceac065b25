/*
 * Item that pauses a run on a form; it holds a Presentation that is public, null until assigned
 * and returned unchanged by its getter.
 */
package ch.dunes.model.workflow;

import ch.dunes.model.presentation.Presentation;

/**
 * A workflow item that waits for a user to fill in a form.
 */
public class WorkflowItemInput extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The form the user fills in. */
	public Presentation presentation;

	/**
	 * Creates a new WorkflowItemInput.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemInput(String name) {
		super(name);
	}

	/**
	 * @return the form the user fills in
	 */
	public Presentation getPresentation() {
		return presentation;
	}
}
