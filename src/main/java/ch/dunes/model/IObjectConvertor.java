package ch.dunes.model;

import ch.dunes.model.type.ConvertorContext;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.model.type.UnsupportedTypeException;

/**
 * Converts values of several types to typed text (the type name with the
 * value's text) and back.
 */
public interface IObjectConvertor {

	/**
	 * @param object
	 *            the value
	 * @param context
	 *            the current context
	 * @return the typed text of the value
	 * @throws UnsupportedTypeException
	 *             when no convertor serves the value's type
	 * @throws ConvertorException
	 *             when the value cannot be written
	 */
	String toTypedString(Object object, ConvertorContext context) throws UnsupportedTypeException, ConvertorException;

	/**
	 * @param type
	 *            the type name
	 * @param value
	 *            the value's text
	 * @param factory
	 *            the factory used to build the value
	 * @param context
	 *            the current context
	 * @return the value
	 * @throws UnsupportedTypeException
	 *             when no convertor serves the type
	 * @throws ConvertorException
	 *             when the text cannot be read
	 */
	Object toObject(String type, String value, IObjectFactory factory, ConvertorContext context) throws UnsupportedTypeException, ConvertorException;
}
