// Stands in for the workflow server the library's clients reach through JNDI: the server side is a
// host this project does not rebuild. Holds the server's state: its store, its web control factory,
// the sessions it issued and the generation of its session beans.
package standin;

import ch.dunes.model.users.VSOUser;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.model.support.Authentication;
import com.vmware.o11n.model.support.IVcoDelegatingFacade;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.security.auth.login.LoginException;

public final class StandInServer {

	private static final Map<String, VSOUser> sessions = new ConcurrentHashMap<>();
	private static volatile StandInStore store = new StandInStore();
	private static volatile StandInWebControlFactory webControl = new StandInWebControlFactory();
	private static volatile int beanGeneration;
	private static volatile String createFailure;

	private StandInServer() {
	}

	/**
	 * Makes JNDI contexts built from system properties use the stand-in naming factory.
	 */
	public static void install() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, StandInNamingFactory.class.getName());
	}

	/**
	 * A new empty store and web control factory; the sessions issued so far are forgotten.
	 */
	public static void reset() {
		sessions.clear();
		store = new StandInStore();
		webControl = new StandInWebControlFactory();
		createFailure = null;
	}

	/**
	 * Drops the session beans as a restarted server does: the next call on a facade created before
	 * ends in java.rmi.NoSuchObjectException. The sessions stay valid.
	 */
	public static void restart() {
		beanGeneration++;
	}

	/**
	 * While a message is set, both homes' create() throw a DunesServerException with it; null lifts it.
	 */
	public static void failCreate(String message) {
		createFailure = message;
	}

	public static StandInStore getStore() {
		return store;
	}

	public static StandInWebControlFactory getWebControl() {
		return webControl;
	}

	static void checkCreate() throws DunesServerException {
		String message = createFailure;
		if (message != null) {
			throw new DunesServerException(message);
		}
	}

	/**
	 * A new session bean, alive until the next restart.
	 */
	public static IVcoDelegatingFacade createFacade() throws DunesServerException {
		checkCreate();
		return new StandInFacade(beanGeneration);
	}

	/**
	 * The web control factory a home hands out.
	 */
	public static StandInWebControlFactory createWebControl() throws DunesServerException {
		checkCreate();
		return webControl;
	}

	static boolean isAlive(int generation) {
		return generation == beanGeneration;
	}

	/**
	 * Any non-empty user name signs in: the facade passes on only the name, so the token's
	 * password is never checked here, whereas the workflow server authenticates the credentials.
	 */
	static Authentication signIn(String userName) throws LoginException {
		if (userName == null || userName.isEmpty()) {
			throw new LoginException("Login refused: the user name is empty");
		}
		String sessionId = UUID.randomUUID().toString();
		VSOUser user = new VSOUser(userName);
		sessions.put(sessionId, user);
		return new Authentication(sessionId, user);
	}

	static Authentication join(String sessionId) throws LoginException {
		VSOUser user = sessionId == null ? null : sessions.get(sessionId);
		if (user == null) {
			throw new LoginException("Login refused: unknown session " + sessionId);
		}
		return new Authentication(sessionId, user);
	}
}
