/*
 * Round-trips nested Hashtables through PropertiesConvertor's toString and toObject, with keys and
 * values full of the format's own markers. It reads typed entries, checks dumpTable's printed
 * layout, and checks the errors raised for values and entries the convertor cannot handle.
 */
package ch.dunes.model.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.model.dunes.EncryptedString;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class PropertiesConvertorTest {

	/**
	 * Built from the format's start, separator, equal and end markers together with percent signs,
	 * '#' and non-ASCII letters, so any gap in escaping breaks the round trip.
	 */
	private static final String TRICKY = AbstractAggregationConvertor.PROPERTIES_START + "a=b;c%23%" + AbstractAggregationConvertor.PROPERTIES_SEP
			+ AbstractAggregationConvertor.PROPERTIES_EQUAL + "#é€日本:" + AbstractAggregationConvertor.PROPERTIES_END;

	private final PropertiesConvertor convertor = new PropertiesConvertor();

	private String write(Object value) throws ConvertorException {
		StringBuffer buffer = new StringBuffer();
		convertor.toString(buffer, value, new ConvertorContext());
		return buffer.toString();
	}

	private Object read(String text) throws ConvertorException {
		// Each read and write uses a fresh ConvertorContext, and the second argument of toObject
		// is null throughout.
		return convertor.toObject(text, null, new ConvertorContext());
	}

	/**
	 * Builds one raw entry by hand; typedValue takes the form "Type:value".
	 */
	private static String entry(String key, String typedValue) {
		return AbstractAggregationConvertor.PROPERTIES_START + key + AbstractAggregationConvertor.PROPERTIES_EQUAL + typedValue
				+ AbstractAggregationConvertor.PROPERTIES_END;
	}

	@Test
	void roundTripsTableNestedThreeDeep() throws Exception {
		Hashtable<String, Object> deepest = new Hashtable<>();
		deepest.put(TRICKY, TRICKY);
		// Empty key and empty value must survive as well.
		deepest.put("", "");
		deepest.put("number", 2.5);
		deepest.put("flag", Boolean.TRUE);
		// An EncryptedString holding markers and percent signs must come back equal too.
		deepest.put("encrypted", new EncryptedString("s#=#crèt%23%"));
		deepest.put("empty", new Hashtable<>());
		Hashtable<String, Object> middle = new Hashtable<>();
		// The "2" keeps this nested key apart from the root's TRICKY key.
		middle.put(TRICKY + "2", deepest);
		middle.put("text", TRICKY + "%25");
		Hashtable<String, Object> root = new Hashtable<>();
		root.put(TRICKY, middle);
		root.put("false", Boolean.FALSE);

		String text = write(root);
		// Hashtable equality compares nested tables entry by entry, so the Double, the Booleans,
		// the empty table and the EncryptedString must all come back equal.
		assertEquals(root, read(text));
		assertEquals(new Hashtable<>(), read(write(new Hashtable<>())));

		// a SecureString reads back as its plain text; a FinderResult under the type its reference names
		Hashtable<?, ?> typed = (Hashtable<?, ?>) read(entry("pw", "SecureString:" + SecureStringConvertor.encodeString("top secret")));
		assertEquals("top secret", typed.get("pw"));
		typed = (Hashtable<?, ?>) read(entry("ref", "FinderResult:dunes://server/string?id=1"));
		assertEquals("dunes://server/string?id=1", typed.get("ref"));

		// dumpTable prints the table, and an array in it
		root.put("array", new Object[] { "x1", new Hashtable<>() });
		// System.out is swapped for a buffer and restored in finally, so output goes back to the
		// console even if dumpTable throws.
		PrintStream out = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		System.setOut(new PrintStream(dump, true, StandardCharsets.UTF_8));
		try {
			PropertiesConvertor.dumpTable(root);
		} finally {
			System.setOut(out);
		}
		String printed = dump.toString(StandardCharsets.UTF_8);
		assertTrue(printed.contains("false==false;"), printed);
		// In the printed array "[", "x1,", the empty table "{" and "}", then "," and "]" each end
		// with a newline before the closing ";".
		assertTrue(printed.contains("array==[\nx1,\n{\n}\n,\n]\n;"), printed);
		assertTrue(printed.contains("number==2.5;"), printed);
	}

	@Test
	void reportsWhatCannotBeConverted() throws Exception {
		// A value that is not a table writes "__NULL__" instead of throwing.
		assertEquals("__NULL__", write("not a table"));

		Hashtable<String, Object> inner = new Hashtable<>();
		// A Date one level down still fails, and the message names its class.
		inner.put("when", new Date());
		Hashtable<String, Object> root = new Hashtable<>();
		root.put("inner", inner);
		ConvertorException e = assertThrows(ConvertorException.class, () -> write(root));
		assertTrue(e.getMessage().contains("java.util.Date"), e.getMessage());

		e = assertThrows(ConvertorException.class, () -> read(entry("k", "Unknown:x")));
		assertTrue(e.getMessage().contains("Unknown"), e.getMessage());
		// A FinderResult whose reference names Workflow is refused, unlike the "string" reference
		// read above.
		e = assertThrows(ConvertorException.class, () -> read(entry("k", "FinderResult:dunes://server/Workflow?id=1")));
		assertTrue(e.getMessage().contains("Workflow"), e.getMessage());
		e = assertThrows(ConvertorException.class, () -> read(entry("k", "FinderResult:no reference")));
		assertTrue(e.getMessage().contains("FinderResult"), e.getMessage());

		// Without the equal marker, the entry fails with this exact message.
		String noValue = AbstractAggregationConvertor.PROPERTIES_START + "key" + AbstractAggregationConvertor.PROPERTIES_END;
		e = assertThrows(ConvertorException.class, () -> read(noValue));
		assertEquals("Properties key without value !", e.getMessage());
	}
}
