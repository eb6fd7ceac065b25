/*
 * Tests ServerNode, ServerModeConstants and PluginMarketPlaceInfo. ServerNode is checked for how
 * it picks its host addresses from the server.bind.address system property, for the
 * comma-separated form of those addresses, and for its copy constructor. The other two are checked
 * for how they turn keys and system properties into settings. System properties belong to the
 * whole JVM, so every value a test sets is cleared again afterwards. Otherwise a later test, or
 * another class in the same run, would see it.
 */
package com.vmware.o11n.model.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.util.network.IPHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerNodeTest {

	private static final String BIND = "server.bind.address";

	@AfterEach
	void clearBindAddress() {
		System.clearProperty(BIND);
	}

	@Test
	void listsExternalAddressesUnlessBoundToOne() {
		List<String> external = Arrays.asList(IPHelper.getExternalIPAddresses());
		assertFalse(external.contains("127.0.0.1"));
		// A null bind leaves the property unset. The wildcard and the loopback binds must give the
		// same full external list as no bind at all.
		for (String bind : new String[] { null, "0.0.0.0", "127.0.0.1" }) {
			if (bind != null) {
				System.setProperty(BIND, bind);
			}
			ServerNode node = new ServerNode("n1", NodeState.ACTIVE);
			assertEquals(external, node.getHostAddresses(), "bind " + bind);
			assertEquals(IPHelper.getHostname(), node.getHostName());
		}
		// A concrete address replaces the whole list with that one address. The no-argument
		// constructor reads the property as well.
		System.setProperty(BIND, "10.1.2.3");
		assertEquals(List.of("10.1.2.3"), new ServerNode().getHostAddresses());
	}

	@Test
	void formatsAddressesAndCopiesThem() {
		ServerNode node = new ServerNode("n1");
		// The empty element between the two commas is dropped. The formatted form is joined again
		// with plain commas and no spaces.
		node.setHostAddressesFormatted("a,,b");
		assertEquals(List.of("a", "b"), node.getHostAddresses());
		assertEquals("a,b", node.getHostAddressesFormatted());
		assertTrue(node.toString().contains("host address: a,b"));
		node.setHostAddressesFormatted("single");
		assertEquals(List.of("single"), node.getHostAddresses());

		// The copy gets its own list. Adding to it, which works because the returned list is
		// mutable, leaves the source node's list unchanged.
		ServerNode copy = new ServerNode(node);
		copy.getHostAddresses().add("other");
		assertEquals(List.of("single"), node.getHostAddresses());
		assertEquals(List.of("single", "other"), copy.getHostAddresses());
	}

	@Test
	void readsSettings() {
		assertEquals("SERVER MODE", ServerModeConstants.getConfigName(ServerModeConstants.SERVER_MODE));
		assertEquals("ACTIVE NODES", ServerModeConstants.getConfigName(ServerModeConstants.CLUSTER_ACTIVE_NODES));
		// Any key that is not a known constant, including null, gives null rather than an
		// exception.
		assertEquals(null, ServerModeConstants.getConfigName("other"));
		assertEquals(null, ServerModeConstants.getConfigName(null));
		String shutdown = "com.vmware.o11n.cluster.heartbeat.shutdownOnError";
		assertFalse(ServerModeConstants.shutdownOnHeartbeatError());
		// The upper-case value still switches the flag on, so the value is read without regard to
		// case.
		System.setProperty(shutdown, "TRUE");
		assertTrue(ServerModeConstants.shutdownOnHeartbeatError());
		System.clearProperty(shutdown);

		// This instance is built before the property is set. It keeps the default URL afterwards,
		// which shows that the URL is taken when the object is constructed, not on each get.
		PluginMarketPlaceInfo defaults = new PluginMarketPlaceInfo();
		System.setProperty("com.vmware.o11n.plugins.market.url", "http://market.test/");
		try {
			assertEquals("http://market.test/", new PluginMarketPlaceInfo().getHttpURL());
			assertFalse(defaults.getHttpURL().equals("http://market.test/"));
			assertEquals("plugins.example", defaults.getHttpLinkName());
		} finally {
			System.clearProperty("com.vmware.o11n.plugins.market.url");
		}
	}
}
