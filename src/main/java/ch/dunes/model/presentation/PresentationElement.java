/*
 * Holds a form element's optional description and a mutable list of type qualifier values, which
 * XmlPresentationWriter writes as the description and p-qual children.
 */
package ch.dunes.model.presentation;

import ch.dunes.model.type.TypeQualifierValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An element of an input form: a description and the type qualifier values that shape it.
 */
public class PresentationElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String description;

	/**
	 * The list is final and created here, so it is never null; callers add and remove values
	 * through the getter.
	 */
	private final List<TypeQualifierValue> typeQualifierValues = new ArrayList<TypeQualifierValue>();

	/**
	 * Returns the description, which may refer to parameters as "#name".
	 * 
	 * @return the description, may be null
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *        the description, may be null
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Returns the type qualifier values of this element.
	 * 
	 * @return the live list of values
	 */
	public List<TypeQualifierValue> getTypeQualifierValues()
	{
		return typeQualifierValues;
	}
}
