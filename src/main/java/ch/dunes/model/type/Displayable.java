package ch.dunes.model.type;

/**
 * Gives the text shown to a user for a value.
 */
public interface Displayable {

	/**
	 * @param value
	 *            the value as text
	 * @return the text to show
	 */
	String toDisplayValue(String value);

	/**
	 * @param value
	 *            the value
	 * @return the text to show
	 */
	String toDisplayValue(Object value);
}
