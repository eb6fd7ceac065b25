/*
 * Checks that WorkflowTokenContent carries its attribute stacks, exception text, transition type
 * and flags through its xml form, both plain and encrypted, and that
 * XmlWorkflowTokenAttributeReader fills sub-workflow contents and tasks and rejects malformed xml.
 * Each test pushes lists of attributes as stacks, takes the xml string from one object, sets it on
 * a fresh object and compares flattened text produced by the describe helpers. The values include
 * CDATA terminators, CR LF, non-ASCII and surrogate text, so escaping has to survive the round
 * trip exactly.
 */
package ch.dunes.model.workflow;

import static org.junit.jupiter.api.Assertions.*;

import ch.dunes.model.IArgument.Scope;
import ch.dunes.model.task.Task;
import ch.dunes.model.type.SecureStringConvertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorkflowTokenContentTest {

	/**
	 * Value may be null; the tests use this to tell a null value apart from an empty one.
	 */
	private static WorkflowTokenAttribute att(String name, String type, String value, Scope scope) {
		WorkflowTokenAttribute att = new WorkflowTokenAttribute(name, type);
		att.setValue(value);
		att.setScope(scope);
		return att;
	}

	/**
	 * Renders each attribute as name/type/value/scope; followed by a semicolon, so a null value
	 * prints as "null" and an empty one as nothing, for example "a/string/null/LOCAL;" against
	 * "b/string//TOKEN;".
	 */
	private static String describe(Collection<WorkflowTokenAttribute> atts) {
		StringBuilder b = new StringBuilder();
		for (WorkflowTokenAttribute a : atts) {
			b.append(a.getName()).append('/').append(a.getType()).append('/').append(a.getValue())
					.append('/').append(a.getScope()).append(';');
		}
		return b.toString();
	}

	/**
	 * Brackets each stack in list order, so one expected string also checks how many stacks there
	 * are and in what order.
	 */
	private static String describe(List<WorkflowTokenAttributeStack> stacks) {
		StringBuilder b = new StringBuilder();
		for (WorkflowTokenAttributeStack s : stacks) {
			b.append('[').append(describe(s.getWorkflowAttributes())).append(']');
		}
		return b.toString();
	}

	/**
	 * Every test that pushes stacks starts from setXmlAttributeStacks(null) on a new content.
	 */
	private static WorkflowTokenContent newContent(String id) {
		WorkflowTokenContent content = new WorkflowTokenContent(id);
		content.setXmlAttributeStacks(null);
		return content;
	}

	@Test
	void plainXmlGivesBackStacksExceptionAndFlags() {
		WorkflowTokenContent content = newContent("c1");
		content.pushAttributesInStack(List.of(att("a", "string", null, Scope.LOCAL),
				att("b", "string", "", Scope.TOKEN)));
		content.pushAttributesInStack(List.of(att("c", "string", "h\u00e9llo ]]> \u20ac", Scope.TOKEN),
				att("d", "string", "line\r\nend", Scope.LOCAL)));
		// A third stack is pushed and popped at once, so pop must hand back the top stack and
		// remove it; the copy below then sees only two stacks.
		content.pushAttributesInStack(List.of(att("e", "string", "dropped", Scope.LOCAL)));
		assertEquals("e", content.popAttributesFromStack().iterator().next().getName());
		content.setFailFromException(true);
		content.setInDefaultErrorHandler(true);
		content.setExceptionElementName("item3");
		content.setTransitionType(TransitionType.EXCEPTION);
		content.setException("boom ]]> \u00fc");

		// The copy gets nothing but the xml string, so every assertion on it proves that the value
		// was written into that string.
		WorkflowTokenContent copy = new WorkflowTokenContent("c2");
		copy.setXmlAttributeStacks(content.getXmlAttributeStacks());

		assertEquals("[a/string/null/LOCAL;b/string//TOKEN;][c/string/h\u00e9llo ]]> \u20ac/TOKEN;d/string/line\r\nend/LOCAL;]",
				describe(copy.getAttributeStacks()));
		assertEquals("boom ]]> \u00fc", copy.getException());
		assertEquals("item3", copy.getExceptionElementName());
		assertEquals(TransitionType.EXCEPTION, copy.getTransitionType());
		assertTrue(copy.isFailFromException());
		assertTrue(copy.isInDefaultErrorHandler());
		// The current stack is the last one still pushed, the c/d stack, because the e stack was
		// popped.
		assertEquals("c/string/h\u00e9llo ]]> \u20ac/TOKEN;d/string/line\r\nend/LOCAL;", describe(copy.getCurrentAttributeStack()));

		// Defaults: no exception, no transition, flags off
		WorkflowTokenContent empty = new WorkflowTokenContent("c3");
		// Xml written from an empty list of stacks must leave the exception and transition null
		// and both flags false.
		empty.setXmlAttributeStacks(new XmlWorkflowTokenAttributeWriter().getXmlContentFromAttributeStacks(List.of()));
		assertNull(empty.getException());
		assertNull(empty.getTransitionType());
		assertFalse(empty.isFailFromException());
		assertFalse(empty.isInDefaultErrorHandler());
	}

	@Test
	void encryptedXmlHidesSecureStringsAndGivesThemBack() {
		String secret = SecureStringConvertor.encodeString("p@ss w\u00f6rd");
		WorkflowTokenContent content = newContent("c1");
		content.pushAttributesInStack(List.of(att("pwd", "SecureString", secret, Scope.LOCAL),
				att("nothing", "SecureString", null, Scope.LOCAL)));
		content.pushAttributesInStack(List.of(att("user", "string", "alice", Scope.TOKEN)));

		// The plain xml keeps the encoded SecureString as it is, while the encrypted form must not
		// contain it.
		String encrypted = content.getEncryptedXmlAttributeStacks();
		assertTrue(content.getXmlAttributeStacks().contains(secret));
		assertFalse(encrypted.contains(secret));

		WorkflowTokenContent copy = new WorkflowTokenContent("c2");
		copy.setEncryptedXmlAttributeStacks(encrypted);
		List<WorkflowTokenAttributeStack> stacks = copy.getAttributeStacks();
		List<WorkflowTokenAttribute> first = new ArrayList<>(stacks.get(0).getWorkflowAttributes());
		// After decryption the value is the encoded form again, so decodeString gives back the
		// original password.
		assertEquals("p@ss w\u00f6rd", SecureStringConvertor.decodeString(first.get(0).getValue()));
		assertNull(first.get(1).getValue());
		assertEquals("user/string/alice/TOKEN;", describe(stacks.get(1).getWorkflowAttributes()));
		// The plain xml is rewritten from the decrypted values
		assertTrue(copy.getXmlAttributeStacks().contains(first.get(0).getValue()));

		// A SecureString that is not one fails both ways
		WorkflowTokenContent bad = newContent("c3");
		// A SecureString value that decodeString cannot handle makes encryption throw, and the
		// same plain xml also throws when it is read as encrypted.
		bad.pushAttributesInStack(List.of(att("pwd", "SecureString", "not a secure string", Scope.LOCAL)));
		assertThrows(RuntimeException.class, bad::getEncryptedXmlAttributeStacks);
		String badXml = bad.getXmlAttributeStacks();
		assertThrows(RuntimeException.class, () -> new WorkflowTokenContent("c4").setEncryptedXmlAttributeStacks(badXml));
	}

	@Test
	void readerFillsSubContentAndTaskAndRefusesAttOutsideStack() {
		WorkflowTokenAttributeStack stack = new WorkflowTokenAttributeStack();
		stack.add(att("x", "string", "v", Scope.TOKEN));
		String xml = new XmlWorkflowTokenAttributeWriter().getXmlContentFromAttributeStacks(List.of(stack));

		SubWorkflowTokenContent sub = new SubWorkflowTokenContent();
		// The same xml fills a SubWorkflowTokenContent directly, here one stack holding x.
		new XmlWorkflowTokenAttributeReader().loadFromXmlSubContent(xml, sub);
		assertEquals("[x/string/v/TOKEN;]", describe(sub.attributeStacks));

		Task task = new Task("t1");
		new XmlWorkflowTokenAttributeReader().loadFromXmlTaskContent(xml, task);
		assertEquals("[x/string/v/TOKEN;]", describe(task.parameterStacks));
		// Loading EMPTY_ATTRIBUTES into the same task replaces the stacks read before, so describe
		// gives an empty string.
		new XmlWorkflowTokenAttributeReader().loadFromXmlTaskContent(WorkflowToken.EMPTY_ATTRIBUTES, task);
		assertEquals("", describe(task.parameterStacks));

		// A null attribute after a transitionType element stays null
		WorkflowTokenContent typed = new WorkflowTokenContent("c");
		// The token element starts with transitionType and a newline before atts; the att with
		// isnull='true' and s='l' must come back as a null LOCAL value.
		new XmlWorkflowTokenAttributeReader().loadFromXmlContent("<token><transitionType value='EXCEPTION'/>\n<atts><stack>"
				+ "<att n='a' t='string' e='n' isnull='true' s='l'></att></stack></atts></token>", typed);
		assertEquals("[a/string/null/LOCAL;]", describe(typed.getAttributeStacks()));

		// An att placed directly under atts, with no stack around it, is refused with the message
		// checked below.
		String loose = "<token><atts><att n='x' t='string' e='n' s='g'><![CDATA[v]]></att></atts></token>";
		Exception e = assertThrows(RuntimeException.class,
				() -> new XmlWorkflowTokenAttributeReader().loadFromXmlContent(loose, new WorkflowTokenContent("c")));
		assertTrue(e.getMessage().contains("Attribute without stack"), e.getMessage());

		String badEscape = "<token><atts><stack><att n='a' t='string' e='y' s='l'><![CDATA[\\u00e]]></att></stack></atts></token>";
		e = assertThrows(RuntimeException.class,
				() -> new XmlWorkflowTokenAttributeReader().loadFromXmlContent(badEscape, new WorkflowTokenContent("c")));
		assertTrue(e.getMessage().contains("Incorrect Unicode String"), e.getMessage());
	}
}
