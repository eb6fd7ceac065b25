/*
 * Checked failure naming a type that no convertor handles. It is not a ConvertorException, so
 * callers must catch both.
 */
package ch.dunes.model.type;

/**
 * No convertor serves the type of a value.
 */
public class UnsupportedTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String type;

	/**
	 * @param type
	 *            the name of the type nobody serves
	 */
	public UnsupportedTypeException(String type) {
		super("Unsupported type : " + type);
		this.type = type;
	}

	/**
	 * @return the name of the type nobody serves
	 */
	public String getType() {
		return type;
	}
}
