/*
 * Serializable marker for a server search; it declares no fields of its own.
 */
package ch.dunes.query;

import java.io.Serializable;

/**
 * A search sent to the server.
 */
public class DunesQuery implements Serializable {

	private static final long serialVersionUID = 1L;
}
