/*
 * Serializable type naming a repository of versioned objects; it declares no fields.
 */
package ch.dunes.model.repository;

import java.io.Serializable;

/**
 * A repository that versioned objects are kept in.
 */
public class RepositoryLocation implements Serializable {

	private static final long serialVersionUID = 1L;
}
