/*
 * Copies text into a CDATA section the caller has opened, one code point at a time. Characters
 * outside the XML 1.0 Char production are dropped, and the section is closed and reopened before
 * any '>' that would complete a ']]>'.
 */
package ch.dunes.util.xml;

/**
 * Helps writing text into XML documents.
 */
public class XmlEncodingHelper
{
	private XmlEncodingHelper()
	{
	}

	/**
	 * Appends a text inside the CDATA section the caller has opened, so that the section stays
	 * valid: a <code>]]&gt;</code> is split across two sections and the characters XML 1.0 forbids
	 * are dropped.
	 * 
	 * @param buffer
	 *        the buffer, whose CDATA section is open
	 * @param text
	 *        the text to append, null appends nothing
	 */
	public static void appendValideCDATA(StringBuffer buffer, String text)
	{
		if (text == null)
		{
			return;
		}
		// number of ']' that end what was appended so far (only 0, 1 or 2 matter)
		int closingBrackets = 0;
		int i = 0;
		while (i < text.length())
		{
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			// A dropped character leaves the bracket count as it was, so ']]', then a forbidden
			// character, then '>' is still split.
			if (!isXmlChar(cp))
			{
				continue;
			}
			// For "a]]>b" the buffer gets "a]]]]><![CDATA[>b": the first section ends holding
			// "a]]" and the second starts with ">b".
			if (cp == '>' && closingBrackets >= 2)
			{
				buffer.append("]]><![CDATA[");
			}
			buffer.appendCodePoint(cp);
			closingBrackets = (cp == ']') ? closingBrackets + 1 : 0;
		}
	}

	/**
	 * The Char production of XML 1.0 (a lone surrogate is none).
	 */
	private static boolean isXmlChar(int cp)
	{
		// codePointAt returns a lone surrogate as its own value in D800–DFFF, which fails every
		// range here.
		return cp == 0x9 || cp == 0xA || cp == 0xD || (cp >= 0x20 && cp <= 0xD7FF) || (cp >= 0xE000 && cp <= 0xFFFD)
				|| (cp >= 0x10000 && cp <= 0x10FFFF);
	}
}
