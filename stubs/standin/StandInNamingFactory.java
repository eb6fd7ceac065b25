// Stands in for the workflow server's JNDI naming service: the naming factory that
// java.naming.factory.initial names, whose context binds the server's two homes.
package standin;

import ch.dunes.model.ejb.client.sessions.VCODelegatingFacadeHome;
import ch.dunes.model.ejb.client.sessions.VSOWebControlFactoryHome;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class StandInNamingFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		Hashtable<Object, Object> env = new Hashtable<>();
		if (environment != null) {
			env.putAll(environment);
		}
		// Only lookup, getEnvironment, close and the Object methods are answered. Every other
		// javax.naming.Context method, bind and list among them, throws
		// OperationNotSupportedException, which the Context interface lets a provider throw for
		// operations it does not support.
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
				switch (method.getName()) {
				case "lookup":
					return lookup(String.valueOf(args[0]));
				case "getEnvironment":
					return env.clone();
				case "close":
					return null;
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				case "toString":
					return "StandInNamingContext" + env;
				default:
					throw new OperationNotSupportedException(method.getName());
				}
			}
		};
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				handler);
	}

	static Object lookup(String name) throws NameNotFoundException {
		if (name.equals("vso/VCODelegatingFacade")) {
			return new VCODelegatingFacadeHome();
		}
		if (name.equals("vso/VSOWebControlFactory")) {
			return new VSOWebControlFactoryHome();
		}
		throw new NameNotFoundException(name + " not bound");
	}
}
