/*
 * Serializable type for a versioned object's repository status, declaring no fields.
 */
package ch.dunes.model.repository;

import java.io.Serializable;

/**
 * The repository status of a versioned object.
 */
public class Status implements Serializable {

	private static final long serialVersionUID = 1L;
}
