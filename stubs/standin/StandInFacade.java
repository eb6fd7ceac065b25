// Stands in for the workflow server's session bean (the facade its home creates): signs users in,
// checks the session of each call and runs the call on the stand-in store.
package standin;

import ch.dunes.util.DunesServerException;
import ch.dunes.util.security.AccessPointType;
import ch.dunes.vso.sdk.api.IUserToken;

import com.vmware.o11n.model.support.Authentication;
import com.vmware.o11n.model.support.IVcoDelegatingFacade;
import com.vmware.o11n.model.support.MethodInvocationData;
import com.vmware.o11n.model.support.SecurityContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.security.auth.login.LoginException;

/**
 * Serves each call by checking that its generation is still alive, joining the caller's session,
 * then calling by reflection the StandInStore method of that name and parameter types. Only
 * methods StandInStore itself declares are served, and DunesServerException, RuntimeException or
 * Error thrown there passes through unwrapped.
 */
class StandInFacade implements IVcoDelegatingFacade {

	private final int generation;

	StandInFacade(int generation) {
		this.generation = generation;
	}

	private void checkAlive() throws NoSuchObjectException {
		if (!StandInServer.isAlive(generation)) {
			throw new NoSuchObjectException("The server dropped this session bean");
		}
	}

	@Override
	public Authentication authenticate(IUserToken user, String clientId, boolean isInternal)
			throws RemoteException, LoginException {
		checkAlive();
		return StandInServer.signIn(user == null ? null : user.getUserName());
	}

	@Override
	public Authentication authenticate(IUserToken user, AccessPointType accessPointType, String clientId,
			boolean isInternal) throws RemoteException, LoginException {
		return authenticate(user, clientId, isInternal);
	}

	@Override
	public Authentication authenticate(String sessionId, AccessPointType accessPointType, String clientId,
			boolean isInternal) throws RemoteException, LoginException {
		checkAlive();
		return StandInServer.join(sessionId);
	}

	@Override
	public Object invokeOperation(MethodInvocationData data, SecurityContext context)
			throws RemoteException, DunesServerException, LoginException {
		checkAlive();
		StandInServer.join(context.getSessionId());
		Method method;
		try {
			method = StandInStore.class.getMethod(data.getMethodName(), data.getParameterTypes());
		} catch (NoSuchMethodException e) {
			method = null;
		}
		if (method == null || method.getDeclaringClass() != StandInStore.class) {
			throw new DunesServerException("The stand-in server does not serve " + data.getMethodName());
		}
		try {
			return method.invoke(StandInServer.getStore(), data.getMethodParams());
		} catch (IllegalAccessException e) {
			throw new DunesServerException("Cannot call " + data.getMethodName(), e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			if (cause instanceof DunesServerException) {
				throw (DunesServerException) cause;
			}
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new DunesServerException(cause.toString(), cause);
		}
	}
}
