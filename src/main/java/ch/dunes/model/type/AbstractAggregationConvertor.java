/*
 * Defines the text markers of nested tables and the escape that keeps those markers out of keys
 * and values. Subclasses hold an IObjectConvertor for the values and share one stateless
 * Aggregator. The two Aggregator methods are inverses:
 * unescapeEncodedString(escapeEncodedString(s, o)) gives back s.
 */
package ch.dunes.model.type;

import ch.dunes.model.IObjectConvertor;

/**
 * Base of the convertors of values that hold other values (tables): the
 * markers of the aggregation text and the escape of the texts inside it.
 * <p>
 * Every marker holds {@link #MARKER_CHAR}, and an escaped text holds none (it
 * is written <code>%23</code>, and the escape character <code>%</code>
 * itself <code>%25</code>), so no marker is ever found inside a key or a
 * value, whatever it holds and however deep it is nested. Each level of
 * nesting makes a text longer by two characters per escaped character only.
 */
public abstract class AbstractAggregationConvertor {

	/** The character every marker holds and no escaped text holds. */
	public static final char MARKER_CHAR = '#';

	/** Starts an aggregation. */
	public static final String PROPERTIES_START = "#{#";

	/** Separates two entries of an aggregation. */
	public static final String PROPERTIES_SEP = "#;#";

	/** Separates the key of an entry from its value. */
	public static final String PROPERTIES_EQUAL = "#=#";

	/** Ends an aggregation. */
	public static final String PROPERTIES_END = "#}#";

	/** Escapes the keys and values written inside an aggregation. */
	protected static final Aggregator aggregator = new Aggregator();

	/**
	 * Convertor of the values held.
	 */
	protected final IObjectConvertor convertor;

	public AbstractAggregationConvertor(IObjectConvertor convertor) {
		this.convertor = convertor;
	}

	/**
	 * Escape of the texts written inside an aggregation.
	 */
	public static class Aggregator {

		private static final char ESCAPE_CHAR = '%';

		private static final String ESCAPED_ESCAPE = "%25";

		private static final String ESCAPED_MARKER = "%23";

		/**
		 * @param value
		 *            the text to write inside an aggregation
		 * @param source
		 *            the object the text stands for (the escape does not
		 *            depend on it)
		 * @return the text, holding no marker
		 */
		public String escapeEncodedString(String value, Object source) {
			// When there is nothing to escape, the same instance is returned, so null and
			// marker-free text cost no copy.
			if (value == null || (value.indexOf(ESCAPE_CHAR) < 0 && value.indexOf(MARKER_CHAR) < 0)) {
				return value;
			}
			// The 16 extra characters cover eight escaped characters, since each adds two, before
			// the builder has to grow.
			StringBuilder result = new StringBuilder(value.length() + 16);
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// The escape character is escaped too, or a literal "%23" in the input would read
				// back as "#"; for example "a%23#" becomes "a%2523%23".
				if (c == ESCAPE_CHAR) {
					result.append(ESCAPED_ESCAPE);
				} else if (c == MARKER_CHAR) {
					result.append(ESCAPED_MARKER);
				} else {
					result.append(c);
				}
			}
			return result.toString();
		}

		/**
		 * @param value
		 *            a text {@link #escapeEncodedString(String, Object)} wrote
		 * @return the text as it was before the escape
		 */
		public String unescapeEncodedString(String value) {
			if (value == null || value.indexOf(ESCAPE_CHAR) < 0) {
				return value;
			}
			StringBuilder result = new StringBuilder(value.length());
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// Only the two known sequences are decoded, and any other % is copied unchanged.
				// The i += 2 plus the loop's own increment skips the whole three-character
				// sequence.
				if (c == ESCAPE_CHAR && value.startsWith(ESCAPED_ESCAPE, i)) {
					result.append(ESCAPE_CHAR);
					i += 2;
				} else if (c == ESCAPE_CHAR && value.startsWith(ESCAPED_MARKER, i)) {
					result.append(MARKER_CHAR);
					i += 2;
				} else {
					result.append(c);
				}
			}
			return result.toString();
		}
	}
}
