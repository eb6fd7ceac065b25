/*
 * Client side of the web control factory: it looks up a remote home object over JNDI, creates a
 * session proxy from it by reflection, and then forwards each interface call to that proxy.
 * connectRemoteProxy must succeed before any forwarding method is used, because they all call
 * through the stored proxy, which is null until then. One lock object guards both proxy creation
 * and every forwarded call, so calls made through one client instance run one at a time. Failures
 * reach the caller as DunesServerException, RemoteException or NamingException.
 */
package ch.dunes.model.webcontrol;

import ch.dunes.util.DunesServerException;
import ch.dunes.util.UserToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a Web control factory client. This class provides methods for executing workflows from Web pages.
 */
public class VSOWebControlFactoryClient implements
        IVSOWebControlFactory
{
    /**
     * Fully qualified name of the home type. It is loaded with Class.forName at connect time, so
     * it must be on the classpath then, or the connect fails with a RemoteException.
     */
    private String VSO_WEB_CONTROL_FACTORY_HOME_CLASS_NAME = "ch.dunes.model.ejb.client.sessions.VSOWebControlFactoryHome";
    /**
     * JNDI name looked up in the context built by getServerJndiContext; a missing binding surfaces
     * as a NamingException from connectRemoteProxy.
     */
    private String VSO_WEB_CONTROL_FACTORY_HOME_JNDI_NAME = "vso/VSOWebControlFactory";
    private static final String CREATE_FAILED = "Could not create the web control factory";

    private static final Logger log = LoggerFactory.getLogger(VSOWebControlFactoryClient.class);

    /**
     * Session proxy that every forwarding method calls through; it is assigned only inside
     * connectRemoteProxy, under proxy_locker.
     */
    private IVSOWebControlFactory _proxy;
    /**
     * Monitor held while the proxy is created and during each forwarded remote call, so a slow
     * remote call blocks the others on this instance and a reconnect waits for it.
     */
    private Object proxy_locker = new Object();

    /**
     * Builds the JNDI context used to reach the server, falling back to the JBoss naming defaults.
     */
    protected InitialContext getServerJndiContext(String url)
            throws NamingException
    {
        // Each setting comes from the matching system property when it is set, otherwise from the
        // default given here; for example, with no java.naming.factory.initial property the jnp
        // NamingContextFactory is used.
        Properties props = new Properties();
        String initial = System.getProperty(Context.INITIAL_CONTEXT_FACTORY,
                "org.jnp.interfaces.NamingContextFactory");
        props.setProperty(Context.INITIAL_CONTEXT_FACTORY, initial);
        String pkgs = System.getProperty(Context.URL_PKG_PREFIXES,
                "org.jboss.naming:org.jnp.interfaces");
        props.setProperty(Context.URL_PKG_PREFIXES, pkgs);
        // A null url leaves the provider URL out, so the server location comes from whatever the
        // JNDI environment supplies by default.
        if (url != null)
        {
            props.setProperty(Context.PROVIDER_URL, url);
        }
        return new InitialContext(props);
    }

    /**
     * Creates proxy.
     *
     * @param uri
     *            URI
     * @return IVSOWebControlFactory
     * @throws NamingException
     *             NamingException
     */
    public IVSOWebControlFactory connectRemoteProxy(String uri)
            throws NamingException, java.rmi.RemoteException,
            DunesServerException
    {
        // The context is built fresh on each connect and closed right after the lookup, even when
        // the lookup throws, so no context is held between calls.
        final InitialContext jndiContext = getServerJndiContext(uri);
        Object ref;
        try
        {
            // Reading the environment for this log line can itself throw NamingException, which
            // propagates just like a lookup failure.
            log.debug("JNDI Connect to : "
                    + jndiContext.getEnvironment().get(Context.PROVIDER_URL));

            // The lookup happens outside proxy_locker, so a slow naming server does not hold up
            // calls made through an existing proxy.
            ref = jndiContext.lookup(VSO_WEB_CONTROL_FACTORY_HOME_JNDI_NAME);
        }
        finally
        {
            jndiContext.close();
        }
        log.debug("Create Session");

        synchronized (proxy_locker)
        {
            try
            {
                // The home type is reached only by its name and by reflection, so this class needs
                // no compile-time reference to it; narrow checks the looked-up reference against
                // that type, and create is then called with no arguments to obtain the session.
                final Object home = PortableRemoteObject.narrow(ref, Class
                        .forName(VSO_WEB_CONTROL_FACTORY_HOME_CLASS_NAME));
                final Method met = home.getClass().getMethod("create");
                _proxy = (IVSOWebControlFactory) met.invoke(home);
            } catch (final ClassCastException e)
            {
                // Reflection failures reach the caller as a RemoteException. _proxy then keeps its
                // previous value, which is null if no earlier connect succeeded.
                throw new RemoteException(CREATE_FAILED, e);
            } catch (final SecurityException e)
            {
                throw new RemoteException(CREATE_FAILED, e);
            } catch (final IllegalArgumentException e)
            {
                throw new RemoteException(CREATE_FAILED, e);
            } catch (final ClassNotFoundException e)
            {
                throw new RemoteException(CREATE_FAILED, e);
            } catch (final NoSuchMethodException e)
            {
                throw new RemoteException(CREATE_FAILED, e);
            } catch (final IllegalAccessException e)
            {
                throw new RemoteException(CREATE_FAILED, e);
            } catch (InvocationTargetException e)
            {
                // A DunesServerException or RemoteException thrown by create() reaches the caller
                // as it is. Any other exception from create() is wrapped in a RemoteException.
                if (e.getTargetException() instanceof DunesServerException)
                {
                    throw (DunesServerException) e.getTargetException();
                }
                if (e.getTargetException() instanceof RemoteException)
                {
                    throw (RemoteException) e.getTargetException();
                }
                throw new RemoteException(CREATE_FAILED, e.getTargetException());
            }
            log.debug("Session created");
        }

        return _proxy;
    }

    /**
     * Returns proxy.
     *
     * @return IVSOWebControlFactory
     */
    public IVSOWebControlFactory getProxy()
    {
        // Unsynchronized read. It returns null if no connect has succeeded yet, and each
        // forwarding method then fails with a NullPointerException.
        return _proxy;
    }

    // ------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public void cancelWorkflow(String serverUri, UserToken userToken,
            String workflowTokenId)
            throws DunesServerException, java.rmi.RemoteException
    {
        // Like every forwarding method below, the call runs while holding proxy_locker and passes
        // its arguments and result through unchanged; exceptions from the proxy propagate as they
        // are.
        synchronized (proxy_locker)
        {
            getProxy().cancelWorkflow(serverUri, userToken, workflowTokenId);
        }
    }

    @Override
    public java.lang.String echo(java.lang.String serverUri,
            java.lang.String echo)
            throws DunesServerException, java.rmi.RemoteException
    {
        // The result is captured inside the synchronized block and returned after the lock is
        // released. The null start value is never returned on its own, since the call either
        // assigns it or throws.
        java.lang.String result = null;
        synchronized (proxy_locker)
        {
            result = getProxy().echo(serverUri, echo);
        }
        return result;
    }

    @Override
    public ch.dunes.model.webcontrol.WorkflowData echoWorkflow(
            java.lang.String serverUri,
            ch.dunes.model.webcontrol.WorkflowData workflow)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowData result = null;
        synchronized (proxy_locker)
        {
            result = getProxy().echoWorkflow(serverUri, workflow);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ch.dunes.model.webcontrol.WorkflowTokenData executeWorkflow(
            java.lang.String serverUri, ch.dunes.util.UserToken userToken,
            java.lang.String workflowId,
            ch.dunes.model.webcontrol.WorkflowTokenAttributeData[] parameters)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowTokenData result = null;
        synchronized (proxy_locker)
        {
            // The parameter array goes to the proxy as given; this client does not check it.
            result = getProxy().executeWorkflow(serverUri, userToken,
                    workflowId, parameters);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ch.dunes.model.webcontrol.WorkflowData[] getAllWorkflows(
            java.lang.String serverUri, ch.dunes.util.UserToken userToken)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowData[] result = null;
        synchronized (proxy_locker)
        {
            result = getProxy().getAllWorkflows(serverUri, userToken);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ch.dunes.model.webcontrol.WorkflowData getWorkflowForId(
            java.lang.String serverUri, ch.dunes.util.UserToken userToken,
            java.lang.String workflowId)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowData result = null;
        synchronized (proxy_locker)
        {
            result = getProxy().getWorkflowForId(serverUri, userToken,
                    workflowId);
        }
        return result;

    }

    /** {@inheritDoc} */
    @Override
    public ch.dunes.model.webcontrol.WorkflowData[] getWorkflowsWithName(
            java.lang.String serverUri, ch.dunes.util.UserToken userToken,
            java.lang.String workflowName)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowData[] result = null;
        synchronized (proxy_locker)
        {
            result = getProxy().getWorkflowsWithName(serverUri, userToken,
                    workflowName);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ch.dunes.model.webcontrol.WorkflowTokenData getWorkflowTokenForId(
            java.lang.String serverUri, ch.dunes.util.UserToken userToken,
            java.lang.String workflowTokenId)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowTokenData result = null;
        synchronized (proxy_locker)
        {
            result = getProxy().getWorkflowTokenForId(serverUri, userToken,
                    workflowTokenId);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public java.lang.String[] getWorkflowTokenStatus(
            java.lang.String serverUri, ch.dunes.util.UserToken userToken,
            java.lang.String[] workflowTokenIDS)
            throws DunesServerException, java.rmi.RemoteException
    {
        String[] result = null;
        synchronized (proxy_locker)
        {
            // The status array comes back from the proxy as is; this client does not check that it
            // matches workflowTokenIDS in length or order.
            result = getProxy().getWorkflowTokenStatus(serverUri, userToken,
                    workflowTokenIDS);
        }
        return result;
    }

    @Override
    public void sendCustomEvent(java.lang.String serverUri,
            java.lang.String eventName, java.lang.String serializedProperties)
            throws DunesServerException, java.rmi.RemoteException
    {
        synchronized (proxy_locker)
        {
            // The properties travel as one serialized string; this client does not parse or
            // validate it.
            getProxy().sendCustomEvent(serverUri, eventName, serializedProperties);
        }

    }

    @Override
    public ch.dunes.model.webcontrol.WorkflowTokenData simpleExecuteWorkflow(
            String serverUri, ch.dunes.util.UserToken userToken,
            String workflowId, String serializedParameters)
            throws DunesServerException, java.rmi.RemoteException
    {
        ch.dunes.model.webcontrol.WorkflowTokenData result = null;
        synchronized (proxy_locker)
        {
            // Unlike executeWorkflow, the parameters arrive as one serialized string and are
            // passed on untouched.
            result = getProxy().simpleExecuteWorkflow(serverUri, userToken, workflowId, serializedParameters);
        }
        return result;
    }

    @Override
    public boolean hasRights(String serverUri, String workflowRef,
            UserToken userToken, int allowedRights)
            throws DunesServerException, RemoteException
    {
        // false is only a start value: the returned boolean is always the one the proxy gives, or
        // an exception is thrown instead.
        boolean result = false;
        synchronized (proxy_locker)
        {
            result = getProxy().hasRights(serverUri, workflowRef, userToken, allowedRights);
        }
        return result;
    }

}

// ------------------------------------------------------------------------

// eof "VSOWebControlFactoryClient.java"
