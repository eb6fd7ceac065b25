package ch.dunes.model;

/**
 * Writes a model object as an XML document.
 */
public interface XmlModelWriter
{
	/**
	 * Returns the XML document of the given object.
	 * 
	 * @param obj
	 *        the object to write
	 * @return the XML text
	 */
	String writeAsXml(Object obj);
}
