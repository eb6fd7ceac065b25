package com.vmware.o11n.model.support.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.model.ILogFactory;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.debugger.DebugLocation;
import ch.dunes.model.dunes.VersionHistory;
import ch.dunes.model.task.Task;
import ch.dunes.model.webview.WebView;
import ch.dunes.model.webview.WebViewContent;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;
import ch.dunes.util.security.AccessPointType;

import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInNamingFactory;
import standin.StandInServer;

class RemoteVSOFactoryInvocationHandlerTest {

	private static final String INTERCEPTOR = "com.vmware.o11n.invoker.interceptor";

	/** Records the calls the handler makes around each remote call. */
	public static class RecordingInterceptor implements RemoteVSOFactoryInvokerInterceptor {
		/**
		 * Static, because the handler builds the interceptor itself from the class name in the
		 * system property, so the test never holds the instance. The test that reads this list
		 * clears it first.
		 */
		static final List<String> calls = new ArrayList<>();

		@Override
		public void beforeInvoke(String url, InitialContext initialContext) {
			calls.add("before " + url);
		}

		@Override
		public void afterInvoke() {
			calls.add("after");
		}
	}

	@BeforeEach
	void setUp() {
		StandInServer.install();
		StandInServer.reset();
	}

	@AfterEach
	void tearDown() {
		System.clearProperty(INTERCEPTOR);
		// One test clears the naming factory property. Installing it again here restores it even
		// when that test fails before putting it back.
		StandInServer.install();
	}

	private static IVSOFactory signIn(String user) throws Exception {
		// The cast picks the String constructor over the InitialContext one, which a bare null
		// would make ambiguous. With no URL the handler finds the server through the context that
		// the system properties configure.
		return new RemoteVSOFactoryInvocationHandler((String) null).connect(new UserToken(user, "secret"), false);
	}

	@Test
	void connectsEachWayAndCallsTheServerThroughTheProxy() throws Exception {
		IVSOFactory byUser = signIn("alice");
		IVSOFactory byAccessPoint = new RemoteVSOFactoryInvocationHandler((String) null)
				.connect(new UserToken("bob", "secret"), AccessPointType.WEB_VIEW, false);
		// Joining alice's session by its id gives a proxy that reports alice and the same session
		// id.
		IVSOFactory bySession = new RemoteVSOFactoryInvocationHandler((String) null)
				.connect(byUser.getSessionID(), AccessPointType.CLIENT, false);
		assertTrue(byAccessPoint instanceof ILogFactory);
		assertEquals("bob", byAccessPoint.getVSOUser().getUserName());
		assertEquals("alice", bySession.getVSOUser().getUserName());
		assertEquals(byUser.getSessionID(), bySession.getSessionID());
		// A proxy equals only itself: a second proxy on the same session is not equal.
		// List.contains, which relies on equals, still finds the proxy.
		assertTrue(byUser.equals(byUser));
		assertFalse(byUser.equals(bySession));
		assertTrue(List.of(bySession, byUser).contains(byUser));

		WebView webView = new WebView("wv-1");
		webView.setName("Hello");
		byAccessPoint.insertWebView(webView);
		assertEquals("Hello", bySession.getWebViewForId("wv-1").getName());
		assertTrue(byUser.getAllWebViews().contains(webView));

		// A context given to the constructor is the one looked up in.
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, StandInNamingFactory.class.getName());
		IVSOFactory byContext = new RemoteVSOFactoryInvocationHandler(new InitialContext(env))
				.connect(new UserToken("carol", "secret"), false);
		// The one web view is wv-1 from above, because the store is shared across contexts.
		assertEquals(1, byContext.getAllWebViews().size());
		// With no naming factory configured, a sign-in through the default context fails, and the
		// proxy reports it as a RemoteException.
		assertThrows(RemoteException.class, () -> signIn("dave"));
		StandInServer.install();

		// Every factory interface through the client the model objects are given.
		VSOFactoryClient client = new VSOFactoryClient(byUser);
		Workflow workflow = new Workflow("wf-1");
		// Workflows, tasks and debug locations are only read through the factory, so they are
		// seeded straight into the store.
		StandInServer.getStore().putWorkflow(workflow);
		assertSame(workflow, client.getWorkflowForId("wf-1"));
		Task task = new Task("task-1");
		StandInServer.getStore().putTask(task);
		assertSame(task, client.getTaskForId("task-1"));
		DebugLocation location = new DebugLocation();
		StandInServer.getStore().putDebugLocation("token-1", location);
		assertSame(location, client.getDebugLocation("token-1"));
		VersionHistory history = new VersionHistory();
		client.insertNewWebView(new WebView("wv-2"), new WebViewContent(client, "wv-2"), history);
		// The version history is stored under the new view's id, wv-2. The next line counts wv-1
		// and wv-2.
		assertSame(history, client.getVersionHistory("wv-2"));
		assertEquals(2, client.getAllWebViews().size());
		assertEquals("alice", client.getVSOUser().getUserName());
		assertEquals(byUser.getSessionID(), client.getSessionID());
		DunesServerException unserved = assertThrows(DunesServerException.class, () -> client.synchronize("main"));
		assertTrue(unserved.getMessage().contains("synchronize"));
		assertThrows(DunesServerException.class, () -> client.getRepositoryLocationForName("main"));
		assertThrows(DunesServerException.class, () -> client.getLdapUser("alice"));

		// The user and session are answered by the proxy itself: they stay readable once the
		// server has forgotten the session, while a server call is refused (the factory methods do
		// not declare LoginException, so the proxy wraps it).
		StandInServer.reset();
		assertEquals("alice", byUser.getVSOUser().getUserName());
		assertNotNull(byUser.getSessionID());
		UndeclaredThrowableException refused = assertThrows(UndeclaredThrowableException.class,
				() -> byUser.getAllWebViews());
		assertTrue(refused.getCause() instanceof LoginException);
	}

	@Test
	void refusesCallsWithoutAValidSignIn() throws Exception {
		RemoteVSOFactoryInvocationHandler handler = new RemoteVSOFactoryInvocationHandler((String) null);
		// Called before any connect, the handler has no session, so it refuses even with a null
		// proxy and null arguments.
		assertThrows(LoginException.class,
				() -> handler.invoke(null, IVSOFactory.class.getMethod("getAllWebViews"), null));
		assertThrows(LoginException.class, () -> handler.connect(new UserToken("", "secret"), false));
		// An empty user name fails at sign-in, and a session id the server never issued fails when
		// joining.
		assertThrows(LoginException.class, () -> handler.connect("never-issued", AccessPointType.CLIENT, false));
	}

	@Test
	void retriesOnceWithANewHomeWhenTheServerDroppedItsBeans() throws Exception {
		IVSOFactory proxy = signIn("alice");
		proxy.insertWebView(new WebView("wv-1"));
		// A restart makes the facade held by the proxy throw NoSuchObjectException on its next
		// use. The call still answers, so the handler creates a fresh facade from the home and
		// repeats the call, and the session survives the restart.
		StandInServer.restart();
		assertEquals("wv-1", proxy.getWebViewForId("wv-1").getId());
		// A second restart is survived as well. The retry therefore happens per call, not once for
		// the whole life of the proxy.
		StandInServer.restart();
		assertEquals(1, proxy.getAllWebViews().size());
	}

	@Test
	void callsTheNamedInterceptorAroundEachRemoteCall() throws Exception {
		RecordingInterceptor.calls.clear();
		System.setProperty(INTERCEPTOR, RecordingInterceptor.class.getName());
		IVSOFactory proxy = new RemoteVSOFactoryInvocationHandler("stand-in")
				.connect(new UserToken("alice", "secret"), false);
		// Connecting is itself a remote call: the sign-in is wrapped, and the URL given to the
		// constructor is the one passed to beforeInvoke.
		assertEquals(List.of("before stand-in", "after"), RecordingInterceptor.calls);
		// Answered by the proxy without a remote call, so nothing is recorded. Next, the failing
		// synchronize still gets its after entry, and getAllWebViews adds the third before and
		// after pair.
		proxy.getVSOUser();
		assertThrows(DunesServerException.class, () -> proxy.synchronize("main"));
		proxy.getAllWebViews();
		assertEquals(List.of("before stand-in", "after", "before stand-in", "after", "before stand-in", "after"),
				RecordingInterceptor.calls);

		RecordingInterceptor.calls.clear();
		// A class name that cannot be loaded is skipped: calls still work, and no interceptor
		// records anything.
		System.setProperty(INTERCEPTOR, "no.such.Interceptor");
		signIn("bob").getAllWebViews();
		assertTrue(RecordingInterceptor.calls.isEmpty());
	}
}
