/*
 * An immutable, serializable pair of a qualifier name and a flag that tells validators from
 * descriptive qualifiers; subclasses fix both in their constructors.
 */
package ch.dunes.model.type;

import java.io.Serializable;

/**
 * A qualifier that refines how a value of a type is entered or checked (for example a
 * validator, or the editor of a form field). Its values are {@link TypeQualifierValue}s.
 */
public class TypeQualifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * Fixed at construction; both editor qualifiers in the qualifier package pass false.
	 */
	private final boolean validator;

	/**
	 * @param name
	 *            the qualifier name
	 * @param validator
	 *            true when the qualifier checks a value rather than describing it
	 */
	public TypeQualifier(String name, boolean validator) {
		this.name = name;
		this.validator = validator;
	}

	/**
	 * @return the qualifier name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return true when the qualifier checks a value
	 */
	public boolean isValidator() {
		return validator;
	}
}
