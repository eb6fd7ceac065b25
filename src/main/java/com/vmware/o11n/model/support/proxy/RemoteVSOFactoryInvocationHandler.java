/*
 * Reaches a remote facade through JNDI, authenticates through one of the connect methods, and
 * returns a dynamic proxy for IVSOFactory and ILogFactory backed by this handler. Each proxied
 * call is packed as a method name, arguments and parameter types, together with the client id and
 * session id, and is passed to the facade's invokeOperation. The home object and the facade are
 * created lazily and cached under separate monitors. After a connection-type RemoteException the
 * home is looked up again, the facade is dropped and the call is retried once. An optional
 * interceptor named by a system property gets before and after callbacks around each remote call.
 * A connect must succeed before proxy calls work, otherwise invoke throws LoginException.
 */
package com.vmware.o11n.model.support.proxy;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.ILogFactory;
import ch.dunes.model.IVSOFactory;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.security.AccessPointType;
import ch.dunes.vso.sdk.api.IUserToken;

import com.vmware.o11n.model.support.Authentication;
import com.vmware.o11n.model.support.IVcoDelegatingFacade;
import com.vmware.o11n.model.support.MethodInvocationData;
import com.vmware.o11n.model.support.SecurityContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.SocketException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.StubNotFoundException;
import java.rmi.UnknownHostException;
import java.util.Properties;
import java.util.UUID;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.login.LoginException;

/**
 * Invocation handler that interacts with a remote server.
 */
public class RemoteVSOFactoryInvocationHandler implements InvocationHandler,
		VSOFactoryInvocationHandler {

	private static final String VSO_VSO_FACTORY = "vso/VCODelegatingFacade";
	/**
	 * homeMonitor guards home and createMethod; beanInstanceMonitor guards facade.
	 * getSessionBeanInstance takes homeMonitor while holding beanInstanceMonitor, and refreshHome
	 * takes the two one after the other, never the other way round nested.
	 */
	private final Object homeMonitor = new Object();
	private final Object beanInstanceMonitor = new Object();
	/**
	 * Null for the url constructor until getServerJndiContext builds and caches one on the first
	 * lookup.
	 */
	private InitialContext initialContext;
	private Object home;
	private IVcoDelegatingFacade facade;	
	/**
	 * Replaced by each successful connect and shared by every proxy this handler has returned, so
	 * a later connect also changes the session used by earlier proxies.
	 */
	private Authentication authentication;
	
	private IUserToken userToken;
	/**
	 * A fresh random UUID per handler; it is sent on every call and is the only field equals and
	 * hashCode use.
	 */
	private String clientId;
	private String url;

	private ClassLoader classLoader;
	/**
	 * The no-argument create method found on the home's class, set together with home in getHome
	 * and invoked reflectively to obtain the facade.
	 */
	private Method createMethod;
	
	/**
	 * Null when no interceptor is configured or loading it failed; every use is null-checked.
	 */
	private RemoteVSOFactoryInvokerInterceptor invokerInterceptor;

	public RemoteVSOFactoryInvocationHandler(String url) {
		this.url = url;
		this.clientId = UUID.randomUUID().toString();
		initInvokerInterceptor();
	}
	
	/**
	 * The given context is used as it is and url stays null, so the interceptor receives a null
	 * url.
	 */
	public RemoteVSOFactoryInvocationHandler(InitialContext context) {
		this.initialContext = context;
		this.clientId = UUID.randomUUID().toString();
		initInvokerInterceptor();
	}
	
	/**
	 * afterInvoke runs in finally even when authenticate throws, so each beforeInvoke is paired
	 * with it; on failure authentication keeps its earlier value and no proxy is returned.
	 */
	@Override
	public IVSOFactory connect(String sessionId, AccessPointType accessPointType, boolean isInternal) 
			throws LoginException, RemoteException, DunesServerException {
		// Allow user code to do a callback around the remote call
		if (invokerInterceptor != null) {
			invokerInterceptor.beforeInvoke(url, initialContext);
		}
		try {
			authentication = getSessionBeanInstance().authenticate(sessionId, accessPointType, clientId, false);
		} finally {
		    if (invokerInterceptor != null) {
                invokerInterceptor.afterInvoke();
            }
		}
		return createProxy();
	}
	
	@Override
	public IVSOFactory connect(IUserToken user, boolean isInternal) throws RemoteException, LoginException, DunesServerException {
		// The token is stored before authenticating, so it is kept even if authentication fails.
		this.userToken = user;
		// Allow user code to do a callback around the remote call
		if (invokerInterceptor != null) {
			invokerInterceptor.beforeInvoke(url, initialContext);
		}
		try {
			authentication = getSessionBeanInstance().authenticate(user, clientId, false);
		} finally {
	        if (invokerInterceptor != null) {
	            invokerInterceptor.afterInvoke();
	        }
		}
		return createProxy();
	}

	@Override
	public IVSOFactory connect(IUserToken user, AccessPointType accessPointType, boolean isInternal) throws RemoteException, LoginException, DunesServerException {
	    this.userToken = user;
        // Allow user code to do a callback around the remote call
        if (invokerInterceptor != null) {
            invokerInterceptor.beforeInvoke(url, initialContext);
        }
        try {
            authentication = getSessionBeanInstance().authenticate(user, accessPointType, clientId, false);
        } finally {
            if (invokerInterceptor != null) {
                invokerInterceptor.afterInvoke();
            }
        }
        return createProxy();
	}
	
	
	/**
	 * A new proxy is made on every connect, but all of them dispatch to this one handler.
	 */
	private IVSOFactory createProxy(){
		return (IVSOFactory) Proxy.newProxyInstance(
				getClassLoader(), 
				new Class[] { IVSOFactory.class, ILogFactory.class }, 
				this);
	}
	
	/**
	 * Any failure (class not found, no usable no-arg constructor, or a class that is not an
	 * interceptor and fails the cast) is swallowed, leaving invokerInterceptor null so calls go
	 * ahead without callbacks.
	 */
	private void initInvokerInterceptor() {
		String invokerInterceptorClass = System.getProperty("com.vmware.o11n.invoker.interceptor");
		if (invokerInterceptorClass != null) {
			try {
				Class<?> clazz = Class.forName(invokerInterceptorClass);
				invokerInterceptor = (RemoteVSOFactoryInvokerInterceptor) clazz.newInstance();
			} catch (Exception e) {
				// any exceptions here are considered ignorable
				IgnoredException.ignore(e);
			}
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		
		if (null == authentication) {
			throw new LoginException("Not authenticated");
		}

		// A null from handleLocal means "send to the server", so a getVSOUser that finds a null
		// user on authentication also goes remote.
		Object result = handleLocal(method, args);
		if (null != result) {
			return result;
		}
		
		// The security context is rebuilt on every call, so it always carries the session id of
		// the current authentication.
		SecurityContext securityContext = new SecurityContext();
		securityContext.setClientId(clientId);
		securityContext.setSessionId(authentication.getSessionId());
		securityContext.setInternal(false);
		
		MethodInvocationData methodInvocationData = new MethodInvocationData();
		methodInvocationData.setMethodName(method.getName());
		methodInvocationData.setMethodParams(args);
		methodInvocationData.setParameterTypes(method.getParameterTypes());
		
		// Allow user code to do a callback when executing invokeOperation
		if (invokerInterceptor != null) {
			invokerInterceptor.beforeInvoke(url, initialContext);
		}
		try {
			return doInvoke(securityContext, methodInvocationData);
		} 
		catch (RemoteException e) {
			// Only connection-type failures are retried, and only once; a second failure from the
			// retry propagates, and any other RemoteException is rethrown unchanged.
			if (isConnectFailure(e)) {
				IgnoredException.ignore(e);
				return handleRemoteConnectFailure(
						methodInvocationData, securityContext, e);
			}
			throw e;
		}
		finally {
	        if (invokerInterceptor != null) {
	            invokerInterceptor.afterInvoke();
	        }
		}
	}
	
	// Answers a few calls without going to the server; null means "not handled locally"
	private Object handleLocal(Method method, Object[] args) {
		// Matching is by method name only, so any method with one of these names is answered here,
		// whatever its parameters.
		String name = method.getName();
		if (name.equals("getVSOUser")) {
			return authentication.getVsoUser();
		}
		if (name.equals("getSessionID")) {
			return authentication.getSessionId();
		}
		if (name.equals("equals")) {
			// Two proxies are equal only when the argument is a proxy backed by this same handler
			// instance.
			return args[0] != null && Proxy.isProxyClass(args[0].getClass()) && Proxy.getInvocationHandler(args[0]) == this;
		}
		if (name.equals("hashCode")) {
			return hashCode();
		}
		if (name.equals("toString")) {
			return "ProxyFactory:[clientId=" + clientId + "]";
		}
		return null;
	}
	
	/**
	 * Will lookup the VSOFactory home in JNDI
	 */
	protected Object getHome() throws RemoteException {
		try {
			synchronized (homeMonitor) {
				if (this.home == null) {
					this.home = lookup();
					// create is looked up with no parameter types on the class of the narrowed
					// home object.
					this.createMethod = this.home.getClass().getMethod("create", (Class[]) null);
				}
				return this.home;
			}
		} catch (NamingException ex) {
			System.err.println("RemoteVSOFactoryInvocationHandler.getHome() " + ex);
			IgnoredException.ignore(ex);
			throw new RemoteException("Failed to locate EJB," + ex);
		} catch (SecurityException ex) {
			System.err.println("RemoteVSOFactoryInvocationHandler.getHome() " + ex);
			IgnoredException.ignore(ex);
			throw new RemoteException("Failed to locate EJB," + ex);
		} catch (NoSuchMethodException ex) {
			System.err.println("RemoteVSOFactoryInvocationHandler.getHome() " + ex);
			IgnoredException.ignore(ex);
			throw new RemoteException("Failed to locate EJB," + ex);
		}
	}
	
	
	private Object handleRemoteConnectFailure(
			MethodInvocationData methodInvocationData,
			SecurityContext securityContext, 
			RemoteException e) throws RemoteException, DunesServerException, LoginException {
		
		try {
			// Replaces home with a fresh lookup and clears facade, so the getSessionBeanInstance
			// inside doInvoke creates a new facade from the new home.
			this.refreshHome();
		} catch (NamingException ex) {
			throw new RemoteException("Failed to locate EJB [vso/VCODelegatingFacade]", ex);
		}
		
		return doInvoke(securityContext, methodInvocationData);
	}
	
	
	private InitialContext getServerJndiContext() throws NamingException {
		// The context is built once and cached, so system property changes after the first lookup
		// have no effect.
		if (initialContext == null) {
			Properties props = new Properties();
			
			// Each JNDI factory setting comes from the system property of the same name, and the
			// default is used only when that property is unset.
			String initial = System.getProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
			props.setProperty("java.naming.factory.initial", initial);
			
			String pkgs = System.getProperty("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
			props.setProperty("java.naming.factory.url.pkgs", pkgs);
			
			// With no url, java.naming.provider.url is left out of the properties.
			if (this.url != null) {
				props.setProperty("java.naming.provider.url", url);
			}
			
			initialContext = new InitialContext(props);
		}
		return initialContext;
	}
	
	
	private void refreshHome() throws NamingException {
		synchronized (this.homeMonitor) {
			this.home = this.lookup();
		}
		synchronized (beanInstanceMonitor) {
			this.facade = null;
		}
	}
	
	private IVcoDelegatingFacade getSessionBeanInstance() throws RemoteException, DunesServerException, LoginException  {
		synchronized (beanInstanceMonitor) {
			// On first use or after refreshHome, the facade is created through the home's create
			// method; later calls reuse the cached instance.
			if (this.facade == null) {
				Object homeObject = getHome();
				try {
					this.facade = (IVcoDelegatingFacade) this.createMethod.invoke(homeObject, (Object[]) null);
				} 
				catch (IllegalArgumentException ex) {
					throw new RemoteException("Could not access EJB home create() method", ex);
				} 
				catch (IllegalAccessException ex) {
					throw new RemoteException("Could not access EJB home create() method", ex);
				} 
				catch (InvocationTargetException ex) {
					// Exceptions thrown inside create() are unwrapped and rethrown as themselves
					// when they are DunesServerException, LoginException or RemoteException;
					// anything else is wrapped in a RemoteException.
					if (ex.getTargetException() instanceof DunesServerException) {
						throw (DunesServerException) ex.getTargetException();
					}
					else if (ex.getTargetException() instanceof LoginException) {
						throw (LoginException) ex.getTargetException();
					}
					else if (ex.getTargetException() instanceof RemoteException) {
						throw (RemoteException) ex.getTargetException();
					}
					throw new RemoteException(
							"Could not access EJB home create() method", ex);
				}
			}
			return this.facade;
		}
	}
	
	
	private Object lookup() throws NamingException {
		
		InitialContext initialContext = getServerJndiContext();
		
		Object ref = initialContext.lookup(VSO_VSO_FACTORY);
		
		Class<?> homeClass = null;
		try {
			homeClass = loadHomeClass();
		}
		catch (ClassNotFoundException e) {
			// A missing home class is reported as a NamingException with the original exception as
			// its root cause, so callers only handle naming failures here.
			NamingException ex = new NamingException(e.getMessage());
			ex.setRootCause(e);
			throw ex;
		}
		
		// narrow converts the looked-up reference into an object usable as the home class loaded
		// above.
		return PortableRemoteObject.narrow(ref, homeClass);
	}
	
	
	private Class<?> loadHomeClass() throws ClassNotFoundException {
		ClassLoader classloader = this.getClassLoader();
		// The home class is resolved through the same loader that is used for the proxy.
		return classloader.loadClass("ch.dunes.model.ejb.client.sessions.VCODelegatingFacadeHome");
	}
	

	private ClassLoader getClassLoader() {
		if (this.classLoader != null) {
			return this.classLoader;
		}
		// The context class loader is read at each call, so the result depends on the thread that
		// is calling.
		return Thread.currentThread().getContextClassLoader();
	}
	
	
	private Object doInvoke(SecurityContext securityContext,
			MethodInvocationData methodInvocationData) throws RemoteException, DunesServerException, LoginException {
		// The facade is fetched again on every call, which is what lets a refreshed home take
		// effect on the retry.
		return getSessionBeanInstance().invokeOperation(methodInvocationData, securityContext);
	}
	
	
	private boolean isConnectFailure(RemoteException ex) {
		// A RemoteException whose direct cause is a SocketException counts as a connection
		// failure, but a SocketException nested deeper does not.
		return (
				(ex instanceof ConnectException) ||
				(ex instanceof ConnectIOException) ||
				(ex instanceof UnknownHostException) ||
				(ex instanceof NoSuchObjectException) ||
				(ex instanceof StubNotFoundException) ||
				(ex.getCause() instanceof SocketException)
		);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null clientId the result is 31 × 1 + 0 = 31; otherwise the hash depends only on
		// clientId, matching equals.
		result = prime * result + ((clientId == null) ? 0 : clientId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RemoteVSOFactoryInvocationHandler other = (RemoteVSOFactoryInvocationHandler) obj;
		if (clientId == null) {
			if (other.clientId != null)
				return false;
		} else if (!clientId.equals(other.clientId))
			return false;
		return true;
	}

	/**
	 * Does nothing; all setup happens lazily on the first connect and lookup.
	 */
	@Override
	public void init() throws DunesServerException {
		
	}

	@Override
	public String getClientId() {
		return this.clientId;
	}

}
