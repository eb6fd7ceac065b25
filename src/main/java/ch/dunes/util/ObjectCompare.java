/*
 * Equality where two nulls are equal and a null equals nothing else; otherwise a's equals decides.
 */
package ch.dunes.util;

/**
 * Null-safe comparison.
 */
public final class ObjectCompare {

	private ObjectCompare() {
	}

	/**
	 * @return true when both are null or a equals b
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
