/*
 * Serializable carrier with one public byte array that is set and read directly and stays null
 * until assigned.
 */
package ch.dunes.model.dunes;

import java.io.Serializable;

/**
 * The signature of an imported content, handed to the factory along with the content.
 */
public class ContentSignature implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The signature bytes
	 */
	public byte[] signature;
}
