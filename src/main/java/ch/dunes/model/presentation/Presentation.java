/*
 * Root group of an input form, written as the presentation element by XmlPresentationWriter.
 */
package ch.dunes.model.presentation;

/**
 * The input form of a workflow: the root group of its elements.
 */
public class Presentation extends PresentationGroup
{
	private static final long serialVersionUID = 1L;
}
