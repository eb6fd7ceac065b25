/*
 * Checked exception for errors the server reports on a remote call, with an optional cause kept
 * for the stack trace.
 */
package ch.dunes.util;

/**
 * Error reported by the server for a remote call.
 */
public class DunesServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public DunesServerException(String message) {
		super(message);
	}

	public DunesServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
