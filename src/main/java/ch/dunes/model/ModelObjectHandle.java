/*
 * Immutable, serializable pair of a type name and an id, both fixed in the constructor and stored
 * unchecked, so either may be null.
 */
package ch.dunes.model;

import java.io.Serializable;

/**
 * Names a model object by its type and id.
 */
public class ModelObjectHandle implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;

	private final String id;

	public ModelObjectHandle(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}
}
