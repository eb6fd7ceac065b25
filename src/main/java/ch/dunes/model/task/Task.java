/*
 * A server object for a workflow run, identified by id, whose parameters sit in a public list of
 * attribute stacks that callers read and fill directly.
 */
package ch.dunes.model.task;

import ch.dunes.model.IObjectFactory;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.workflow.WorkflowTokenAttributeStack;

import java.util.List;

/**
 * A task: a workflow run on behalf of a user, with its parameters.
 */
public class Task extends DunesObject {

	private static final long serialVersionUID = 1L;

	/** The stacks of parameters of the task */
	public List<WorkflowTokenAttributeStack> parameterStacks;

	/**
	 * Constructs a new task
	 * 
	 * @param anId
	 *        The id
	 */
	public Task(String anId) {
		super(anId);
	}

	/**
	 * Constructs a new task
	 * 
	 * @param factory
	 *        The factory
	 * @param id
	 *        The id
	 */
	public Task(IObjectFactory factory, String id) {
		super(factory, id);
	}

	/**
	 * @return the name (Task).
	 */
	@Override
	public String getDunesObjectName() {
		// Every task reports this fixed type name, whatever its id.
		return "Task";
	}
}
