package ch.dunes.model.dunes;

import java.io.Serializable;

/**
 * The history of the versions of a Dunes object, as the factory hands it out.
 */
public class VersionHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of the object this history belongs to
	 */
	private String dunesObjectId;

	/**
	 * False once the holder of this history has dropped it
	 */
	private boolean valid = true;

	/**
	 * Returns the identifier of the object this history belongs to
	 *
	 * @return the object identifier
	 */
	public String getDunesObjectId() {
		return this.dunesObjectId;
	}

	/**
	 * Sets the identifier of the object this history belongs to
	 *
	 * @param value
	 *            the object identifier
	 */
	public void setDunesObjectId(String value) {
		this.dunesObjectId = value;
	}

	/**
	 * Marks this history as out of date: its holder fetches a new one from the factory.
	 */
	public void invalidate() {
		this.valid = false;
	}

	/**
	 * Tells whether this history is still up to date
	 *
	 * @return false once invalidated
	 */
	public boolean isValid() {
		return this.valid;
	}
}
