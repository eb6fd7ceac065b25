/*
 * An immutable binding of one qualifier to content of a given kind. XmlPresentationWriter writes
 * the kind and the qualifier name as attributes of p-qual, and the content as CDATA.
 */
package ch.dunes.model.type;

import java.io.Serializable;

/**
 * The value a form element gives to a {@link TypeQualifier}: the kind of its content (such as
 * "ognl" for an expression, or "static") and the content itself.
 */
public class TypeQualifierValue implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null; the writer then writes the p-qual with no name attribute.
	 */
	private final TypeQualifier typeQualifier;

	private final String kind;

	/**
	 * May be null too; the p-qual is then written empty.
	 */
	private final String contentValue;

	/**
	 * @param typeQualifier
	 *            the qualifier this value is for
	 * @param kind
	 *            the kind of the content, such as "ognl"
	 * @param contentValue
	 *            the content
	 */
	public TypeQualifierValue(TypeQualifier typeQualifier, String kind, String contentValue) {
		this.typeQualifier = typeQualifier;
		this.kind = kind;
		this.contentValue = contentValue;
	}

	/**
	 * @return the qualifier this value is for
	 */
	public TypeQualifier getTypeQualifier() {
		return typeQualifier;
	}

	/**
	 * @return the kind of the content, such as "ognl"
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * @return the content
	 */
	public String getContentValue() {
		return contentValue;
	}
}
