/*
 * Converts EncryptedString values with the masking encoding inherited from SecureStringConvertor.
 * Reading decodes the text and wraps it in a new EncryptedString; writing encodes its plain text.
 */
package ch.dunes.model.type;

import ch.dunes.model.IObjectFactory;
import ch.dunes.model.dunes.EncryptedString;

/**
 * Convert a EncryptedString to text string<br/>
 */
public class EncryptedStringConvertor extends SecureStringConvertor {

	public EncryptedStringConvertor() {
		super();
	}

	@Override
	public Object toObject(String value, IObjectFactory factory, ConvertorContext context) throws ConvertorException {
		return new EncryptedString(decodeString(value));
	}

	/**
	 * @see ch.dunes.model.type.Convertor#toString(java.lang.StringBuffer,
	 *      java.lang.Object, ch.dunes.model.type.ConvertorContext)
	 */
	@Override
	public void toString(StringBuffer buffer, Object value, ConvertorContext context) {

		// Any value other than an EncryptedString fails here with a ClassCastException.
		EncryptedString es = (EncryptedString) value;
		String encoded = encodeString(es.getPlainText());

		buffer.append(encoded);
	}
}
