/*
 * Converts a Hashtable to a delimited string and back. PropertiesWriter emits each non-null entry
 * as an escaped key, PROPERTIES_EQUAL and the escaped typed string of its value, with
 * PROPERTIES_SEP between entries and the whole wrapped in PROPERTIES_START and PROPERTIES_END.
 * PropertiesReader reverses this. readString locates the outer markers, appendTableValue splits
 * entries only at separators outside nested tables, and getObjectFromString hands each typed value
 * to the IObjectConvertor with the caller's factory. The same ConvertorContext flows through both
 * directions. main times a round trip of a large nested table.
 */
package ch.dunes.model.type;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.IObjectConvertor;
import ch.dunes.model.IObjectFactory;
import ch.dunes.util.CallTimer;
import ch.dunes.util.MalformedURIException;
import ch.dunes.util.URI;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Util to transforms Hashtable to string and backward <br/>
 * 
 * Writing is done by {@link PropertiesWriter}, reading by
 * {@link PropertiesReader}.
 */
public class PropertiesConvertor extends AbstractAggregationConvertor implements Convertor, Displayable {

	public PropertiesConvertor(IObjectConvertor convertor) {
		super(convertor);
	}

	public PropertiesConvertor() {
		// The no-argument form converts values with a TypeConverter.SharedObjectConvertor.
		this(new TypeConverter.SharedObjectConvertor());
	}

	/**
	 * Do the convertion.
	 * 
	 * @param value
	 * @param factory
	 *            passed to the reader to build the values
	 * 
	 * @return the Hashtable, or null
	 */
	@Override
	public Object toObject(String value, IObjectFactory factory, ConvertorContext context) throws ConvertorException {

		// A null string gives a null table rather than an error. Strings without the outer markers
		// also give null, through read.
		if (value == null) {
			return null;
		}

		PropertiesReader reader = new PropertiesReader(factory, convertor);
		try {
			return reader.read(value, context);
		} catch (UnsupportedTypeException e) {
			// Type failures from the reader are rewrapped as ConvertorException, keeping the
			// cause.
			throw new ConvertorException("Unable to convert Array, unknown type : " + e.getType(), e);
		}
	}

	/**
	 * @see ch.dunes.model.type.Convertor#toString(java.lang.StringBuffer,
	 *      java.lang.Object, ch.dunes.model.type.ConvertorContext)
	 */
	@Override
	public void toString(StringBuffer buffer, Object value, ConvertorContext context) throws ConvertorException {
		// Anything that is not a Hashtable, null included, is logged to standard output and
		// written as TypeConverter.NULL_VALUE instead of failing.
		if (value instanceof Hashtable) {
			toString(buffer, (Hashtable) value, context, null);
		} else {
			System.out.println("Convertion error : " + value + " - " + (value == null ? null : value.getClass()) + " Not a properties");
			buffer.append(TypeConverter.NULL_VALUE);
		}
	}

	/**
	 * @param buffer
	 * @param value
	 * @param context
	 * @param sortedKeys
	 *            optionnal.
	 */
	protected void toString(StringBuffer buffer, Hashtable value, ConvertorContext context, final Collection<String> sortedKeys) throws ConvertorException {
		try {
			// Each call gets a fresh writer, so no state is kept between conversions.
			PropertiesWriter writer = new PropertiesWriter(this.convertor);
			writer.write(value, buffer, context, sortedKeys);
		} catch (UnsupportedTypeException e) {
			throw new ConvertorException("Unable to convert Properties, unknown type : " + e.getType(), e);
		}
	}

	/**
	 * Represents each info about a key/value pair.
	 * 
	 */
	public static class PropertiesToken {
		public String key;

		public String type;

		/**
		 * can be null
		 */
		public String value;

		public PropertiesToken(String key, String type) {
			this(key, type, null);
		}

		public PropertiesToken(String key, String type, String value) {
			this.key = key;
			this.type = type;
			this.value = value;
		}

	}

	/**
	 * Do the convertion : Hashtable to string.
	 * 
	 */
	public static class PropertiesWriter {

		/**
		 * Convertor used to write each value.
		 */
		private final IObjectConvertor convertor;

		public PropertiesWriter(IObjectConvertor convertor) {
			this.convertor = convertor;
		}

		/**
		 * Transforms table to string. Null values are skipped.
		 * 
		 * @param table
		 *            Hashtable to convert.
		 * @param buffer
		 *            Where to write the result.
		 * @param context
		 *            current @see ConvertorContext
		 * @param sortedKeys1
		 *            optionnal sorted keys. Can be null.
		 */
		public void write(Hashtable table, StringBuffer buffer, ConvertorContext context, final Collection<String> sortedKeys1) throws UnsupportedTypeException, ConvertorException {
			// Without sortedKeys, the table's own key order is used, and Hashtable leaves that
			// order unspecified. Pass sorted keys to get the same output for equal tables.
			Collection<String> sortedKeys = sortedKeys1;
			if (sortedKeys == null) {

				sortedKeys = table.keySet();
			}

			// Start of aggregation
			buffer.append(PROPERTIES_START);
			// This flag places the separator only between entries actually written, so skipped
			// keys leave no stray separator.
			boolean firstElement = true;
			for (Iterator<String> it = sortedKeys.iterator(); it.hasNext();) {
				String k = it.next();
				Object object = table.get(k);
				// A key named in sortedKeys but absent from the table gives null here and is
				// skipped.
				if (object != null) {
					// Registers the table as holder of this value. With cycle checking on, a cycle
					// throws before this entry is appended, and earlier entries stay in the
					// buffer.
					context.addReference(object, table);
					// Adding the sep between 2 elements
					if (!firstElement) {
						buffer.append(PROPERTIES_SEP);
					} else {
						firstElement = false;
					}

					// Escape the key
					String escapedKey = aggregator.escapeEncodedString(k, k);

					// get the value string
					String value = convertor.toTypedString(object, context);

					// Escape the value string
					String escapedValue = aggregator.escapeEncodedString(value, object);

					// Appending to the buffer
					buffer.append(escapedKey).append(PROPERTIES_EQUAL).append(escapedValue);
				}
			}

			// End of aggregation
			buffer.append(PROPERTIES_END);
		}
	}

	/**
	 * Do the convertion : string to Hashtable.
	 * 
	 */
	public static class PropertiesReader {
		private IObjectFactory _factory;

		private IObjectConvertor _convertor;

		public PropertiesReader(IObjectFactory factory, IObjectConvertor convertor) {
			_factory = factory;
			_convertor = convertor;
		}

		/**
		 * @param value
		 *            String represents the value of the hashtable
		 * 
		 * @return the hashtable, or null if the value is not a properties
		 *         string.
		 * @throws ConvertorException
		 * @throws UnsupportedTypeException
		 */
		public Object read(String value, ConvertorContext context) throws UnsupportedTypeException, ConvertorException {
			// Input of five chars or fewer, or lacking the outer markers at both ends, is not
			// treated as a properties string and yields null.
			if (value != null && value.length() > 5 && value.startsWith(PROPERTIES_START) && value.endsWith(PROPERTIES_END)) {
				Hashtable ret = (Hashtable) readString(value, context);
				if (ret != null) {
					return ret;
				}
			}
			return null;
		}

		/**
		 * @return the index just after the end tag closing the current
		 *         properties, or -1 if none is found
		 */
		private int findNextEnd(String value, int start) {
			// deep counts the nested tables opened since start and not yet closed.
			int deep = 0;

			// Example, starting just after an opening marker: a nested START raises deep to 1, its
			// END drops it to 0, and the next END drops it to -1. That END closes the current
			// table, and the index just past it is returned.
			for (int index = start; index < value.length(); index++) {

				if (value.regionMatches(index, PROPERTIES_START, 0, PROPERTIES_START.length())) {
					deep++;
				} else if (value.regionMatches(index, PROPERTIES_END, 0, PROPERTIES_END.length())) {
					deep--;
					if (deep < 0) {
						return index + PROPERTIES_END.length();
					}
				}
			}

			// A return of -1 means no closing marker was found, and readString turns that into an
			// IndexOutOfBoundsException.
			return -1;
		}

		/**
		 * The same as {@link #findNextEnd(String, int)} but returns the index
		 * of the next separator not nested in a sub-properties, or -1.
		 * 
		 * @param value
		 * @param start
		 * @return
		 */
		private int findNextSep(String value, int start) {
			int deep = 0;

			for (int index = start; index < value.length(); index++) {

				if (value.regionMatches(index, PROPERTIES_START, 0, PROPERTIES_START.length())) {
					deep++;
				} else if (value.regionMatches(index, PROPERTIES_END, 0, PROPERTIES_END.length())) {
					deep--;
					if (deep < 0) {
						// An END that closes the current level before any separator means the last
						// entry runs up to that END, so no separator is reported.
						return -1;
					}
				} else if (value.regionMatches(index, PROPERTIES_SEP, 0, PROPERTIES_SEP.length()) && deep <= 0) {
					return index;
				}
			}

			return -1;
		}

		/**
		 * Reads the key/value pairs of the line and adds them to the table. A
		 * null value removes the key.
		 * 
		 * @param table
		 *            the table being built.
		 * @param line
		 *            The String value of the entries to be added.
		 * @throws UnsupportedTypeException
		 * @throws ConvertorException
		 *             if a key has no value.
		 */
		private void appendTableValue(Hashtable table, String line, ConvertorContext context) throws UnsupportedTypeException, ConvertorException {

			String subString = line;
			// position moves forward through the line, and each pass of the loop consumes one
			// key/value pair.
			int position = 0;

			while (position < line.length()) {
				// The key ends at the first PROPERTIES_EQUAL after position. The value runs from
				// there to the next top-level separator, or to the end of the line for the last
				// entry. Example: for k1, EQUAL, v1, SEP, k2, EQUAL, v2, the first pass reads
				// k1/v1 and moves past SEP; the second reads k2/v2 and sets position to the line
				// length.
				int indexEqual = subString.indexOf(PROPERTIES_EQUAL, position);
				int indexSep = findNextSep(subString, position);

				String key = subString;
				String objectAsString = null;

				if (indexEqual > -1) {
					// here we found the =sign.
					// so everything between the
					// current position and = is key
					key = subString.substring(position, indexEqual);

					// unscape the key.
					key = aggregator.unescapeEncodedString(key);

					if (indexSep > -1) {
						// if there is a next separator, the value is the
						// string after the = until the separator
						objectAsString = subString.substring(indexEqual + PROPERTIES_EQUAL.length(), indexSep);
						// and keep in memory where our position when we
						// treated this stuff
						position = indexSep + PROPERTIES_SEP.length();
					} else {
						// the value is the rest of the line
						objectAsString = subString.substring(indexEqual + PROPERTIES_EQUAL.length());
						// no other to do
						position = line.length();
					}
				} else {
					// A remaining segment with no PROPERTIES_EQUAL makes the whole read fail.
					throw new ConvertorException("Properties key without value !");
				}

				// unscapes the value
				objectAsString = aggregator.unescapeEncodedString(objectAsString);

				// A later duplicate key replaces the earlier value. A value that converts to null
				// removes the key, including one set by an earlier duplicate.
				Object obj = getObjectFromString(objectAsString, context);
				if (obj != null) {
					table.put(key, obj);
				} else {
					table.remove(key);
				}

			}
		}

		/**
		 * This method perform the translation of a string representing an
		 * Hashtable into an Hashtable object.
		 * 
		 * @param value
		 * 
		 * @return the Hashtable
		 * @throws UnsupportedTypeException
		 * @throws ConvertorException
		 */
		public Object readString(String value, ConvertorContext context) throws UnsupportedTypeException, ConvertorException {
			// buffer holds the chars read since the last marker or separator; scanning stops at an
			// END found in it.
			StringBuffer buffer = new StringBuffer();
			Hashtable currentTable = new Hashtable();
			boolean shouldReturn = false;

			int index = 0;
			while (index < value.length() && !shouldReturn) {
				char c = value.charAt(index);
				buffer.append(c);
				index++;

				// On an opening marker, the body up to its matching END is parsed in one go by
				// appendTableValue, and scanning resumes past that END. For well-formed input this
				// consumes the whole outer table at once.
				if (buffer.toString().endsWith(PROPERTIES_START)) // We found
																	// one
				// of start of
				// sub-properties
				{
					int end = findNextEnd(value, index);
					if (end != -1) {
						String subString = value.substring(index, end - PROPERTIES_END.length());

						appendTableValue(currentTable, subString, context);
						index = end;

						buffer = new StringBuffer();

					} else {
						throw new IndexOutOfBoundsException("-1");
					}
				} else if (buffer.toString().endsWith(PROPERTIES_END)) // End
																		// of
																		// this
																		// table
				{
					// An END found in the buffer closes this table, and the text before it is
					// parsed as its last entries.
					String segment = buffer.toString().substring(0, buffer.length() - PROPERTIES_END.length());

					appendTableValue(currentTable, segment, context);

					shouldReturn = true;
				} else if (buffer.toString().endsWith(PROPERTIES_SEP)) {
					// We fill the table with the entries read so far.
					String segment = buffer.toString().substring(0, buffer.length() - PROPERTIES_SEP.length());

					// Segments of one char or less are dropped rather than parsed.
					if (segment.length() > 1) {
						appendTableValue(currentTable, segment, context);
					}

					buffer = new StringBuffer();
				}
			}
			// Text left after the loop, with no closing marker, is still parsed as entries.
			if (buffer != null && buffer.length() > 0) {
				String segment = buffer.toString();
				appendTableValue(currentTable, segment, context);
				buffer = new StringBuffer();
			}

			return currentTable;
		}

		/**
		 * @param val
		 * @param context
		 * @return the object (base or complex) represented by the string
		 *         parameter.
		 * @throws ConvertorException
		 * 
		 * @throws UnsupportedTypeException
		 *             : if the type is not known.
		 */
		private Object getObjectFromString(String val, ConvertorContext context) throws UnsupportedTypeException, ConvertorException {
			// Splits the typed string into type and value. A null holder means a null value, which
			// makes appendTableValue remove the key.
			final Type.TypeValueHolder valueHolder = Type.fromTypedStringRepresentation(val);

			if (null == valueHolder) {
				return null;
			}

			String type = valueHolder.type;
			String value = valueHolder.value;

			// case typed finder
			if (type.equalsIgnoreCase("FinderResult")) {

				try {
					// create URL from file
					URI url = new URI(value);

					// get name of dunesobject (type)
					type = url.getDunesObjectName();
				} catch (MalformedURIException e) {
					IgnoredException.ignore(e);
				}
			}
			// else we get how to convert the string properly.
			return _convertor.toObject(type, value, _factory, context);
		}
	}

	@Override
	public String toDisplayValue(String value) {
		return "Properties";
	}

	@Override
	public String toDisplayValue(Object value) {
		return "Properties";
	}

	/**
	 * @param table
	 *            current
	 * @param level
	 *            the current level.
	 * @param max
	 *            the max level.
	 * @param count
	 *            the number of element per level
	 */
	private static void addPerLevel(Hashtable table, int level, int max, int count) {
		// At the last level a single leaf entry named "value_" plus the level is stored. Above it,
		// count child tables are added and each is filled recursively. Example: max 5 and count 5
		// give 5^5 = 3125 leaf tables under one root.
		if (level >= max) {
			table.put("value_" + level, "final");
		} else {
			for (int bLevel = 0; bLevel < count; bLevel++) {
				// at this level, count children

				Hashtable hash = new Hashtable();
				table.put("level_" + level + "_elm_" + bLevel, hash);

				addPerLevel(hash, level + 1, max, count);
			}
		}
	}

	public static void main(String[] args) {
		CallTimer timer = new CallTimer();
		timer.markStart();

		Hashtable rootHash = new Hashtable();

		int levelSize = 5;
		int elementPerLevel = 5;
		int rootElementCount = 10;

		// Ten roots of that shape give 31250 leaf tables for the timing run.
		for (int nameCount = 0; nameCount < rootElementCount; nameCount++) {

			Hashtable rootOne = new Hashtable();
			String name = "name_" + nameCount;

			rootHash.put(name, rootOne);
			addPerLevel(rootOne, 0, levelSize, elementPerLevel);
		}

		timer.markEnd();
		System.out.println(timer.getTotalTime() + " ms to create");

		PropertiesConvertor convertor = new PropertiesConvertor();
		try {

			timer = new CallTimer();
			timer.markStart();

			StringBuffer buffer = new StringBuffer();
			convertor.toString(buffer, rootHash, new ConvertorContext());
			String str = buffer.toString();

			timer.markEnd();
			System.out.println(timer.getTotalTime() + " ms to convert TO string");

			timer = new CallTimer();
			timer.markStart();

			// The result of the read is not compared with the input; only the elapsed times are
			// printed.
			Hashtable ret = (Hashtable) convertor.toObject(str, null, new ConvertorContext());

			timer.markEnd();
			System.out.println(timer.getTotalTime() + " ms to convert FROM string");
			System.out.println("");

		} catch (ConvertorException e) {
			IgnoredException.ignore(e);
		}

	}

	/**
	 * Display a table.
	 * 
	 * @param table
	 */
	public static void dumpTable(Hashtable table) {
		System.out.println("{");
		// Keys are cast to String, so other key types fail here. Arrays and tables are printed
		// recursively, and everything else through its toString.
		for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
			String k = (String) keys.nextElement();
			Object object = table.get(k);
			if (object instanceof Object[]) {
				System.out.print(k + "==");
				// dump array
				ArrayConvertor.dumpArray((Object[]) object);
			} else if (object instanceof Hashtable) {
				System.out.print(k + "==");
				// dump table
				dumpTable((Hashtable) object);
			} else {
				System.out.print(k + "==" + object);
			}
			System.out.println(";");
		}
		System.out.println("}");
	}
}
