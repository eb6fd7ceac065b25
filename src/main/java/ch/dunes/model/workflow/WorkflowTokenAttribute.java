/*
 * Holds one named, typed attribute of a run, with its value kept as text and a scope. Name, value
 * and scope can change after construction, but the type cannot, so changing the type means
 * building a new attribute. The value starts null.
 */
package ch.dunes.model.workflow;

import ch.dunes.model.IArgument;

import java.io.Serializable;

/**
 * One attribute of a workflow run: its name, type, value (as text) and scope.
 */
public class WorkflowTokenAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Final: set once by the constructor, and there is no setter.
	 */
	private final String type;

	private String value;

	/**
	 * Defaults to LOCAL, so an attribute built with the constructor alone is local; setScope
	 * stores null without a check.
	 */
	private IArgument.Scope scope = IArgument.Scope.LOCAL;

	/**
	 * Constructs a new attribute with no value, in the local scope
	 * 
	 * @param name
	 *        The name
	 * @param type
	 *        The type
	 */
	public WorkflowTokenAttribute(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *        the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the value as text (may be null)
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *        the value as text to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the scope (LOCAL until set)
	 */
	public IArgument.Scope getScope() {
		return scope;
	}

	/**
	 * @param scope
	 *        the scope to set
	 */
	public void setScope(IArgument.Scope scope) {
		this.scope = scope;
	}
}
