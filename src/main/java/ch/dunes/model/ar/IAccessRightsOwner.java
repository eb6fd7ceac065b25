package ch.dunes.model.ar;

/**
 * An object whose access rights may come from a parent.
 */
public interface IAccessRightsOwner {

	/**
	 * @return the owner the rights are inherited from, or null
	 */
	public IAccessRightsOwner getAccessRightsParent();
}
