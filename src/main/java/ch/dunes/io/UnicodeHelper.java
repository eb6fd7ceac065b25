/*
 * Turns arbitrary text into printable ASCII and back: hasSpecialCharacters decides whether
 * encoding is needed, encodeString escapes, and decodeString reverses the escaping. The two must
 * stay in step, because every escape encodeString writes is either a doubled backslash or a
 * backslash, u and four hex digits, which are exactly the forms decodeString accepts.
 */
package ch.dunes.io;

import java.io.IOException;

/**
 * Escapes text that cannot stand as it is in the CDATA of a document declared ISO-8859-1.
 * <p>
 * An encoded text holds printable ASCII only: a character outside it becomes <code>\\uXXXX</code>
 * (four hex digits of the UTF-16 unit), a backslash becomes two backslashes, and the
 * <code>&gt;</code> closing a <code>]]&gt;</code> becomes <code>\\u003e</code>, so the encoded text
 * never closes a CDATA section.
 */
public class UnicodeHelper
{
	private static final String CDATA_END = "]]>";

	private static final char ESCAPE = '\\';

	private UnicodeHelper()
	{
	}

	/**
	 * Tells whether a text must be encoded: it holds a character outside printable ASCII other
	 * than tab and LF, or a <code>]]&gt;</code>. A CR is encoded, since an XML parser turns it
	 * into LF.
	 * 
	 * @param text
	 *        the text, may be null
	 * @return true when the text must be encoded, false for null
	 */
	public static boolean hasSpecialCharacters(String text)
	{
		if (text == null)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Tab and LF pass this test, yet encodeString still escapes them because it keeps only
			// 0x20 to 0x7e, so a text of plain tabs reports false but would still encode to a
			// longer text.
			if (!isPrintableAscii(c) && c != '\t' && c != '\n')
			{
				return true;
			}
		}
		// Reached only when every character passed, so the search for ]]> runs once, at the end.
		return text.contains(CDATA_END);
	}

	/**
	 * Encodes a text into printable ASCII holding no <code>]]&gt;</code>.
	 * 
	 * @param text
	 *        the text, may be null
	 * @return the encoded text, null for null
	 */
	public static String encodeString(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == ESCAPE)
			{
				sb.append(ESCAPE).append(ESCAPE);
			}
			else if (isPrintableAscii(c) && !(c == '>' && i >= 2 && text.startsWith("]]", i - 2)))
			{
				sb.append(c);
			}
			else
			{
				sb.append(ESCAPE).append('u').append(String.format("%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes a text made by {@link #encodeString(String)}.
	 * 
	 * @param text
	 *        the encoded text, may be null
	 * @return the original text, null for null
	 * @throws IOException
	 *         when the text holds a malformed escape
	 */
	public static String decodeString(String text) throws IOException
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i++);
			if (c != ESCAPE)
			{
				sb.append(c);
			}
			else if (i < text.length() && text.charAt(i) == ESCAPE)
			{
				sb.append(ESCAPE);
				i++;
			}
			else if (i + 5 <= text.length() && text.charAt(i) == 'u' && isHex(text, i + 1, i + 5))
			{
				// i points at the u, so the four digits sit at i+1 to i+4; Character.digit
				// accepted either case, and skipping five moves past u and digits.
				sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
				i += 5;
			}
			else
			{
				// Reached for a trailing backslash or one followed by anything else; the position
				// reported is the backslash itself, since i was already advanced past it.
				throw new IOException("Malformed escape at position " + (i - 1) + " of the encoded text");
			}
		}
		return sb.toString();
	}

	private static boolean isPrintableAscii(char c)
	{
		return c >= 0x20 && c <= 0x7e;
	}

	private static boolean isHex(String text, int from, int to)
	{
		for (int i = from; i < to; i++)
		{
			if (Character.digit(text.charAt(i), 16) < 0)
			{
				return false;
			}
		}
		return true;
	}
}
