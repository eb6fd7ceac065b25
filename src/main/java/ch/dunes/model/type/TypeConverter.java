/*
 * Maps values to typed text and back. SharedObjectConvertor picks a type name from the value's
 * class, writes the value's text, and joins the two with Type; reading dispatches on the type
 * name. Hashtables and EncryptedStrings go through their own convertors, and PropertiesConvertor
 * is given this convertor, so nested values reuse the same type mapping.
 */
package ch.dunes.model.type;

import ch.dunes.model.IObjectConvertor;
import ch.dunes.model.IObjectFactory;
import ch.dunes.model.dunes.EncryptedString;

import java.util.Hashtable;

/**
 * Converts the values of the types served here to text and back.
 */
public class TypeConverter {

	/** The text of a null value. */
	public static final String NULL_VALUE = "__NULL__";

	/**
	 * @param value
	 *            a value's text
	 * @return true for null and for the text of a null value
	 */
	public static boolean isNull(String value) {
		return value == null || NULL_VALUE.equals(value);
	}

	/**
	 * Writes a value as its typed text (see {@link Type}) and reads it back by
	 * its type name, for the types string, number (any Number; it reads back
	 * as a Double, the scripting number), boolean, Properties (a Hashtable,
	 * through {@link PropertiesConvertor}), SecureString (read only: it reads
	 * back as its plain String) and EncryptedString.
	 */
	public static class SharedObjectConvertor implements IObjectConvertor {

		private static final String STRING = "string";

		private static final String NUMBER = "number";

		private static final String BOOLEAN = "boolean";

		private static final String PROPERTIES = "Properties";

		private static final String SECURE_STRING = "SecureString";

		private static final String ENCRYPTED_STRING = "EncryptedString";

		@Override
		public String toTypedString(Object object, ConvertorContext context) throws UnsupportedTypeException, ConvertorException {
			// Null is written as the bare NULL_VALUE text, with no type, which isNull and
			// Type.fromTypedStringRepresentation recognise.
			if (object == null) {
				return NULL_VALUE;
			}
			String type;
			StringBuffer buffer = new StringBuffer();
			if (object instanceof String) {
				type = STRING;
				buffer.append((String) object);
			} else if (object instanceof Number) {
				type = NUMBER;
				buffer.append(object);
			} else if (object instanceof Boolean) {
				type = BOOLEAN;
				buffer.append(object);
			} else if (object instanceof Hashtable) {
				type = PROPERTIES;
				new PropertiesConvertor(this).toString(buffer, object, context);
			} else if (object instanceof EncryptedString) {
				type = ENCRYPTED_STRING;
				new EncryptedStringConvertor().toString(buffer, object, context);
			} else {
				// Any other class fails, reporting its class name as the unsupported type.
				throw new UnsupportedTypeException(object.getClass().getName());
			}
			return Type.toTypedStringRepresentation(type, buffer.toString());
		}

		@Override
		public Object toObject(String type, String value, IObjectFactory factory, ConvertorContext context) throws UnsupportedTypeException, ConvertorException {
			try {
				switch (type) {
				case STRING:
					return value;
				case NUMBER:
					// For bad text, Double.valueOf throws NumberFormatException, an
					// IllegalArgumentException, which the catch below turns into a
					// ConvertorException.
					return Double.valueOf(value);
				case BOOLEAN:
					// Boolean.valueOf never fails: any text other than "true", ignoring case,
					// reads as false.
					return Boolean.valueOf(value);
				case PROPERTIES:
					return new PropertiesConvertor(this).toObject(value, factory, context);
				case SECURE_STRING:
					return new SecureStringConvertor().toObject(value, factory, context);
				case ENCRYPTED_STRING:
					return new EncryptedStringConvertor().toObject(value, factory, context);
				default:
					throw new UnsupportedTypeException(type);
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				throw new ConvertorException("Invalid " + type + " value", e);
			}
		}
	}
}
