/*
 * Gathers the attributes, parameters and input form of a run in public fields and keeps their XML.
 * The XML is a snapshot, so storeXml must be called after the fields are set; later edits to the
 * fields do not reach it until storeXml runs again.
 */
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.Presentation;

import java.io.Serializable;
import java.util.Collection;

/**
 * The content of a {@link WorkflowInput}: the token attributes a run was started with, the
 * parameters and the input form, and their XML once stored.
 */
public class WorkflowInputContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The token attributes the run was started with */
	public Collection<WorkflowTokenAttribute> attributes;

	/** The parameters of the workflow */
	public Collection<ScriptModuleParameter> parameters;

	/** The input form */
	public Presentation presentation;

	/** The XML of this content, set by storeXml() */
	private String xmlContent;

	/**
	 * Keeps the XML that {@link XmlWorkflowInputContentWriter} writes of this content.
	 */
	public void storeXml() {
		// A new writer is made on each call, so nothing carries over from one call to the next,
		// and each call replaces the XML kept before.
		xmlContent = new XmlWorkflowInputContentWriter().getXmlContent(this);
	}

	/**
	 * Returns the XML kept by the last {@link #storeXml()}.
	 * 
	 * @return the XML, null before the first storeXml()
	 */
	public String getXmlContent() {
		return xmlContent;
	}
}
