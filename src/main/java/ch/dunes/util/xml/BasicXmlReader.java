/*
 * Wraps SAX parsing so that subclasses see a reduced set of events: document start and end, and
 * element start and end by qualified name only. parseWithContent builds a new parser on each call
 * and passes this object as the handler, so the hooks run in document order on the calling thread.
 * A reader reused across calls gets preProcessDocument at the start of every parse, which is where
 * per-document state can be reset.
 */
package ch.dunes.util.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX readers of the model: parses a text and hands each document and element event
 * to the hooks of the subclass. A subclass that wants the text of the elements overrides
 * {@link #characters(char[], int, int)}.
 */
public abstract class BasicXmlReader extends DefaultHandler
{

	/**
	 * Parses the given XML text. The text is read as characters, so the encoding its header
	 * declares does not matter.
	 * 
	 * @param xml
	 *        the XML text
	 * @throws IllegalArgumentException
	 *         when the text is not a well-formed document or a hook refuses it; the cause is the
	 *         SAXException
	 */
	public void parseWithContent(String xml)
	{
		try
		{
			// A null xml throws NullPointerException from StringReader before parsing starts. The
			// default factory is not namespace-aware, so qName is the name the hooks rely on.
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
		}
		catch (SAXException e)
		{
			// Malformed XML and any SAXException thrown by a hook both end up here, so a hook
			// rejects a document by throwing SAXException.
			throw new IllegalArgumentException("Unable to parse the XML content: " + e.getMessage(), e);
		}
		catch (ParserConfigurationException | IOException e)
		{
			// Parser setup and I/O failures are reported as a state problem rather than as bad
			// input.
			throw new IllegalStateException("Unable to parse the XML content: " + e.getMessage(), e);
		}
	}

	/**
	 * Called once before the first element.
	 */
	protected abstract void preProcessDocument() throws SAXException;

	/**
	 * Called at each start tag.
	 * 
	 * @param qName
	 *        the qualified name of the element
	 * @param att
	 *        its attributes
	 */
	protected abstract void processStartElement(String qName, Attributes att) throws SAXException;

	/**
	 * Called at each end tag.
	 * 
	 * @param qName
	 *        the qualified name of the element
	 */
	protected abstract void processEndElement(String qName) throws SAXException;

	/**
	 * Called once after the last element.
	 */
	protected abstract void postProcessDocument() throws SAXException;

	/** {@inheritDoc} */
	@Override
	public void startDocument() throws SAXException
	{
		preProcessDocument();
	}

	/** {@inheritDoc} */
	@Override
	public void endDocument() throws SAXException
	{
		postProcessDocument();
	}

	/** {@inheritDoc} */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The namespace URI and local name are dropped; subclasses only ever see qName.
		processStartElement(qName, attributes);
	}

	/** {@inheritDoc} */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		processEndElement(qName);
	}
}
