package ch.dunes.model.workflow;

import static org.junit.jupiter.api.Assertions.*;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.debugger.DebugLocation;
import ch.dunes.model.task.Task;
import ch.dunes.util.UserToken;

import com.vmware.o11n.model.support.proxy.RemoteVSOFactoryInvocationHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInServer;
import standin.StandInStore;

class WorkflowTokenTest {

	/**
	 * Builds a debug location for item1; the line number is the value the caching checks look at.
	 */
	private static DebugLocation location(int line) {
		DebugLocation location = new DebugLocation();
		location.setItemName("item1");
		location.setLineNumber(line);
		return location;
	}

	@Test
	void tokenRunsThroughClientAndStandIn() throws Exception {
		StandInServer.install();
		StandInServer.reset();
		IVSOFactory proxy = new RemoteVSOFactoryInvocationHandler((String) null)
				.connect(new UserToken("alice", "secret"), false);
		VSOFactoryClient client = new VSOFactoryClient(proxy);
		StandInStore store = StandInServer.getStore();
		store.putWorkflow(new Workflow("wf-root"));
		store.putWorkflow(new Workflow("wf-sub"));
		store.putTask(new Task("task-1"));
		store.putWorkflowInput("tok-1", new WorkflowInput("in-1"));
		// Stores child-1 under tok-1, so getChildWorkflowTokens on tok-1 returns exactly that id.
		store.putToken(new WorkflowToken("child-1"), "tok-1");
		store.putDebugLocation("tok-1", location(3));
		WorkflowTokenContent content = new WorkflowTokenContent("content-1");
		content.setXmlAttributeStacks(null);
		WorkflowTokenAttribute att = new WorkflowTokenAttribute("count", "number");
		att.setValue("7");
		content.pushAttributesInStack(List.of(att));
		content.setException("boom");
		store.putTokenContent("tok-1", content);

		WorkflowToken token = new WorkflowToken(client, "tok-1");
		token.setTaskId("task-1");
		// The first workflow pushed is the root and getWorkflowId; the last is the current
		// execution, and two entries make isInSubWorkflow true.
		token.pushExecutionWf("wf-root");
		token.pushExecutionWf("wf-sub");
		// The name contains a pipe and a backslash, so the persisted item name stack must escape
		// them; it is popped back unchanged further down.
		token.pushItemName("a|b\\");
		token.pushItemName("x");
		// Replaces the top item name: x becomes y, which is why the copy pops y and then a|b\ and
		// never sees x.
		token.setCurrentItemName("y");
		token.pushItemDisplayName("Start");
		token.pushItemStackForDisplay("item0");

		assertEquals("wf-root", token.getWorkflowId());
		assertEquals("wf-sub", token.getCurrentWfExecution());
		assertTrue(token.isInSubWorkflow());
		assertEquals("wf-sub", token.getParentObjectHandle().getId());
		assertEquals("wf-root", token.getRootWorkflow().getId());
		assertEquals("wf-sub", token.getCurrentWorkflow().getId());
		assertEquals("task-1", token.getTask().getId());
		assertEquals("in-1", token.getWorkflowInputId());
		List<String> children = new ArrayList<>();
		token.getChildWorkflowTokens().forEach(t -> children.add(t.getId()));
		assertEquals(List.of("child-1"), children);
		assertEquals("7", token.getCurrentAttributeStack().iterator().next().getValue());
		assertEquals("boom", token.getException());

		assertEquals(3, token.getDebugLocation().getLineNumber());
		store.putDebugLocation("tok-1", location(9));
		assertEquals(3, token.getDebugLocation().getLineNumber());
		token.invalidate();
		assertEquals(9, token.getDebugLocation().getLineNumber());
		assertEquals("y", token.getCurrentItemName());

		// A token rebuilt from the persisted strings reads the same ids
		WorkflowToken copy = new WorkflowToken(client, "tok-1");
		// The copy is rebuilt from the four persisted stack strings only, so its reads show what
		// those strings hold.
		copy.setWfExecutionStack(token.getWfExecutionStack());
		copy.setItemNameStack(token.getItemNameStack());
		copy.setItemDisplayNameStack(token.getItemDisplayNameStack());
		copy.setItemStackForDisplay(token.getItemStackForDisplay());
		assertEquals("Start", copy.getCurrentItemDisplayName());
		assertEquals("item0", copy.getCurrentItemStackForDisplay());
		assertEquals("y", copy.popItemName());
		assertEquals("a|b\\", copy.popItemName());
		// Popping an empty item name stack returns null rather than throwing.
		assertNull(copy.popItemName());
		// Popping wf-sub leaves only wf-root, so the copy is no longer in a sub-workflow and its
		// current workflow is the root.
		assertEquals("wf-sub", copy.popExecutionWf());
		assertFalse(copy.isInSubWorkflow());
		assertEquals("wf-root", copy.getCurrentWorkflow().getId());
	}

	@Test
	void contentFromTheServerReadsAndKeepsItsStoredValues() throws Exception {
		StandInServer.install();
		StandInServer.reset();
		VSOFactoryClient client = new VSOFactoryClient(new RemoteVSOFactoryInvocationHandler((String) null)
				.connect(new UserToken("alice", "secret"), false));
		WorkflowTokenContent filled = new WorkflowTokenContent("content-1");
		filled.setXmlAttributeStacks(null);
		WorkflowTokenAttribute att = new WorkflowTokenAttribute("host", "string");
		att.setValue("web-01");
		filled.pushAttributesInStack(List.of(att));
		filled.setFailFromException(true);
		filled.setInDefaultErrorHandler(true);
		// The content is written into its xml form and passed through Java serialization, so the
		// token reads a separate object, as it would get one from the server.
		filled.storeAsXml();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(filled);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			StandInServer.getStore().putTokenContent("tok-1", (WorkflowTokenContent) in.readObject());
		}

		WorkflowToken token = new WorkflowToken(client, "tok-1");
		assertTrue(token.isFailFromException());
		assertTrue(token.getWorkflowTokenContent().isInDefaultErrorHandler());
		// Setting the exception on the token must reach the content's xml: a fresh content read
		// from that xml sees "disk full" next to the attribute that was already there.
		token.setException("disk full");
		assertEquals("web-01", token.getCurrentAttributeStack().iterator().next().getValue());
		WorkflowTokenContent reread = new WorkflowTokenContent("copy");
		reread.setXmlAttributeStacks(token.getWorkflowTokenContent().getXmlAttributeStacks());
		assertEquals("disk full", reread.getException());
		assertEquals("web-01", reread.getCurrentAttributeStack().iterator().next().getValue());
	}

	@Test
	void statesAndEncodedDisplayNames() {
		WorkflowToken token = new WorkflowToken("t1");
		assertFalse(token.isFinishedState());
		assertFalse(token.isWaiting());
		assertFalse(token.isSuspended());
		// Completed, failed and canceled all count as finished and never as waiting.
		for (String state : List.of(WorkflowToken.STATE_COMPLETED, WorkflowToken.STATE_FAILED,
				WorkflowToken.STATE_CANCELED)) {
			token.setGlobalState(state);
			assertTrue(token.isFinishedState(), state);
			assertFalse(token.isWaiting(), state);
		}
		// Both waiting states count as waiting but not as finished.
		for (String state : List.of(WorkflowToken.STATE_WAITING, WorkflowToken.STATE_WAITING_ON_SIGNAL)) {
			token.setGlobalState(state);
			assertTrue(token.isWaiting(), state);
			assertFalse(token.isFinishedState(), state);
		}
		token.setGlobalState(WorkflowToken.STATE_SUSPENDED);
		assertTrue(token.isSuspended());
		token.setGlobalState(WorkflowToken.STATE_RUNNING);
		// Running is neither finished, waiting nor suspended.
		assertFalse(token.isFinishedState() || token.isWaiting() || token.isSuspended());

		token.pushItemDisplayName("Start");
		token.pushItemDisplayName("Step | 2");
		token.invalidate();
		// IdStack parses the encoded string; "Step | 2" has to come back as one element even
		// though it holds a pipe.
		IdStack encoded = new IdStack(token.getItemDisplayNameStackEncoded());
		assertEquals(2, encoded.getElementCount());
		assertEquals("Step | 2", encoded.getLastStackId());

		// Too long for the database: whole names, the top ones kept
		for (int i = 0; i < 300; i++) {
			// With the two earlier names this makes 302 entries, more than fits in 2048
			// characters.
			token.pushItemDisplayName("name-" + i);
		}
		String cut = token.getItemDisplayNameStackEncoded();
		assertTrue(cut.length() <= 2048);
		IdStack kept = new IdStack(cut);
		assertEquals("name-299", kept.getLastStackId());
		assertTrue(kept.getFirstStackId().startsWith("name-"));
		// Only whole names are kept, and only the newest ones: if the first kept entry is
		// name-250, the stack must hold name-250 to name-299, which is 300 - 250 = 50 entries.
		assertEquals(300 - Integer.parseInt(kept.getFirstStackId().substring(5)), kept.getElementCount());
	}
}
