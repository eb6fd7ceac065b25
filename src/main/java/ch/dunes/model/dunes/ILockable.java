package ch.dunes.model.dunes;

/**
 * An object that can be locked.
 */
public interface ILockable {
	/**
	 * Locks or unlocks the object
	 *
	 * @param value
	 *            true to lock
	 */
	public void setLocked(boolean value);

	/**
	 * Tells whether the object is locked
	 *
	 * @return true if locked
	 */
	public boolean isLocked();
}
