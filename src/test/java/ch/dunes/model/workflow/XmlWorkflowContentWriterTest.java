package ch.dunes.model.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.dunes.io.UnicodeHelper;
import ch.dunes.model.Attribute;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.Presentation;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;

import com.vmware.o11n.model.support.proxy.RemoteVSOFactoryInvocationHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import standin.StandInServer;

class XmlWorkflowContentWriterTest {

	/**
	 * Holds markup characters, both quote kinds, non-ASCII and a CDATA terminator, so escaping is
	 * tested in xml attributes, element text and CDATA sections.
	 */
	private static final String TEXT = "a<b & \"c\" 'd' \u00e9\u20ac ]]> z";

	private static final XmlWorkflowContentWriter WRITER = new XmlWorkflowContentWriter();

	/**
	 * Gives the item TEXT as display name and description and one binding, adds it to the list,
	 * and returns it typed so the caller can set the fields of its own kind.
	 */
	private static <T extends WorkflowItem> T item(List<WorkflowItem> items, T item) {
		item.displayName = TEXT;
		item.description = TEXT;
		item.inBinding = List.of(binding());
		items.add(item);
		return item;
	}

	/**
	 * The binding's description carries TEXT too, so each binding adds one description element.
	 */
	private static BindingElement binding() {
		BindingElement be = new BindingElement("p", "string", "in1");
		be.description = TEXT;
		return be;
	}

	/**
	 * A form with one parameter whose description is TEXT; used for the workflow and for the input
	 * item.
	 */
	private static Presentation form() {
		Presentation form = new Presentation();
		PresentationParameter param = new PresentationParameter("in1");
		param.setDescription(TEXT);
		form.getElements().add(param);
		return form;
	}

	/**
	 * Items are added in the order the first test expects the workflow-item types to appear.
	 */
	private static Workflow fullWorkflow() {
		Workflow wf = new Workflow("wf-1");
		wf.setName(TEXT);
		wf.description = TEXT;
		wf.rootItemName = "task";
		wf.defaultErrorHandlerItemName = "end";
		wf.parameters.add(new ScriptModuleParameter("in1", "string", TEXT));
		wf.outParameters.add(new ScriptModuleParameter("out1", "number", TEXT));
		Attribute conf = new Attribute("conf", "string");
		conf.configurationElementId = "cfg-1";
		conf.configurationElementKey = "key";
		Attribute value = new Attribute("value", "string");
		value.stringValue = TEXT;
		wf.attributes.addAll(List.of(conf, value));
		WorkflowNote note = new WorkflowNote();
		note.text = TEXT;
		wf.workflowNotes.add(note);
		wf.presentation = form();
		List<WorkflowItem> items = wf.workflowItems;
		WorkflowItemTask task = item(items, new WorkflowItemTask(TEXT));
		task.scriptContent = TEXT;
		task.businessStatusChange = TEXT;
		item(items, new WorkflowItemGenericCondition("cond")).conditions = List.of(new ConditionElement("in1", "string", "equals", TEXT));
		item(items, new WorkflowItemCustomCondition("custom")).scriptContent = TEXT;
		item(items, new WorkflowItemLink("link")).linkedWorkflowId = "wf-2";
		WorkflowItemForeach foreach = item(items, new WorkflowItemForeach("foreach"));
		foreach.iterationElement = new ReferenceElement<Workflow>("Workflow", "wf-2");
		foreach.loopInnerCatchBlock = TEXT;
		List<WorkflowItemSubElement> subs = new ArrayList<>();
		for (String name : List.of("sub1", "sub2")) {
			// Sub-elements go into a throwaway list so they are not top-level items, yet they
			// still get a display name, description and binding.
			WorkflowItemSubElement sub = item(new ArrayList<>(), new WorkflowItemSubElement(name));
			sub.linkedWorkflowId = "wf-2";
			subs.add(sub);
		}
		item(items, new WorkflowItemSubElements("multiple")).wfItemSubElements = subs;
		item(items, new WorkflowItemInput("input")).presentation = form();
		item(items, new WorkflowItemEnd("end"));
		item(items, new WorkflowItemWaitingTimer("timer"));
		item(items, new WorkflowItemWaitingEvent("event"));
		WorkflowItemDecisionActivity decision = item(items, new WorkflowItemDecisionActivity("decision"));
		decision.referenceElement = new ReferenceElement<Workflow>("Workflow", "wf-3");
		decision.conditionElement = new ConditionElement("result", "boolean", "equals", TEXT);
		item(items, new WorkflowItemSwitch("switch")).conditions = List.of(new ConditionElement("in1", "string", "equals", TEXT));
		return wf;
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** Asserts that each element of the tag holds TEXT (decoded where marked) and answers how many there are. */
	private static int assertAllText(Document doc, String tag, String encodedAttr, String encodedValue) throws Exception {
		NodeList list = doc.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			String text = e.getTextContent();
			// An element is decoded only when its encodedAttr attribute equals encodedValue; the
			// tests pass "" and "-" where nothing is decoded, because getAttribute("") never
			// returns "-".
			assertEquals(TEXT, encodedValue.equals(e.getAttribute(encodedAttr)) ? UnicodeHelper.decodeString(text) : text, tag);
		}
		return list.getLength();
	}

	@Test
	void writesEveryItemKindAsReadableXml() throws Exception {
		Document doc = parse(WRITER.writeAsXml(fullWorkflow()));

		NodeList items = doc.getElementsByTagName("workflow-item");
		List<String> types = new ArrayList<>();
		for (int i = 0; i < items.getLength(); i++) {
			types.add(((Element) items.item(i)).getAttribute("type"));
		}
		assertEquals(List.of("task", "condition", "custom-condition", "link", "foreach", "multiple", "input", "end",
				"waiting-timer", "waiting-event", "decision-activity", "switch"), types);
		Element task = (Element) items.item(0);
		assertEquals(TEXT, task.getAttribute("name"));
		assertEquals(TEXT, task.getAttribute("business-status"));
		assertEquals("end", ((Element) doc.getElementsByTagName("error-handler").item(0)).getAttribute("name"));
		assertEquals(2, doc.getElementsByTagName("workflow-subelement").getLength());
		assertEquals(2, doc.getElementsByTagName("reference").getLength());
		assertEquals(1, doc.getElementsByTagName("iteration-catch-block").getLength());
		assertEquals(2, doc.getElementsByTagName("presentation").getLength());
		Element conf = (Element) doc.getElementsByTagName("attrib").item(0);
		assertEquals("cfg-1", conf.getAttribute("conf-id"));
		// The attribute bound to a configuration element is written with conf-id and has no value
		// element.
		assertEquals(0, conf.getElementsByTagName("value").getLength());

		// workflow, 2 params, note, 12 items, 2 sub-elements, 14 bindings, 2 form parameters
		assertEquals(34, assertAllText(doc, "description", "", "-"));
		// Every one of the fifteen display-name elements must read back as TEXT without decoding.
		assertEquals(15, assertAllText(doc, "display-name", "", "-"));
		assertEquals(3, assertAllText(doc, "script", "encoded", "true"));
		assertEquals(1, assertAllText(doc, "value", "encoded", "y"));
		// There are three condition elements, one each for the condition, decision-activity and
		// switch items.
		assertEquals(3, assertAllText(doc, "condition", "", "-"));
	}

	@Test
	void writesNothingButWorkflowsAndNoAbsentForm() throws Exception {
		// Anything that is not a Workflow gives null instead of xml.
		assertNull(WRITER.writeAsXml("not a workflow"));
		Document doc = parse(WRITER.writeAsXml(new Workflow("empty")));
		assertEquals("empty", doc.getDocumentElement().getAttribute("id"));
		assertEquals(0, doc.getElementsByTagName("presentation").getLength());
		assertEquals(0, doc.getElementsByTagName("workflow-item").getLength());
	}

	@Test
	void savesThroughTheFactory() throws Exception {
		StandInServer.install();
		StandInServer.reset();
		VSOFactoryClient client = new VSOFactoryClient(
				new RemoteVSOFactoryInvocationHandler((String) null).connect(new UserToken("alice", "secret"), false));
		Workflow wf = fullWorkflow();
		wf.setFactory(client);
		WRITER.saveWorkflow(wf);
		String xml = WRITER.getXmlContentFromWorkflow(wf);
		assertEquals(xml, wf.getWorkflowContent().getXmlContent());
		assertEquals(xml, StandInServer.getStore().getSavedWorkflowContent("wf-1").getXmlContent());

		Workflow alone = new Workflow("alone");
		// A workflow with no factory still gets its content filled.
		WRITER.saveWorkflow(alone);
		assertEquals(WRITER.getXmlContentFromWorkflow(alone), alone.getWorkflowContent().getXmlContent());

		// A failed update reaches the caller
		StandInServer.failCreate("No session bean available");
		// After failCreate and restart the next save fails, and the DunesServerException reaches
		// the caller as the cause of a RuntimeException.
		StandInServer.restart();
		RuntimeException e = assertThrows(RuntimeException.class, () -> WRITER.saveWorkflow(wf));
		assertInstanceOf(DunesServerException.class, e.getCause());
	}
}
