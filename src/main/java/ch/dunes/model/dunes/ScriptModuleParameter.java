/*
 * Immutable serializable record of a parameter's name, type and optional description. All three
 * are fixed at construction, and each is stored as given, since nothing checks for null.
 */
package ch.dunes.model.dunes;

import java.io.Serializable;

/**
 * A parameter of a script module or a workflow: its name, its type and a description.
 */
public class ScriptModuleParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;

	private final String type;

	private final String description;

	/**
	 * Constructs a parameter.
	 * 
	 * @param name
	 *        the parameter name
	 * @param type
	 *        the type name
	 * @param description
	 *        the description, may be null
	 */
	public ScriptModuleParameter(String name, String type, String description)
	{
		this.name = name;
		this.type = type;
		// Stored as given, so getDescription may return null and callers must allow for it.
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}
}
