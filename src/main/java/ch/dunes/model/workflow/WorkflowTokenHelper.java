/*
 * Converts attribute values between their working form and their stored form, and changes only
 * values of type SecureString. encryptSensitiveValues and decryptSensitiveValues act as a pair
 * around storage. Both leave null values and other types as they are. Both turn runtime failures
 * of SecureStringConvertor into the checked ConvertorException.
 */
package ch.dunes.model.workflow;

import ch.dunes.model.type.ConvertorException;
import ch.dunes.model.type.SecureStringConvertor;
import ch.dunes.model.type.TypeConverter;

/**
 * Helps to store the attribute values of a workflow run: sensitive values are encrypted.
 */
public final class WorkflowTokenHelper {

	/** The type whose values are sensitive */
	public static final String SECURE_STRING_TYPE = "SecureString";

	private WorkflowTokenHelper() {
	}

	/**
	 * Encrypts a SecureString value; values of other types and null are returned unchanged
	 * 
	 * @param type
	 *        The attribute type
	 * @param value
	 *        The value, as the SecureString convertor writes it
	 * @return the value to store
	 * @throws ConvertorException
	 *         when a SecureString value is not valid
	 */
	public static String encryptSensitiveValues(String type, String value) throws ConvertorException {
		// The type comparison is exact and case-sensitive; a null type is not SecureString, so its
		// value passes through untouched.
		if (value == null || !SECURE_STRING_TYPE.equals(type)) {
			return value;
		}
		try {
			// Null was returned above, so the convertor only receives non-null text here.
			return SecureStringConvertor.encryptSecureString(value);
		}
		catch (RuntimeException e) {
			throw new ConvertorException("Invalid SecureString value", e);
		}
	}

	/**
	 * Decrypts a SecureString value; values of other types and null are returned unchanged
	 * 
	 * @param type
	 *        The attribute type
	 * @param value
	 *        The stored value
	 * @return the value as the SecureString convertor writes it
	 * @throws ConvertorException
	 *         when a SecureString value is not valid
	 */
	public static String decryptSensitiveValues(String type, String value) throws ConvertorException {
		if (value == null || !SECURE_STRING_TYPE.equals(type)) {
			return value;
		}
		try {
			String result = SecureStringConvertor.decryptSecureString(value);
			// decryptSecureString keeps a value it cannot decrypt: unless null, it must decode
			if (!TypeConverter.isNull(result)) {
				// The decoded text is discarded; only a failure matters here, and the catch below
				// turns it into ConvertorException.
				SecureStringConvertor.decodeString(result);
			}
			return result;
		}
		catch (RuntimeException e) {
			throw new ConvertorException("Invalid SecureString value", e);
		}
	}
}
