/*
 * Gives swallowed exceptions one logging point: ignore writes each one with its stack trace at
 * debug level through a logger named after this class.
 */
package ch.dunes.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records an exception that is deliberately swallowed.
 */
public final class IgnoredException {

	private static final Logger LOGGER = LoggerFactory.getLogger(IgnoredException.class);

	private IgnoredException() {
	}

	/**
	 * Logs the exception at debug level.
	 * 
	 * @param e
	 *        the ignored exception
	 */
	public static void ignore(Throwable e) {
		LOGGER.debug("Ignored exception", e);
	}
}
