/*
 * Adds a live, ordered list of child elements to a form element; XmlPresentationWriter writes the
 * children in this list's order.
 */
package ch.dunes.model.presentation;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of an input form holding child elements, in order.
 */
public class PresentationGroup extends PresentationElement
{
	private static final long serialVersionUID = 1L;

	private final List<PresentationElement> elements = new ArrayList<PresentationElement>();

	/**
	 * Returns the child elements.
	 * 
	 * @return the live list of child elements
	 */
	public List<PresentationElement> getElements()
	{
		return elements;
	}
}
