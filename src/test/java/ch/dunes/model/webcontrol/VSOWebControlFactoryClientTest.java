/*
 * Drives VSOWebControlFactoryClient against the web-control factory of StandInServer. The first
 * test connects, finds workflows, runs one directly and one from PropertiesConvertor text, then
 * cancels, reads states and checks what the server recorded. The second covers the proxy before
 * connect, a create failure passed through, and a JNDI name bound to an object that is no home.
 */
package ch.dunes.model.webcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.model.type.ConvertorContext;
import ch.dunes.model.type.PropertiesConvertor;
import ch.dunes.model.workflow.WorkflowToken;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import standin.StandInWebControlFactory;

class VSOWebControlFactoryClientTest {

	/**
	 * Its user name reappears in the recorded rights check.
	 */
	private final UserToken user = new UserToken("alice", "secret");

	/**
	 * Runs before each test, so every test begins right after install and reset.
	 */
	@BeforeEach
	void setUp() {
		StandInServer.install();
		StandInServer.reset();
	}

	@Test
	void connectsAndDrivesARunFromStartToCancel() throws Exception {
		StandInWebControlFactory server = StandInServer.getWebControl();
		server.addWorkflow(new WorkflowData("wf-1", "Provision", "Provisions a machine"));
		server.addWorkflow(new WorkflowData("wf-2", "Backup", "Backs a machine up"));
		VSOWebControlFactoryClient client = new VSOWebControlFactoryClient();
		// A null URL is accepted, and a proxy comes back.
		assertNotNull(client.connectRemoteProxy(null));

		// Every call passes null as its first argument, and the server records that null first in
		// each event and rights check.
		assertEquals(2, client.getAllWorkflows(null, user).length);
		assertEquals("Backup", client.getWorkflowForId(null, user, "wf-2").getName());
		WorkflowData[] named = client.getWorkflowsWithName(null, user, "Provision");
		assertEquals(1, named.length);
		assertEquals("wf-1", named[0].getId());

		WorkflowTokenData run = client.executeWorkflow(null, user, "wf-1",
				new WorkflowTokenAttributeData[] { new WorkflowTokenAttributeData("host", "string", "web-01") });
		WorkflowTokenData read = client.getWorkflowTokenForId(null, user, run.getId());
		assertEquals("wf-1", read.getWorkflowId());
		assertEquals(WorkflowToken.STATE_RUNNING, read.getGlobalState());
		assertEquals("web-01", read.getAttributes()[0].getValue());
		Hashtable<String, Object> table = new Hashtable<>();
		table.put("host", "web-02");
		table.put("cpus", 4);
		table.put("dry", Boolean.TRUE);
		StringBuffer text = new StringBuffer();
		new PropertiesConvertor().toString(text, table, new ConvertorContext());
		// The table travels as PropertiesConvertor text, and its values come back typed: 4 as
		// "number:4.0", true as "boolean:true", text as "string".
		WorkflowTokenData simple = client.simpleExecuteWorkflow(null, user, "wf-2", text.toString());
		Map<String, String> attributes = new TreeMap<>();
		for (WorkflowTokenAttributeData a : client.getWorkflowTokenForId(null, user, simple.getId()).getAttributes()) {
			attributes.put(a.getName(), a.getType() + ":" + a.getValue());
		}
		assertEquals(Map.of("host", "string:web-02", "cpus", "number:4.0", "dry", "boolean:true"), attributes);
		// An empty user name is refused even though a password is given.
		DunesServerException refused = assertThrows(DunesServerException.class,
				() -> client.simpleExecuteWorkflow(null, new UserToken("", "secret"), "wf-2", null));
		assertTrue(refused.getMessage().contains("user name is empty"));

		client.cancelWorkflow(null, user, run.getId());
		// States come back in the order the ids were asked: the cancelled run, then the one still
		// running.
		assertArrayEquals(new String[] { WorkflowToken.STATE_CANCELED, WorkflowToken.STATE_RUNNING },
				client.getWorkflowTokenStatus(null, user, new String[] { run.getId(), simple.getId() }));
		assertEquals(WorkflowToken.STATE_CANCELED, client.getWorkflowTokenForId(null, user, run.getId())
				.getGlobalState());

		assertEquals("ping", client.echo(null, "ping"));
		WorkflowData sent = new WorkflowData("wf-3", "Echo", null);
		// assertSame expects the identical instance back, not an equal copy.
		assertSame(sent, client.echoWorkflow(null, sent));
		client.sendCustomEvent(null, "approved", "ticket=42");
		assertArrayEquals(new String[] { null, "approved", "ticket=42" }, server.getSentEvents().get(0));
		assertTrue(client.hasRights(null, "wf-1", user, 2));
		// The int right 2 is recorded as the string "2", after the workflow id and the user name.
		assertArrayEquals(new String[] { null, "wf-1", "alice", "2" }, server.getRightsChecks().get(0));
	}

	@Test
	void hasNoProxyBeforeConnectAndPassesOnTheFailureOfCreate() throws Exception {
		VSOWebControlFactoryClient client = new VSOWebControlFactoryClient();
		assertNull(client.getProxy());
		StandInServer.failCreate("No session bean available");
		// The failure's message reaches the caller unchanged, and no proxy is kept.
		DunesServerException e = assertThrows(DunesServerException.class, () -> client.connectRemoteProxy(null));
		assertEquals("No session bean available", e.getMessage());
		assertNull(client.getProxy());

		// A name bound to something that is no home fails the connect, even after an earlier one
		StandInServer.failCreate(null);
		// A one-element array lets the anonymous class see a value changed after it was made.
		Object[] bound = { null };
		VSOWebControlFactoryClient rebound = new VSOWebControlFactoryClient() {
			@Override
			protected InitialContext getServerJndiContext(String url) throws NamingException {
				// The wrapper reuses the environment of the context the client would have used.
				return new InitialContext(super.getServerJndiContext(url).getEnvironment()) {
					@Override
					public Object lookup(String name) throws NamingException {
						// While nothing is set, lookup behaves as usual; once something is set,
						// every name resolves to it.
						return bound[0] != null ? bound[0] : super.lookup(name);
					}
				};
			}
		};
		assertNotNull(rebound.connectRemoteProxy(null));
		bound[0] = "not a home";
		// A String in place of the home makes connect fail with RemoteException, although the
		// earlier connect succeeded.
		assertThrows(RemoteException.class, () -> rebound.connectRemoteProxy(null));
	}
}
