package ch.dunes.model.dunes;

import ch.dunes.model.IObjectFactory;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

/**
 * A Dunes object whose content is loaded from and saved to its factory.
 */
public interface IDunesObjectContentHolder {
	/**
	 * Returns the content of the object
	 *
	 * @return the content
	 */
	public IDunesObjectContent getDunesObjectContent();

	/**
	 * Sets the content of the object
	 *
	 * @param content
	 *            the content
	 */
	public void setDunesObjectContent(IDunesObjectContent content);

	/**
	 * Loads the content of the object through the given factory
	 *
	 * @param factory
	 *            the factory to load the content from
	 */
	public void loadContent(IObjectFactory factory);

	/**
	 * Saves the content of the object through its factory
	 */
	public void saveContent() throws RemoteException, DunesServerException;
}
