package ch.dunes.model.dunes;

/**
 * An object that has a version and a history of its versions.
 */
public interface IVersionable {
	/**
	 * Returns the version of this object
	 *
	 * @return this object version
	 */
	public String getVersion();

	/**
	 * Sets the version of this object
	 *
	 * @param value
	 *            the version
	 */
	public void setVersion(String value);

	/**
	 * Gets the version history for this object
	 *
	 * @return this object version history
	 */
	public VersionHistory getVersionHistory();

	/**
	 * Sets the version history for this object
	 *
	 * @param value
	 *            the version history
	 */
	public void setVersionHistory(VersionHistory value);
}
