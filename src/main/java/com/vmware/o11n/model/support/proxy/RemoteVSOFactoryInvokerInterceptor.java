package com.vmware.o11n.model.support.proxy;

import javax.naming.InitialContext;

/**
 * A callback around each remote call of RemoteVSOFactoryInvocationHandler, sign-in included. User
 * code names its class (public, with a public no-argument constructor) in the
 * com.vmware.o11n.invoker.interceptor system property.
 */
public interface RemoteVSOFactoryInvokerInterceptor {

	/**
	 * Called before the remote call.
	 *
	 * @param url
	 *            the server URL the handler was made with (null when none)
	 * @param initialContext
	 *            the handler's JNDI context (null until it first looks the server up)
	 */
	public void beforeInvoke(String url, InitialContext initialContext);

	/**
	 * Called after the remote call, also when it failed.
	 */
	public void afterInvoke();
}
