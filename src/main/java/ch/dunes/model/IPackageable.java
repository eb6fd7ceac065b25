package ch.dunes.model;

/**
 * An object that can be put into a package, with its identity, its version content and its
 * version history.
 */
public interface IPackageable {
	/**
	 * Returns the identifier under which the object is packaged
	 *
	 * @return the packageable identifier
	 */
	public String getPackageableId();

	/**
	 * Returns the content that stands for this version of the object
	 *
	 * @return the version content, or null
	 */
	public String getVersionContent();

	/**
	 * Loads the version history of the object through the given factory
	 *
	 * @param factory
	 *            the factory to load the history from
	 */
	public void loadVersionHistory(IObjectFactory factory);
}
