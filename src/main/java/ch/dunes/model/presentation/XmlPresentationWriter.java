/*
 * Serializes a form tree to XML text by recursive descent. writePresentation starts at the root,
 * and appendElement picks a tag from the element's class, writes the description, then each
 * qualifier value, then recurses into group children in list order. Text content goes into CDATA
 * sections through XmlEncodingHelper, while attribute values are XML-escaped. All output collects
 * in one StringBuffer.
 */
package ch.dunes.model.presentation;

import ch.dunes.model.type.TypeQualifierValue;
import ch.dunes.util.xml.XmlEncodingHelper;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes an input form as XML: a <code>presentation</code> element holding, in order, its
 * <code>description</code>, its qualifier values (<code>p-qual</code>) and its elements:
 * <code>p-group</code> (nested the same way), <code>p-param</code> (by parameter name) and
 * <code>p-element</code> for any other element.
 */
public class XmlPresentationWriter
{

	/**
	 * Returns the XML of the given form.
	 * 
	 * @param presentation
	 *        the form, may be null
	 * @return the XML text, empty for null
	 */
	public String writePresentation(Presentation presentation)
	{
		if (presentation == null)
		{
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		appendElement(buffer, presentation);
		return buffer.toString();
	}

	private void appendElement(StringBuffer buffer, PresentationElement element)
	{
		String tag;
		// Presentation is a subclass of PresentationGroup, so it must be tested first; with the
		// checks reversed, the root would be tagged p-group.
		if (element instanceof Presentation)
		{
			tag = "presentation";
		}
		else if (element instanceof PresentationGroup)
		{
			tag = "p-group";
		}
		else if (element instanceof PresentationParameter)
		{
			tag = "p-param";
		}
		else
		{
			tag = "p-element";
		}

		buffer.append('<').append(tag);
		if (element instanceof PresentationParameter)
		{
			buffer.append(" name='").append(escapeAttribute(((PresentationParameter) element).getParameterName())).append('\'');
		}
		buffer.append(">\n");

		// A null description writes no element at all, while a null qualifier content still writes
		// an empty p-qual.
		if (element.getDescription() != null)
		{
			appendCDATAElement(buffer, "description", "", element.getDescription());
		}
		for (TypeQualifierValue tqv : element.getTypeQualifierValues())
		{
			String attributes = " kind='" + escapeAttribute(tqv.getKind()) + "'";
			if (tqv.getTypeQualifier() != null)
			{
				attributes += " name='" + escapeAttribute(tqv.getTypeQualifier().getName()) + "'";
			}
			appendCDATAElement(buffer, "p-qual", attributes, tqv.getContentValue());
		}
		if (element instanceof PresentationGroup)
		{
			for (PresentationElement child : ((PresentationGroup) element).getElements())
			{
				appendElement(buffer, child);
			}
		}

		buffer.append("</").append(tag).append(">\n");
	}

	/**
	 * Appends an element holding the text in CDATA (no CDATA for a null text).
	 */
	private static void appendCDATAElement(StringBuffer buffer, String tag, String attributes, String text)
	{
		buffer.append('<').append(tag).append(attributes).append('>');
		if (text != null)
		{
			buffer.append("<![CDATA[");
			XmlEncodingHelper.appendValideCDATA(buffer, text);
			buffer.append("]]>");
		}
		buffer.append("</").append(tag).append(">\n");
	}

	private static String escapeAttribute(String value)
	{
		// String.valueOf turns null into the text "null" rather than failing, so a null name or
		// kind is written as name='null'.
		return StringEscapeUtils.escapeXml(String.valueOf(value));
	}
}
