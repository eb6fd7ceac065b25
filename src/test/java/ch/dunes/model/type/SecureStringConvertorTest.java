/*
 * Checks SecureStringConvertor's static codec. encodeString differs on each call yet decodes back,
 * and encryptSecureString is applied to encoded text and undone by decryptSecureString. Display
 * values hide the text, and both convertors write the encoded form. The second test shows which
 * inputs decryptSecureString hands back unchanged and which input decodeString refuses.
 */
package ch.dunes.model.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.dunes.model.dunes.EncryptedString;

import org.junit.jupiter.api.Test;

class SecureStringConvertorTest {

	/**
	 * Mixes punctuation and non-ASCII letters that the encoding must carry through unchanged.
	 */
	private static final String PLAIN = "top secret: pässwörd=1;%";

	private static String write(Convertor convertor, Object value) throws ConvertorException {
		StringBuffer buffer = new StringBuffer();
		convertor.toString(buffer, value, new ConvertorContext());
		return buffer.toString();
	}

	@Test
	void encodesAndEncryptsBackAndForth() throws Exception {
		String encoded = SecureStringConvertor.encodeString(PLAIN);
		assertEquals(PLAIN, SecureStringConvertor.decodeString(encoded));
		// Two encodings of the same text differ, yet both decode to it.
		assertNotEquals(encoded, SecureStringConvertor.encodeString(PLAIN));
		assertEquals("x", SecureStringConvertor.decodeString(SecureStringConvertor.encodeString("x")));
		// null maps to null and "" to "" in both directions.
		assertNull(SecureStringConvertor.encodeString(null));
		assertNull(SecureStringConvertor.decodeString(null));
		assertEquals("", SecureStringConvertor.encodeString(""));
		assertEquals("", SecureStringConvertor.decodeString(""));

		SecureStringConvertor secure = new SecureStringConvertor();
		assertFalse(secure.toDisplayValue(PLAIN).contains("top"));
		// The String and Object overloads of toDisplayValue both hide the text.
		assertFalse(secure.toDisplayValue((Object) PLAIN).contains("top"));
		assertEquals(PLAIN, secure.toObject(write(secure, PLAIN), null, new ConvertorContext()));
		EncryptedStringConvertor encrypted = new EncryptedStringConvertor();
		String text = write(encrypted, new EncryptedString(PLAIN));
		// EncryptedStringConvertor writes the same encoded form that decodeString reads.
		assertEquals(PLAIN, SecureStringConvertor.decodeString(text));
		assertEquals(new EncryptedString(PLAIN), encrypted.toObject(text, null, new ConvertorContext()));

		// Encryption is applied to the encoded text, so decryption yields encoded text that still
		// has to be decoded.
		String stored = SecureStringConvertor.encryptSecureString(encoded);
		assertFalse(stored.contains("secret"));
		assertNotEquals(stored, SecureStringConvertor.encryptSecureString(encoded));
		String back = SecureStringConvertor.decryptSecureString(stored);
		assertEquals(PLAIN, SecureStringConvertor.decodeString(back));
	}

	@Test
	void keepsOrRefusesWhatIsNotEncodedOrEncrypted() {
		assertThrows(IllegalArgumentException.class, () -> SecureStringConvertor.decodeString("31A0410420430"));
		String encoded = SecureStringConvertor.encodeString(PLAIN);
		String stored = SecureStringConvertor.encryptSecureString(encoded);
		String tampered = stored.substring(0, stored.length() - 4) + (stored.endsWith("AAAA") ? "BBBB" : "AAAA");
		// Text that was encoded but never encrypted comes back as given.
		assertEquals(encoded, SecureStringConvertor.decryptSecureString(encoded));
		// A value changed in its last four characters is returned as it is rather than raising an
		// error.
		assertEquals(tampered, SecureStringConvertor.decryptSecureString(tampered));
		// null and "__NULL__" pass through both calls untouched.
		for (String value : new String[] { null, "__NULL__" }) {
			assertEquals(value, SecureStringConvertor.encryptSecureString(value));
			assertEquals(value, SecureStringConvertor.decryptSecureString(value));
		}
	}
}
