package ch.dunes.model;

/**
 * An object that carries the mask of the operations allowed on it.
 */
public interface IOperationsVerifier {
	/**
	 * Returns the allowed operations
	 *
	 * @return the allowed operations mask
	 */
	public String getAllowedOperations();

	/**
	 * Sets the allowed operations
	 *
	 * @param value
	 *            the allowed operations mask
	 */
	public void setAllowedOperations(String value);
}
