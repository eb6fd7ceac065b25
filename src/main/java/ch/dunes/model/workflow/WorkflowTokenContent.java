package ch.dunes.model.workflow;

import ch.dunes.model.IObjectFactory;
import ch.dunes.model.ModelObjectHandle;
import ch.dunes.model.dunes.DunesObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents the set of runtime information of a workflow token that is used during the run.
 * Attributes are defined during the run, and so can't be stored in the definition of a workflow.
 * 
 * The runtime information is represented as a set of attribute stacks that contain the values of
 * attributes
 * 
 */
public class WorkflowTokenContent extends DunesObject {

	/** Used to serialize this class version */
	private static final long serialVersionUID = 2L;

	/** Id of the workflow token this content is stored for. */
	public String workflowTokenId;

	/** Xml representation of the attribute stacks. This contains all runtime data information */
	public String xmlAttributeStacks;

	/** Are all loaded attribute representation valid ? */
	protected transient boolean loaded = false;

	/**
	 * Runtime content of the stacks of attributes (list of list of attributes, grouped by stack
	 * levels)
	 */
	protected transient List<WorkflowTokenAttributeStack> attributeStacks;

	/**
	 * Indicates the exception raised by the current item if any. This exception is temporarily used
	 * by the next items in order to know which exception was raised
	 */
	protected transient String exception;

	/**
	 * Indicates the name of the element which failed during execution (if any). This information is
	 * used by the default error handle in order to retrieve this element and process it
	 */
	protected transient String exceptionElementName;

	/**
	 * Indicates the type of transition that was followed during the last execution of an item
	 */
	protected transient TransitionType transitionType;

	/**
	 * Indicates whether the item should be set to FAILURE state if an exception is raised
	 */
	protected transient boolean failFromException;

	/** Indicates whether the we are in the default error handler **/
	protected transient boolean inDefaultErrorHandler;

	/**
	 * Constructs a new content
	 * 
	 * @param anId
	 */
	public WorkflowTokenContent(String anId) {
		super(anId);
	}

	/**
	 * Constructs a new content
	 * 
	 * @param factory
	 *        The factory
	 * @param id
	 *        The id
	 */
	public WorkflowTokenContent(IObjectFactory factory, String id) {
		super(factory, id);
	}

	/**
	 * Returns the workflow token id associated with this token content
	 * 
	 * @return the workflow token id associated with this token content
	 */
	public String getWorkflowTokenId() {
		return workflowTokenId;
	}

	/**
	 * Sets the workflow token id associated to this content. This effectively links the two objects
	 * having one id.
	 * 
	 * @param aWfTokenId
	 *        the workflow token id associated with this token content
	 */
	public void setWorkflowTokenId(String aWfTokenId) {
		workflowTokenId = aWfTokenId;
	}

	/**
	 * Returns the name of the Dunes object associated to this one
	 * 
	 * @return the name (WorkflowTokenContent).
	 */
	@Override
	public String getDunesObjectName() {
		return "WorkflowTokenContent";
	}

	/** {@inheritDoc} */
	@Override
	public void invalidate() {
		// Invalidate the whole content
		attributeStacks = null;
		// The xml string is kept, so the next getter re-reads these values from it.
		exception = null;
		exceptionElementName = null;
		transitionType = null;
		// inDefaultErrorHandler is not reset here.
		failFromException = false;

		// Remember that we have not been initialized yet
		loaded = false;
	}

	/**
	 * Returns the Xml representation of the attribute stacks. Do not use directly!
	 * 
	 * @return the Xml representation of the attribute stacks
	 */
	public String getXmlAttributeStacks() {
		return xmlAttributeStacks;
	}

	/**
	 * Sets the Xml representation of the attribute stacks. Do not use directly!
	 * 
	 * @param value
	 *        The Xml representation of the attribute stacks
	 */
	public void setXmlAttributeStacks(String value) {
		// convertFromXml parses only while not loaded. On an already loaded content, the new xml
		// is stored but the in-memory values stay until invalidate().
		xmlAttributeStacks = value;

		// Retrieve the attribute stacks from this xml
		convertFromXml();
	}

	/**
	 * Returns the encrypted Xml representation of the attribute stacks. Do not use directly!
	 * 
	 * @return the encrypted Xml representation of the attribute stacks
	 */
	public String getEncryptedXmlAttributeStacks() {
		// Force to deserialize attributes
		convertFromXml();

		// The true flag selects the encrypting writer. The plain xml is produced in convertToXml
		// with the default writer.
		if (attributeStacks != null) {
			XmlWorkflowTokenAttributeWriter writer = new XmlWorkflowTokenAttributeWriter(true);
			return writer.getXmlContentFromAttributeStacks(attributeStacks, exception,
					exceptionElementName, transitionType, failFromException, inDefaultErrorHandler);
		}

		return null;
	}

	/**
	 * Sets the encrypted Xml representation of the attribute stacks. Do not use directly!
	 * 
	 * @param xmlContent
	 *        The encrypted Xml representation of the attribute stacks
	 */
	public void setEncryptedXmlAttributeStacks(String xmlContent) {
		// Clears the old values and the loaded flag first, so the reader below fills fresh state.
		// The final convertToXml then rewrites the plain xml from the decrypted values, so both
		// forms agree.
		invalidate();
		// If there is some content, we decrypt it
		if (xmlContent != null) {
			// Create a reader able to load the encrypted information
			XmlWorkflowTokenAttributeReader reader = new XmlWorkflowTokenAttributeReader(true);
			reader.loadFromXmlContent(xmlContent, this);
		}
		else {
			// Revert to defaults
			attributeStacks = new ArrayList<WorkflowTokenAttributeStack>();
		}

		// Then set the unencrypted values
		convertToXml();
	}

	/**
	 * Returns the exception raised by the item being executed
	 * 
	 * @return the exception raised by the item being executed
	 */
	public String getException() {
		// Ensure that the value is deserialized
		convertFromXml();
		return exception;
	}

	/**
	 * Sets the exception raised by the item being executed
	 * 
	 * @param value
	 *        The exception raised by the item being executed
	 */
	public void setException(String value) {
		convertFromXml();
		exception = value;
		// Reserialize
		convertToXml();
	}

	/**
	 * Returns the transition type that was followed during the last item execution
	 * 
	 * @return the transition type that was followed during the last item execution
	 */
	public TransitionType getTransitionType() {
		// Ensure that the value is deserialized
		convertFromXml();
		return transitionType;
	}

	/**
	 * Sets the transition type that was followed during the last item execution
	 * 
	 * @param value
	 *        The transition type that was followed during the last item execution
	 */
	public void setTransitionType(TransitionType value) {
		convertFromXml();
		transitionType = value;
		// Reserialize
		convertToXml();
	}

	/**
	 * Returns an optional information about the element which failed
	 * 
	 * @return an optional information about the element which failed
	 */
	public String getExceptionElementName() {
		// Ensure that the value is deserialized
		convertFromXml();
		return exceptionElementName;
	}

	/**
	 * Sets an optional information about the element which failed
	 * 
	 * @param value
	 *        An optional information about the element which failed
	 */
	public void setExceptionElementName(String value) {
		convertFromXml();
		exceptionElementName = value;
		convertToXml();
	}

	/**
	 * Serializes the component content in XML format
	 */
	public void storeAsXml() {
		convertFromXml();
		// Reserialize all content
		convertToXml();
	}

	/** Deserialize the runtime information stored in XML format */
	private synchronized void convertFromXml() {
		// Parses at most once until invalidate() clears the flag.
		if (!loaded) {
			if (xmlAttributeStacks != null) {
				XmlWorkflowTokenAttributeReader reader = new XmlWorkflowTokenAttributeReader();
				reader.loadFromXmlContent(xmlAttributeStacks, this);
			}
			else {
				// Revert to defaults
				attributeStacks = new ArrayList<WorkflowTokenAttributeStack>();
				exception = null;
				// Remember that we have been loaded. Used to prevent 'loading' of attribute stacks
				// if xml content is null.
				loaded = true;
			}
		}
	}

	/** Serialize the runtime information in XML format */
	private void convertToXml() {
		if (attributeStacks != null) {
			XmlWorkflowTokenAttributeWriter writer = new XmlWorkflowTokenAttributeWriter();
			xmlAttributeStacks = writer.getXmlContentFromAttributeStacks(attributeStacks,
					exception, exceptionElementName, transitionType, failFromException,
					inDefaultErrorHandler);
		}
		else {
			// Reached only when the stacks were set to null.
			xmlAttributeStacks = null;
		}
	}

	public List<WorkflowTokenAttributeStack> getAttributeStacks() {
		// Ensure that the attributes are deserialized
		convertFromXml();
		return attributeStacks;
	}

	public void setAttributeStacks(List<WorkflowTokenAttributeStack> stacks) {
		attributeStacks = stacks;
		// Reserialize
		convertToXml();
	}

	/**
	 * Pushes the current set of attributes in the stack of attributes
	 * 
	 * @param attributes
	 *        the current set of attributes
	 */
	public synchronized void pushAttributesInStack(Collection<WorkflowTokenAttribute> attributes) {
		// Create a new level of attributes
		WorkflowTokenAttributeStack stack = new WorkflowTokenAttributeStack();
		// getAttributeStacks() below loads any stored stacks first, so the new level is appended
		// on top of them rather than onto an empty list.
		stack.setWorkflowAttributes(attributes);

		// Push it on the top of the list of stacks
		getAttributeStacks().add(stack);

		// Reserialize
		convertToXml();
	}

	/**
	 * Pops the current set of attributes from the stack of attributes
	 * 
	 * @return the current set of attributes
	 */
	public synchronized Collection<WorkflowTokenAttribute> popAttributesFromStack() {
		Collection<WorkflowTokenAttribute> result = null;

		// Deserialize stacks
		convertFromXml();

		// Retrieve the last stack and remove it
		if (attributeStacks != null && attributeStacks.size() > 0) {
			// Remove the stack of attributes corresponding to the current execution state
			WorkflowTokenAttributeStack stack = attributeStacks.remove(attributeStacks.size() - 1);
			// The last list entry is the top of the stack, which belongs to the current execution
			// level.
			result = stack.getWorkflowAttributes();

			// Reserialize
			convertToXml();
		}
		return result;
	}

	/**
	 * Returns the runtime attributes of workflow for the current item
	 * 
	 * @return the runtime attributes of workflow for the current item
	 */
	public Collection<WorkflowTokenAttribute> getCurrentAttributeStack() {
		// Retrieve the last stack
		if (getAttributeStacks() != null && getAttributeStacks().size() > 0) {
			// Get the stack of attributes corresponding to the current execution state
			WorkflowTokenAttributeStack stack = attributeStacks.get(attributeStacks.size() - 1);
			return stack.getWorkflowAttributes();
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	public ModelObjectHandle getParentObjectHandle() {
		// The parent is the owning token, identified by workflowTokenId rather than this object's
		// own id.
		return new ModelObjectHandle("WorkflowToken", workflowTokenId);
	}

	/**
	 * @param failFromException
	 *        failFromException
	 */
	public void setFailFromException(boolean failFromException) {
		convertFromXml();
		// Unlike the other setters, this does not reserialize. The value reaches the xml only at
		// the next convertToXml.
		this.failFromException = failFromException;
	}

	/**
	 * @return whether the item fails from an exception
	 */
	public boolean isFailFromException() {
		convertFromXml();
		return failFromException;
	}

	/**
	 * Sets the current value for inDefaultErrorHandler
	 * 
	 * @param inDefaultErrorHandler
	 */
	public void setInDefaultErrorHandler(boolean inDefaultErrorHandler) {
		convertFromXml();
		// This does not reserialize either. The value is written with the next convertToXml.
		this.inDefaultErrorHandler = inDefaultErrorHandler;
	}

	/**
	 * Returns whether we are in the default error handler
	 * 
	 * @return whether we are in the default error handler
	 */
	public boolean isInDefaultErrorHandler() {
		convertFromXml();
		return inDefaultErrorHandler;
	}
}
