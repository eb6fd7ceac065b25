/*
 * Shortens text by keeping its first max characters; null and text that is short enough come back
 * unchanged.
 */
package ch.dunes.util;

/**
 * Cuts text to a maximal length.
 */
public final class StringTruncator {

	private StringTruncator() {
	}

	/**
	 * @return null for null, else the text cut to at most max characters
	 */
	public static String truncate(String value, int max) {
		if (value == null || value.length() <= max) {
			return value;
		}
		// A negative max throws StringIndexOutOfBoundsException here, and a max of 0 gives an
		// empty string for any non-empty text.
		return value.substring(0, max);
	}
}
