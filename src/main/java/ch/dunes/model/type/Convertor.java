package ch.dunes.model.type;

import ch.dunes.model.IObjectFactory;

/**
 * Converts a value of one type to its text and back.
 */
public interface Convertor {

	/**
	 * Reads a value from its text.
	 * 
	 * @param value
	 *            the text, as {@link #toString(StringBuffer, Object, ConvertorContext)} writes it
	 * @param factory
	 *            the factory used to build the value
	 * @param context
	 *            the current context
	 * @return the value
	 * @throws ConvertorException
	 *             when the text cannot be read
	 */
	Object toObject(String value, IObjectFactory factory, ConvertorContext context) throws ConvertorException;

	/**
	 * Appends the text of a value to the buffer.
	 * 
	 * @param buffer
	 *            where to write
	 * @param value
	 *            the value
	 * @param context
	 *            the current context
	 * @throws ConvertorException
	 *             when the value cannot be written
	 */
	void toString(StringBuffer buffer, Object value, ConvertorContext context) throws ConvertorException;
}
