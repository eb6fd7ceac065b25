/*
 * Serializable record that ties a history to its object's id; the id is null until
 * setDunesObjectId is called, and invalidate is an empty hook that holders may call before
 * fetching a new history.
 */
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
		// The id is stored as given; nothing checks that it matches the object holding this
		// history.
		this.dunesObjectId = value;
	}

	/**
	 * Called when the holder drops this history to fetch a new one from the factory. A history
	 * holds nothing loaded lazily, so there is nothing to drop.
	 */
	public void invalidate() {
	}
}
