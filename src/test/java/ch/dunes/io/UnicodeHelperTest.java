package ch.dunes.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.model.workflow.WorkflowTokenContent;
import ch.dunes.model.workflow.XmlWorkflowTokenAttributeReader;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class UnicodeHelperTest {

	@Test
	void cdataEndInPlainAsciiIsEncodedAndLineBreaksAreNot() throws IOException {
		assertFalse(UnicodeHelper.hasSpecialCharacters("if (a[b[0]] > 1)\r\n\treturn \\n;"));
		assertFalse(UnicodeHelper.hasSpecialCharacters(null));
		String text = "x = a[b[0]]>1 ? \"\\\\\" : ']]]>'";
		assertTrue(UnicodeHelper.hasSpecialCharacters(text));
		String encoded = UnicodeHelper.encodeString(text);
		assertFalse(encoded.contains("]]>"));
		assertEquals(text, UnicodeHelper.decodeString(encoded));
	}

	@Test
	void malformedEscapeFailsTheTokenParse() {
		for (String bad : new String[] { "\\u12", "\\uZZZZ", "\\x", "a\\" }) {
			assertThrows(IOException.class, () -> UnicodeHelper.decodeString(bad));
		}
		String xml = "<token><atts><stack><att n='a' t='string' e='y' s='l'><![CDATA[\\u00e]]></att></stack></atts></token>";
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> new XmlWorkflowTokenAttributeReader().loadFromXmlContent(xml, new WorkflowTokenContent("c")));
		assertInstanceOf(IOException.class, e.getCause().getCause());
	}
}
