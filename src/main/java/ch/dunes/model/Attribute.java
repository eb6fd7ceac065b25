/*
 * Mutable, serializable description of one workflow attribute, kept in public fields that code may
 * set directly. The constructor fills only name and type, and the getters return the fields as
 * stored, with no checks.
 */
package ch.dunes.model;

import java.io.Serializable;

/**
 * An attribute of a workflow: a named, typed value the workflow keeps, either given as text or read
 * from a configuration element.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The name of the attribute. */
	public String name;

	/** The type of the attribute. */
	public String type;

	/** Whether the workflow may not change the value. */
	public boolean readOnly;

	/** The id of the configuration element the value is read from, null when none. */
	public String configurationElementId;

	/** The key of the value in the configuration element. */
	public String configurationElementKey;

	/** The value, as text. */
	public String stringValue;

	/** The description of the attribute. */
	public String description;

	/**
	 * Creates a new attribute.
	 * 
	 * @param name
	 *        the name of the attribute
	 * @param type
	 *        the type of the attribute
	 */
	public Attribute(String name, String type) {
		// readOnly starts false and the other fields null until assigned, so an attribute built
		// here is writable and uses no configuration element.
		this.name = name;
		this.type = type;
	}

	/**
	 * @return the name of the attribute
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type of the attribute
	 */
	public String getTypeAsString() {
		// Returns the raw type name as stored; nothing here parses or validates it.
		return type;
	}

	/**
	 * @return whether the workflow may not change the value
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @return whether the value is read from a configuration element
	 */
	public boolean isUsingConfigurationElement() {
		// Only the id decides: a key set with a null id still gives false, and a non-null id gives
		// true even when the key is null.
		return configurationElementId != null;
	}

	/**
	 * @return the id of the configuration element the value is read from
	 */
	public String getConfigurationElementId() {
		return configurationElementId;
	}

	/**
	 * @return the key of the value in the configuration element
	 */
	public String getConfigurationElementKey() {
		return configurationElementKey;
	}

	/**
	 * @return the value, as text
	 */
	public String getStringValue() {
		return stringValue;
	}

	/**
	 * @return the description of the attribute
	 */
	public String getDescription() {
		return description;
	}
}
