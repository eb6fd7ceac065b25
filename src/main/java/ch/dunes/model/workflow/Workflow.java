/*
 * Holds a workflow definition in public fields: its identity and display data, error-handling
 * settings, graph coordinates, parameter and attribute lists, items, notes and input form. The
 * lists start empty and are returned by reference, so callers edit them in place. The content
 * object is made lazily under the DunesObject access lock. Being transient, it is dropped by Java
 * serialization and made again, empty, on the next getWorkflowContent.
 */
package ch.dunes.model.workflow;

import ch.dunes.model.Attribute;
import ch.dunes.model.IObjectFactory;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.Presentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Workflow: the definition of a process, its parameters, attributes, items and input form. Its
 * {@link WorkflowContent} holds the definition as the XML document {@link XmlWorkflowContentWriter}
 * writes.
 */
public class Workflow extends DunesObject {

	/**
	 * Fixed, so the serialized form of this class is matched by this value and not by one computed
	 * from its members.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the workflow.
	 */
	public String name = null;

	/**
	 * The description of the workflow.
	 */
	public String description = null;

	/**
	 * The version of the workflow.
	 */
	public String version = null;

	/**
	 * The allowed operations (AccessRights).
	 */
	public String allowedOperations = null;

	/**
	 * The scripting name of the workflow.
	 */
	public String objectName = null;

	/**
	 * The id of the icon of the workflow.
	 */
	public String iconId = null;

	/**
	 * The name of the first item run.
	 */
	public String rootItemName = null;

	/**
	 * Whether a run may be restarted after the server restarts.
	 */
	public int restartMode;

	/**
	 * Whether a failed run may be resumed.
	 */
	public int resumeFromFailedMode;

	/**
	 * The name of the item run when an item fails without a catch item.
	 */
	public String defaultErrorHandlerItemName = null;

	/**
	 * The name of the attribute that receives the error the default error handler handles.
	 */
	public String defaultErrorHandlerExceptionBindingName = null;

	/**
	 * The horizontal position of the default error handler in the graph.
	 */
	public double errorStartX;

	/**
	 * The vertical position of the default error handler in the graph.
	 */
	public double errorStartY;

	/**
	 * The types the workflow refers to.
	 */
	public String referenceTypes = null;

	/**
	 * The horizontal position of the start of the graph.
	 */
	public double startX;

	/**
	 * The vertical position of the start of the graph.
	 */
	public double startY;

	/**
	 * The input parameters.
	 */
	public List<ScriptModuleParameter> parameters = new ArrayList<ScriptModuleParameter>();

	/**
	 * The output parameters.
	 */
	public List<ScriptModuleParameter> outParameters = new ArrayList<ScriptModuleParameter>();

	/**
	 * The attributes.
	 */
	public List<Attribute> attributes = new ArrayList<Attribute>();

	/**
	 * The notes shown on the graph.
	 */
	public List<WorkflowNote> workflowNotes = new ArrayList<WorkflowNote>();

	/**
	 * The items of the workflow.
	 */
	public List<WorkflowItem> workflowItems = new ArrayList<WorkflowItem>();

	/**
	 * The input form of the workflow, null when it has none.
	 */
	public Presentation presentation = null;

	/**
	 * The stored content of the workflow
	 */
	private transient WorkflowContent workflowContent;

	/**
	 * Creates a new <code>Workflow</code> instance.
	 * 
	 * @param id
	 *        workflow identifier
	 */
	public Workflow(String id) {
		// Leaves every field at its declared default: strings null, numbers zero, the five lists
		// empty and the content not yet made.
		super(id);
	}

	/**
	 * Creates a new <code>Workflow</code> instance.
	 * 
	 * @param factory
	 *        the factory the workflow is saved through
	 * @param id
	 *        workflow identifier
	 */
	public Workflow(IObjectFactory factory, String id) {
		// Same defaults as the id-only constructor; the factory and the id are passed on to
		// DunesObject.
		super(factory, id);
	}

	/** {@inheritDoc} */
	@Override
	public String getDunesObjectName() {
		// A fixed type name for the class, not the workflow's own name, which getName returns.
		return "Workflow";
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		// Reads the public name field, so a direct assignment to that field shows here as well; it
		// is null until a name is set.
		return name;
	}

	/**
	 * @param name
	 *        the name of the workflow
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Makes sure the workflow has its content.
	 */
	public void loadContent() {
		// The null test and the creation run under the lock from getAccessLock, so two threads
		// making the first call at once create only one WorkflowContent between them.
		synchronized (getAccessLock()) {
			if (workflowContent == null) {
				// The new content is empty, with its XML null until setXmlContent is called;
				// nothing is read from storage here.
				workflowContent = new WorkflowContent();
			}
		}
	}

	/**
	 * Returns the content of the workflow, made on first use.
	 * 
	 * @return the content of the workflow
	 */
	public WorkflowContent getWorkflowContent() {
		// Calling loadContent first means the result is not null, even after deserialization has
		// cleared the transient field.
		loadContent();
		return workflowContent;
	}

	/**
	 * @return the description of the workflow
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the version of the workflow
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the allowed operations (AccessRights)
	 */
	public String getAllowedOperations() {
		return allowedOperations;
	}

	/**
	 * @return the scripting name of the workflow
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * @return the id of the icon of the workflow
	 */
	public String getIconId() {
		return iconId;
	}

	/**
	 * @return the name of the first item run
	 */
	public String getRootItemName() {
		// Names an entry of workflowItems; this class does not look it up or check that it exists.
		return rootItemName;
	}

	/**
	 * @return whether a run may be restarted after the server restarts
	 */
	public int getRestartMode() {
		// Stored and returned unchanged; this class defines no constants for its values.
		return restartMode;
	}

	/**
	 * @return whether a failed run may be resumed
	 */
	public int getResumeFromFailedMode() {
		return resumeFromFailedMode;
	}

	/**
	 * @return the name of the item run when an item fails without a catch item
	 */
	public String getDefaultErrorHandlerItemName() {
		// Holds an item name like rootItemName, with no lookup or check done here either.
		return defaultErrorHandlerItemName;
	}

	/**
	 * @return the name of the attribute that receives the error the default error handler handles
	 */
	public String getDefaultErrorHandlerExceptionBindingName() {
		return defaultErrorHandlerExceptionBindingName;
	}

	/**
	 * @return the horizontal position of the default error handler in the graph
	 */
	public double getErrorStartX() {
		return errorStartX;
	}

	/**
	 * @return the vertical position of the default error handler in the graph
	 */
	public double getErrorStartY() {
		return errorStartY;
	}

	/**
	 * @return the types the workflow refers to
	 */
	public String getReferenceTypes() {
		return referenceTypes;
	}

	/**
	 * @return the horizontal position of the start of the graph
	 */
	public double getStartX() {
		return startX;
	}

	/**
	 * @return the vertical position of the start of the graph
	 */
	public double getStartY() {
		return startY;
	}

	/**
	 * @return the input parameters
	 */
	public List<ScriptModuleParameter> getParameters() {
		// Returns the live list, not a copy, so additions and removals made through it change the
		// workflow.
		return parameters;
	}

	/**
	 * @return the output parameters
	 */
	public List<ScriptModuleParameter> getOutParameters() {
		return outParameters;
	}

	/**
	 * @return the attributes
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * @return the notes shown on the graph
	 */
	public List<WorkflowNote> getWorkflowNotes() {
		return workflowNotes;
	}

	/**
	 * @return the items of the workflow
	 */
	public List<WorkflowItem> getWorkflowItems() {
		// Also the live list. WorkflowItem documents names as unique in a workflow, but nothing in
		// this class checks that.
		return workflowItems;
	}

	/**
	 * @return the input form of the workflow, null when it has none
	 */
	public Presentation getPresentation() {
		return presentation;
	}
}
