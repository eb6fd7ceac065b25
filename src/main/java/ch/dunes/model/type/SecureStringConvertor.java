/*
 * Masks strings with a reversible text encoding. encodeString writes the length, an 'A', then each
 * char as two hex digits behind one random hex digit, padding short values with random slots up to
 * 32; decodeString reverses this. The static encrypt and decrypt helpers convert between this
 * encoding and EncryptHelper encryption. Display always shows a fixed mask.
 */
package ch.dunes.model.type;

import ch.dunes.model.IObjectFactory;
import ch.dunes.util.EncryptHelper;

import java.util.Random;

/**
 * Convert a text string (String type or SecureString type) to text string
 * with secured chars<br/>
 */
public class SecureStringConvertor implements Convertor, Displayable {

	/**
	 * Shown in place of every value, whatever its content or length.
	 */
	private static final String OBFUSCATED_VALUE = "*****************";

	private static final Random RND = new Random();

	/**
	 * @see ch.dunes.model.type.Convertor#toObject(java.lang.String,
	 *      ch.dunes.model.IObjectFactory, ch.dunes.model.type.ConvertorContext)
	 */
	@Override
	public Object toObject(String value, IObjectFactory factory, ConvertorContext context) throws ConvertorException {
		return decodeString(value);
	}

	/**
	 * @see ch.dunes.model.type.Convertor#toString(java.lang.StringBuffer,
	 *      java.lang.Object, ch.dunes.model.type.ConvertorContext)
	 */
	@Override
	public void toString(StringBuffer buffer, Object value, ConvertorContext context) {

		String s = (String) value;
		buffer.append(encodeString(s));
	}

	/**
	 * Decodes the masked form and encrypts the plain text. Null values, and values that
	 * TypeConverter.isNull accepts, are returned as given.
	 */
	public static String encryptSecureString(String value) {
		if (isNotNull(value)) {
			// First step we decode it
			value = decodeString(value);
			// Then we encrypt it
			return EncryptHelper.encrypt(value);
		} else {
			return value;
		}
	}

	/**
	 * Decrypts and re-encodes into the masked form. If decryption throws IllegalArgumentException,
	 * the input is returned unchanged.
	 */
	public static String decryptSecureString(String value) {
		if (isNotNull(value)) {

			try {
				// First step we decrypt it
				value = EncryptHelper.decrypt(value, false);
				// Then we encode it
				value = encodeString(value);
			} catch (IllegalArgumentException e) {
				// invalid encrypted value: keep the existing value
			}
		}
		return value;
	}

	/**
	 * Creates a secured version of the string parameter.
	 * 
	 * @param pwd
	 * @return
	 */
	public static String encodeString(String pwd) {
		if (pwd == null) {
			return null;
		}
		int pwdLength = pwd.length();
		if (pwdLength == 0) {
			return "";
		}

		// Short values are padded to 32 slots with random bytes; longer values get exactly one
		// slot per char.
		int nbDigits = pwdLength < 32 ? 32 : pwdLength;

		StringBuffer result = new StringBuffer(3 * pwdLength + 4);
		// The decimal length contains no 'A', so decodeString can find the first 'A' with indexOf
		// even though the uppercased hex digits after it may contain 'A'.
		result.append(pwdLength);
		result.append('A');

		for (int i = 0; i < nbDigits; i++) {
			int value;
			if (i < pwdLength) {
				value = pwd.charAt(i);
			} else {
				value = RND.nextInt(256);
			}

			// Each slot is one random hex digit followed by the two-digit hex char code. Example:
			// "ab" gives "2A", then slots such as "361" and "F62", then 30 random slots, 98 chars
			// in all.
			result.append(Integer.toHexString(RND.nextInt(16)));

			String toAdd = Integer.toHexString(value);
			if (toAdd.length() < 2) {
				result.append('0');
			}
			result.append(toAdd);
		}
		return result.toString().toUpperCase();
	}

	/**
	 * Creates a decoded string from the secured parameter
	 * 
	 * @param pwd
	 * @return
	 */
	public static String decodeString(String pwd) {
		if (pwd == null) {
			return null;
		}
		if (pwd.length() == 0) {
			return "";
		}
		// Any non-empty output of encodeString is at least 98 chars long, so shorter input is
		// rejected.
		if (pwd.length() < 32) {
			throw new IllegalArgumentException("SecureString too short or bad encoding !");
		}

		int pos = pwd.indexOf('A');
		String cnt = pwd.substring(0, pos);
		// Number of chars
		int nbChar = Integer.parseInt(cnt);
		pos++;

		StringBuffer result = new StringBuffer(nbChar);
		for (int i = 0; i < nbChar; i++) {
			// Skips the random digit at pos and parses the next two hex digits as one char. The
			// padding slots past nbChar are never read.
			String val = pwd.substring(pos + 1, pos + 3);

			char ch = (char) Integer.parseInt(val, 16);
			result.append(ch);
			pos += 3;
		}
		return result.toString();
	}

	@Override
	public String toDisplayValue(String value) {
		return OBFUSCATED_VALUE;
	}

	@Override
	public String toDisplayValue(Object value) {
		return OBFUSCATED_VALUE;
	}

	private static boolean isNotNull(String value) {
		return (value != null) && !TypeConverter.isNull(value);
	}
}
