/*
 * Base for serializable model objects, holding an id, a factory reference and a lazily made lock;
 * subclasses override the hooks that here return null or do nothing.
 */
package ch.dunes.model.dunes;

import ch.dunes.model.IObjectFactory;
import ch.dunes.model.ModelObjectHandle;
import ch.dunes.model.ar.IAccessRightsOwner;

import java.io.Serializable;

/**
 * Base of the model objects: an id, and the factory the object loads its parts from.
 */
public abstract class DunesObject implements Serializable, IAccessRightsOwner {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * Transient, so after Java deserialization it is null and must be set again through setFactory
	 * before parts can be loaded.
	 */
	private transient IObjectFactory factory;

	private transient Object accessLock;

	/**
	 * This constructor leaves the factory null until setFactory is called.
	 */
	public DunesObject(String id) {
		this.id = id;
	}

	public DunesObject(IObjectFactory factory, String id) {
		this.factory = factory;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public IObjectFactory getFactory() {
		return factory;
	}

	public void setFactory(IObjectFactory factory) {
		this.factory = factory;
	}

	/**
	 * @return the lock of this instance
	 */
	public synchronized Object getAccessLock() {
		// getAccessLock is synchronized on this, so two threads asking at once get the same lock;
		// after deserialization the transient field is null and a new lock is made.
		if (accessLock == null) {
			accessLock = new Object();
		}
		return accessLock;
	}

	/**
	 * Drops the cached parts, so that they are loaded again. The base caches nothing.
	 */
	public void invalidate() {
	}

	/**
	 * @return the type name of this object
	 */
	public abstract String getDunesObjectName();

	/**
	 * @return the name of this object, null in the base
	 */
	public String getName() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public IAccessRightsOwner getAccessRightsParent() {
		return null;
	}

	/**
	 * @return the handle of the parent object, null in the base
	 */
	public ModelObjectHandle getParentObjectHandle() {
		return null;
	}
}
