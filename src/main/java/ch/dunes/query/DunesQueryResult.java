/*
 * Serializable marker for a search's answer; it declares no fields of its own.
 */
package ch.dunes.query;

import java.io.Serializable;

/**
 * The answer of a search.
 */
public class DunesQueryResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
