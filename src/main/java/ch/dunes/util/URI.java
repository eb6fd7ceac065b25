/*
 * Parses an object reference with java.net.URI and keeps only the object type, taken from the
 * first path segment; every failure becomes a MalformedURIException.
 */
package ch.dunes.util;

import java.net.URISyntaxException;

/**
 * A reference to a model object: <code>dunes://server/ObjectType?query</code>.
 * The first segment of the path names the type of the object.
 */
public class URI {

	private static final String SCHEME = "dunes";

	private final String dunesObjectName;

	/**
	 * @param text
	 *            the reference
	 * @throws MalformedURIException
	 *             when the text is not an object reference
	 */
	public URI(String text) throws MalformedURIException {
		if (text == null) {
			throw new MalformedURIException("No object reference");
		}
		java.net.URI uri;
		try {
			uri = new java.net.URI(text);
		} catch (URISyntaxException e) {
			throw new MalformedURIException("Not an object reference : " + text, e);
		}
		String path = uri.getPath();
		if (!SCHEME.equalsIgnoreCase(uri.getScheme()) || path == null || !path.startsWith("/")) {
			throw new MalformedURIException("Not an object reference : " + text);
		}
		int end = path.indexOf('/', 1);
		dunesObjectName = end < 0 ? path.substring(1) : path.substring(1, end);
		if (dunesObjectName.isEmpty()) {
			throw new MalformedURIException("No object type in reference : " + text);
		}
	}

	/**
	 * @return the type of the object the reference names
	 */
	public String getDunesObjectName() {
		return dunesObjectName;
	}
}
