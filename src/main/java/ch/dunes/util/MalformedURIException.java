/*
 * Checked exception URI throws for text that is not an object reference; the cause keeps the
 * parser error.
 */
package ch.dunes.util;

/**
 * A text is not an object reference.
 */
public class MalformedURIException extends Exception {

	private static final long serialVersionUID = 1L;

	public MalformedURIException(String message) {
		super(message);
	}

	public MalformedURIException(String message, Throwable cause) {
		super(message, cause);
	}
}
