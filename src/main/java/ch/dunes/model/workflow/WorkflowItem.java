/*
 * Abstract base for the steps of a workflow graph. It holds what every step shares: names,
 * description, colour, prototype, the names of the next item on success and on failure, graph
 * position, and input and output bindings. Items refer to one another by name rather than by
 * object reference, so following a link means finding the item with that name in the workflow. The
 * protected constructor sets only the name; everything else starts null or zero.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;
import java.util.Collection;

/**
 * An element of a workflow: a step of its graph, with its bindings and its place in the graph.
 */
public abstract class WorkflowItem implements Serializable {

	/**
	 * Fixed, so the serialized form is matched by this value and not by one computed from the
	 * members.
	 */
	private static final long serialVersionUID = 1L;

	/** The name of the item, unique in its workflow. */
	public String name;

	/** The name shown for the item. */
	public String displayName;

	/** The description of the item. */
	public String description;

	/** The colour of the item in the graph. */
	public String itemColor;

	/** The id of the prototype the item was made from. */
	public String prototypeId;

	/** The name of the item that follows this one. */
	public String outName;

	/** The name of the item that follows this one when it fails. */
	public String catchName;

	/** The way the item's content is edited. */
	public String contentMode;

	/** The business status the run takes on at this item. */
	public String businessStatusChange;

	/** The name of the parameter that receives the error this item raises. */
	public String exceptionBindingName;

	/** The horizontal position of the item in the graph. */
	public double graphX;

	/** The vertical position of the item in the graph. */
	public double graphY;

	/** The bindings of the item's input parameters. */
	public Collection<BindingElement> inBinding;

	/** The bindings of the item's output parameters. */
	public Collection<BindingElement> outBinding;

	/**
	 * Creates a new WorkflowItem.
	 * 
	 * @param name
	 *        the name of the item
	 */
	protected WorkflowItem(String name) {
		// Only the name is set here. The binding collections start null, not empty, so callers
		// must test them before iterating.
		this.name = name;
	}

	/**
	 * @return the name of the item, unique in its workflow
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the name shown for the item
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the description of the item
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the colour of the item in the graph
	 */
	public String getItemColor() {
		return itemColor;
	}

	/**
	 * @return the id of the prototype the item was made from
	 */
	public String getPrototypeId() {
		return prototypeId;
	}

	/**
	 * @return the name of the item that follows this one
	 */
	public String getOutName() {
		// A name to look up in the workflow; nothing here checks that such an item exists.
		return outName;
	}

	/**
	 * @return the name of the item that follows this one when it fails
	 */
	public String getCatchName() {
		// Also just a name. The item run for a failure without a catch item is named by the
		// workflow's defaultErrorHandlerItemName.
		return catchName;
	}

	/**
	 * @return the way the item's content is edited
	 */
	public String getContentMode() {
		return contentMode;
	}

	/**
	 * @return the business status the run takes on at this item
	 */
	public String getBusinessStatusChange() {
		return businessStatusChange;
	}

	/**
	 * @return the name of the parameter that receives the error this item raises
	 */
	public String getExceptionBindingName() {
		return exceptionBindingName;
	}

	/**
	 * @return the horizontal position of the item in the graph
	 */
	public double getGraphX() {
		return graphX;
	}

	/**
	 * @return the vertical position of the item in the graph
	 */
	public double getGraphY() {
		return graphY;
	}

	/**
	 * @return the bindings of the item's input parameters
	 */
	public Collection<BindingElement> getInBinding() {
		// Returns the collection itself, not a copy, or null if it was never set.
		return inBinding;
	}

	/**
	 * @return the bindings of the item's output parameters
	 */
	public Collection<BindingElement> getOutBinding() {
		return outBinding;
	}
}
