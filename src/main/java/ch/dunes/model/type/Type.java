/*
 * Joins a type name and a value's text with a colon and splits them back at the first colon, so
 * the value's text may itself contain colons.
 */
package ch.dunes.model.type;

/**
 * Typed text: the name of a value's type and the value's text, written
 * <code>type:value</code>.
 */
public class Type {

	/** Separates the type name from the value's text. */
	public static final char TYPE_SEPARATOR = ':';

	/**
	 * A type name with the text of a value of that type.
	 */
	public static class TypeValueHolder {

		public String type;

		public String value;

		public TypeValueHolder(String type, String value) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * @param type
	 *            the type name (holds no {@link #TYPE_SEPARATOR})
	 * @param value
	 *            the value's text
	 * @return the typed text
	 */
	public static String toTypedStringRepresentation(String type, String value) {
		return type + TYPE_SEPARATOR + value;
	}

	/**
	 * Splits a typed text.
	 * 
	 * @param typedValue
	 *            the typed text
	 * @return the type and the value's text, or null for a null value (null
	 *         or the null text, see {@link TypeConverter#isNull(String)})
	 * @throws ConvertorException
	 *             when the text names no type
	 */
	public static TypeValueHolder fromTypedStringRepresentation(String typedValue) throws ConvertorException {
		// The null text maps to null before any split, so "__NULL__" never becomes a holder.
		if (TypeConverter.isNull(typedValue)) {
			return null;
		}
		int index = typedValue.indexOf(TYPE_SEPARATOR);
		// An index of 0 means an empty type name and -1 means no separator; both are rejected.
		// Example: "number:1.5" splits at index 6 into "number" and "1.5".
		if (index <= 0) {
			throw new ConvertorException("Not a typed value : " + typedValue);
		}
		return new TypeValueHolder(typedValue.substring(0, index), typedValue.substring(index + 1));
	}
}
