/*
 * Wraps the workflow definition XML in a serializable holder. The text starts null and is set and
 * read exactly as given, with no parsing or checks.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;

/**
 * The stored content of a workflow: its definition as an XML document.
 */
public class WorkflowContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The XML document of the workflow definition. */
	public String xmlContent;

	/**
	 * @return the XML document of the workflow definition
	 */
	public String getXmlContent() {
		return xmlContent;
	}

	/**
	 * @param xmlContent
	 *        the XML document of the workflow definition
	 */
	public void setXmlContent(String xmlContent) {
		this.xmlContent = xmlContent;
	}
}
