package ch.dunes.model.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ch.dunes.io.UnicodeHelper;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.Presentation;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.type.SecureStringConvertor;
import ch.dunes.model.type.TypeQualifierValue;
import ch.dunes.model.type.qualifier.TQVisibleEditor;
import ch.dunes.util.UserToken;

import com.vmware.o11n.model.support.proxy.RemoteVSOFactoryInvocationHandler;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import standin.StandInServer;

class XmlWorkflowInputContentWriterTest {

	private static final String SECRET = SecureStringConvertor.encodeString("s3cret");

	private static final String CITY = "Z\u00fcrich \u20ac \\u0041 ]]> \ud83d\ude00";

	private static WorkflowTokenAttribute att(String name, String type, String value) {
		WorkflowTokenAttribute att = new WorkflowTokenAttribute(name, type);
		att.setValue(value);
		return att;
	}

	private static WorkflowInputContent content() {
		WorkflowInputContent content = new WorkflowInputContent();
		content.attributes = List.of(att("pwd", "SecureString", SECRET), att("none", "string", null), att("city", "string", CITY));
		content.parameters = List.of(new ScriptModuleParameter("vm", "VC:VirtualMachine", "The <vm> ]]>\u0001 & \u00e9"),
				new ScriptModuleParameter("city", "string", null));
		content.presentation = new Presentation();
		content.presentation.setDescription("Moves #vm");
		PresentationParameter city = new PresentationParameter("city");
		city.getTypeQualifierValues().add(new TypeQualifierValue(new TQVisibleEditor(), "static", "vm/city"));
		content.presentation.getElements().add(city);
		return content;
	}

	/** Parses the document; answers the decoded text of each att, param and presentation element. */
	private static Map<String, String> parse(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Map<String, String> values = new HashMap<>();
		NodeList atts = doc.getElementsByTagName("att");
		for (int i = 0; i < atts.getLength(); i++) {
			Element att = (Element) atts.item(i);
			String text = att.getTextContent();
			values.put(att.getAttribute("n"), "y".equals(att.getAttribute("e")) ? UnicodeHelper.decodeString(text) : text);
		}
		NodeList params = doc.getElementsByTagName("param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			values.put("param " + param.getAttribute("name"), param.getAttribute("type") + ":" + text(param, "description"));
		}
		Element qual = (Element) doc.getElementsByTagName("p-qual").item(0);
		Element form = (Element) doc.getElementsByTagName("presentation").item(0);
		values.put("presentation", text(form, "description") + " / " + ((Element) qual.getParentNode()).getAttribute("name") + " "
				+ qual.getAttribute("kind") + " " + qual.getTextContent());
		return values;
	}

	private static String text(Element parent, String tag) {
		NodeList found = parent.getElementsByTagName(tag);
		return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
	}

	@Test
	void writesAndParsesContentPlainAndEncrypted() throws Exception {
		WorkflowInputContent content = content();
		String xml = new XmlWorkflowInputContentWriter().getXmlContent(content);
		assertEquals(xml, new XmlWorkflowInputContentWriter().writeAsXml(content));

		Map<String, String> plain = parse(xml);
		assertEquals(SECRET, plain.get("pwd"));
		assertEquals("", plain.get("none"));
		assertEquals(CITY, plain.get("city"));
		assertEquals("VC:VirtualMachine:The <vm> ]]> & \u00e9", plain.get("param vm"));
		assertEquals("string:", plain.get("param city"));
		assertEquals("Moves #vm / city static vm/city", plain.get("presentation"));

		Map<String, String> encrypted = parse(new XmlWorkflowInputContentWriter(true).getXmlContent(content));
		String stored = encrypted.remove("pwd");
		assertFalse(stored.contains(SECRET) || stored.contains("s3cret"));
		assertEquals("s3cret", SecureStringConvertor.decodeString(WorkflowTokenHelper.decryptSensitiveValues("SecureString", stored)));
		plain.remove("pwd");
		assertEquals(plain, encrypted);
	}

	@Test
	void savesInputThroughClientOnStandIn() throws Exception {
		StandInServer.install();
		StandInServer.reset();
		IVSOFactory proxy = new RemoteVSOFactoryInvocationHandler((String) null).connect(new UserToken("alice", "secret"), false);
		WorkflowInput input = new WorkflowInput(new VSOFactoryClient(proxy), "input-1");
		input.setWorkflowInputContent(content());

		new XmlWorkflowInputContentWriter().saveWorkflowInput(input);

		WorkflowInputContent saved = StandInServer.getStore().getSavedWorkflowInputContent("input-1");
		assertEquals(new XmlWorkflowInputContentWriter().getXmlContent(input.getWorkflowInputContent()), saved.getXmlContent());
		assertEquals(CITY, parse(saved.getXmlContent()).get("city"));
	}
}
