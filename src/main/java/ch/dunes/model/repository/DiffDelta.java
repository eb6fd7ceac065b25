/*
 * Serializable type for the differences between two revisions; it declares no fields.
 */
package ch.dunes.model.repository;

import java.io.Serializable;

/**
 * The differences between two revisions of an object.
 */
public class DiffDelta implements Serializable {

	private static final long serialVersionUID = 1L;
}
