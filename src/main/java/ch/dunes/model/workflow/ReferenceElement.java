/*
 * Names another object by type and id without holding the object. The type parameter T is used by
 * no field or method, so it only labels references in declarations and adds no runtime check.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;

/**
 * A reference to another object by its type and id.
 *
 * @param <T>
 *        the kind of object referred to
 */
public class ReferenceElement<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The type of the object referred to. */
	public String referencedType;

	/** The id of the object referred to. */
	public String referencedId;

	/**
	 * Creates a new reference.
	 * 
	 * @param referencedType
	 *        the type of the object referred to
	 * @param referencedId
	 *        the id of the object referred to
	 */
	public ReferenceElement(String referencedType, String referencedId) {
		// Both values are stored as given; being public fields, they can be changed later.
		this.referencedType = referencedType;
		this.referencedId = referencedId;
	}

	/**
	 * @return the type of the object referred to
	 */
	public String getReferencedType() {
		return referencedType;
	}

	/**
	 * @return the id of the object referred to
	 */
	public String getReferencedId() {
		return referencedId;
	}
}
