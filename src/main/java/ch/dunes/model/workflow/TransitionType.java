/*
 * Names the three ways a token can leave its last item.
 */
package ch.dunes.model.workflow;

/**
 * The kind of transition a token followed when leaving the last item it executed.
 */
public enum TransitionType {

	/** The item's normal way out */
	NORMAL,

	/** The alternative way out of a condition (its false branch) */
	ALTERNATIVE,

	/** The way out taken when the item raised an exception */
	EXCEPTION;

	/**
	 * Returns the value stored in the token XML and read back with {@link #valueOf(String)}
	 * 
	 * @return the name of the constant
	 */
	public String getValue() {
		// Because the value is name(), getValue and valueOf are inverses; renaming a constant
		// would stop stored XML holding the old name from reading back.
		return name();
	}
}
