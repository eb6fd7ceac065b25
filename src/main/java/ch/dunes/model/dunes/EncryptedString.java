/*
 * Immutable serializable wrapper whose equality and hash follow its text.
 */
package ch.dunes.model.dunes;

import java.io.Serializable;

/**
 * A secret text that is stored encrypted. It holds the plain text.
 */
public class EncryptedString implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String plainText;

	/**
	 * @param plainText
	 *            the secret text
	 */
	public EncryptedString(String plainText) {
		this.plainText = plainText;
	}

	/**
	 * @return the secret text
	 */
	public String getPlainText() {
		return plainText;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EncryptedString)) {
			return false;
		}
		String other = ((EncryptedString) obj).plainText;
		// Two null texts count as equal, and instanceof lets subclass instances compare equal too;
		// hashCode returns 0 for null to stay consistent with this.
		return plainText == null ? other == null : plainText.equals(other);
	}

	@Override
	public int hashCode() {
		return plainText == null ? 0 : plainText.hashCode();
	}
}
