/*
 * Subtype of ConvertorException, so code catching ConvertorException also catches a cycle found
 * while converting.
 */
package ch.dunes.model.type;

/**
 * A value refers back to itself, so that its conversion would never end.
 */
public class CyclicConvertionException extends ConvertorException {

	private static final long serialVersionUID = 1L;

	public CyclicConvertionException(String message) {
		super(message);
	}
}
