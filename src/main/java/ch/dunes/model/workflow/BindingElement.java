/*
 * Ties one parameter of a workflow item to a workflow parameter or attribute, as held in the
 * item's inBinding and outBinding collections. All fields are public and mutable. The constructor
 * sets only the local name, type and export name; the two flags stay false and the description
 * stays null until they are assigned directly.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;

/**
 * Binds a parameter of a workflow item to a parameter or attribute of its workflow.
 */
public class BindingElement implements Serializable {

	/**
	 * Fixed, so that the serialized form is matched by this value and not by one computed from the
	 * members.
	 */
	private static final long serialVersionUID = 1L;

	/** The name of the parameter in the item. */
	public String localName;

	/** The type of the parameter. */
	public String type;

	/** The name of the workflow parameter or attribute it is bound to. */
	public String exportName;

	/** Whether the item iterates over the elements of the bound array. */
	public boolean iterator;

	/** Whether the parameter is left unbound on purpose. */
	public boolean explicitlyNotBound;

	/** The description of the parameter. */
	public String description;

	/**
	 * Creates a new binding.
	 * 
	 * @param localName
	 *        the name of the parameter in the item
	 * @param type
	 *        the type of the parameter
	 * @param exportName
	 *        the name of the workflow parameter or attribute it is bound to
	 */
	public BindingElement(String localName, String type, String exportName) {
		// Nothing here makes exportName agree with explicitlyNotBound; the two are set on their
		// own.
		this.localName = localName;
		this.type = type;
		this.exportName = exportName;
	}

	/**
	 * @return the name of the parameter in the item
	 */
	public String getLocalName() {
		return localName;
	}

	/**
	 * @return the type of the parameter
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the name of the workflow parameter or attribute it is bound to
	 */
	public String getExportName() {
		return exportName;
	}

	/**
	 * @return whether the item iterates over the elements of the bound array
	 */
	public boolean isIterator() {
		return iterator;
	}

	/**
	 * @return whether the parameter is left unbound on purpose
	 */
	public boolean isExplicitlyNotBound() {
		return explicitlyNotBound;
	}

	/**
	 * @return the description of the parameter
	 */
	public String getDescription() {
		return description;
	}
}
