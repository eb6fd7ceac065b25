package ch.dunes.model.workflow;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.IObjectFactory;
import ch.dunes.model.IVSOFactory;
import ch.dunes.model.ModelObjectHandle;
import ch.dunes.model.ar.IAccessRightsOwner;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.debugger.DebugLocation;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.task.ITaskFactory;
import ch.dunes.model.task.Task;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.ObjectCompare;
import ch.dunes.util.StringTruncator;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a token on which a workflow is executed. A workflow token corresponds
 * to a specific run of a workflow definition.
 */
public class WorkflowToken extends DunesObject implements IWorkflowTokenAttributeStackHolder {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(WorkflowToken.class);

	/**
	 * Changing this value makes tokens serialized with the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 10L;

	// Name of elements for token type.
	public static final String ITEM_NAME_UNDEFINED = "__item-undefined__";

	/** Item name used to complete the workflow */
	public static final String ITEM_NAME_COMPLETED = "__item-completed__";

	/** Empty attributes set for a task */
	public static final String EMPTY_ATTRIBUTES = "<atts></atts>";

	protected static final Logger m_log = LoggerFactory.getLogger(WorkflowToken.class);

	/**
	 * Corresponds to ID of the task that stock data of this token (use when token is in a thread
	 * in a task)
	 */
	public String m_taskId;

	/**
	 * Stack of wf ids enabling to retrieve the current sub workflow execution. The first ID in the
	 * stack is and remains the workflow id of the task associated to this token.
	 */
	public String m_wfExecutionStack;

	/** String containing the ids for each subjobs between separators to enable persistence */
	public String m_itemNameStack;

	/** String containing the element displaynames for each subjobs between separators */
	public String m_itemDisplayNameStack;

	/** String containing the element stack to display for each subjobs between separators */
	public String m_itemStackForDisplay;

	/** Current state for the element being executed */
	public String m_currentItemState;

	/** Global state of the workflow execution */
	public String m_globalState;

	/** Business state of the workflow execution */
	public String businessState;

	/** Start date of the job the token is working on */
	public Date m_startDate;

	/** Finish date of the job the token is working on */
	public Date m_endDate;

	/** Token title visible in the UI */
	public String m_title;

	/** UserName on behalf of which the token is executed */
	public String runningUserName;

	/** Password on behalf of which the token is executed */
	public String runningPassword;

	/** InstanceId information on the running VISO */
	public String runningInstanceId;

	/** updated time */
	public long lastUpdateTime;

	/** Used to temporary store the workflow token attributes */
	private transient WorkflowTokenContent tokenContent;

	/** Stack of item names inside the current workflow execution */
	private transient IdStack itemsStack;

	/** Stack of item display names inside the current workflow execution */
	private transient IdStack itemsDisplayNameStack;

	/** Stack of workflow execution ids */
	private transient IdStack executionStack;

	/** Stack of item to use for display inside the current workflow execution */
	private transient IdStack itemsStackForDisplay;

	/**
	 * Cache of the task having this token. This object may not be available in some cases (if it
	 * could not be retrieved from the factory)
	 */
	private transient Task task;

	/**
	 * Workflow input associated to the workflow token
	 */
	private transient WorkflowInput workflowInput;

	/**
	 * Child workflow tokens of this workflow tokens (may be empty, if this is the token of a
	 * non-sub job)
	 */
	private transient Collection<WorkflowToken> childWorkflowToken;

	/**
	 * Debugger location
	 */
	private transient DebugLocation debugLocation;

	/**
	 * Needed because a null debugLocation is a valid "no location" result. Without this flag every
	 * call would query the factory again.
	 */
	private transient boolean debugLocationLoaded;

	/**
	 * Root workflow cache. invalidate() does not clear it and setWfExecutionStack does not reset
	 * it, so the first root workflow found stays cached for the life of this instance.
	 */
	private transient Workflow cachedWorkflow;

	/**
	 * Constructs a new token
	 * 
	 * @param anId
	 */
	public WorkflowToken(String anId) {
		super(anId);
	}

	/**
	 * Constructs a new token
	 * 
	 * @param factory
	 *        The factory
	 * @param id
	 *        The id
	 */
	public WorkflowToken(IObjectFactory factory, String id) {
		super(factory, id);
	}

	/**
	 * Used by a workflow client to know when the token object has been updated.
	 * 
	 * @return last update time of this object
	 */
	public long getLastUpdatedTime() {
		return lastUpdateTime;
	}

	/**
	 * Updates lastUpdatedTime to current time
	 */
	public void refreshUpdatedTime() {
		// Wall-clock milliseconds. Clients compare this with getLastUpdatedTime to detect changes.
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void invalidate() {

		// Call the super's method to invalidate myself
		super.invalidate();

		// Invalidate all derived attributes
		task = null;

		// Invalidate token content, attribute stacks
		tokenContent = null;

		// Invalidate item names
		itemsStack = null;

		// Invalidate item display names
		itemsDisplayNameStack = null;

		// Invalidate workflow execution stack
		executionStack = null;

		// Invalidate items for display
		itemsStackForDisplay = null;

		// Invalidate the workflow input
		workflowInput = null;

		// Invalidate child tokens
		childWorkflowToken = null;

		// Forget debug location
		debugLocationLoaded = false;
		// With the flag reset above, the next getDebugLocation() queries the factory again. The
		// persisted string fields are kept, so the transient stacks rebuild from them.
		debugLocation = null;

		// NOTE: do not invalidate m_taskId here
	}

	/**
	 * Invalidate specifically the cache of child workflow tokens so that they are reloaded and
	 * updated the next time they are requested
	 */
	public synchronized void invalidateChildTokens() {
		// Only the child cache is cleared. Task, content, stacks and debug location stay cached.
		childWorkflowToken = null;
	}

	/*************************************************************************************************/
	/**
	 * Returns the name of the Dunes object associated to this one
	 * 
	 * @return the name (WorkflowToken).
	 */
	@Override
	public String getDunesObjectName() {
		return "WorkflowToken";
	}

	/*************************************************************************************************/
	/* Item names methods */
	/**
	 * Returns the stack of item names inside the current workflow execution
	 * 
	 * @return the stack of item names inside the current workflow execution
	 */
	public String getItemNameStack() {
		return m_itemNameStack;
	}

	/**
	 * Sets the stack of item names inside the current workflow execution
	 * 
	 * @param value
	 *        The stack of item names inside the current workflow execution
	 */
	public void setItemNameStack(String value) {
		m_itemNameStack = value;
		// Rebuilds the parsed stack from the new string. A previously cached IdStack would
		// otherwise keep serving the old items.
		itemsStack = new IdStack(m_itemNameStack);
	}

	/**
	 * Returns the current item name inside the current workflow execution
	 * 
	 * @return the current item name inside the current workflow execution
	 */
	public String getCurrentItemName() {
		return getItemStack().getLastStackId();
	}

	/**
	 * Sets the current item name inside the current workflow execution
	 * 
	 * @param value
	 *        The current item name inside the current workflow execution
	 */
	public void setCurrentItemName(String value) {
		// Pop then push replaces the top entry instead of adding a new level.
		popItemName();
		pushItemName(value);
	}

	/**
	 * Pushes the current item name on the top of the stack of item names inside the current
	 * workflow execution
	 * 
	 * @param value
	 *        The current item name inside the current workflow execution
	 */
	public void pushItemName(String value) {
		getItemStack().pushId(value);
		// The string field is the serialized form, since itemsStack is transient. It must be
		// rewritten after every push or pop. The direct field access is valid because
		// getItemStack() has just populated it.
		m_itemNameStack = itemsStack.getStack();
	}

	/**
	 * Pops the current item name on the top of the stack of item names inside the current workflow
	 * execution
	 * 
	 * @return The popped item name
	 */
	public String popItemName() {
		String result = getItemStack().popId();
		m_itemNameStack = itemsStack.getStack();
		return result;
	}

	/**
	 * @return the itemsStack
	 */
	private synchronized IdStack getItemStack() {
		// Transient stacks are null after deserialization or invalidate(), so they are rebuilt
		// lazily from the persisted string.
		if (itemsStack == null) {
			itemsStack = new IdStack(m_itemNameStack);
		}
		return itemsStack;
	}

	/*************************************************************************************************/
	/* Current item state methods */
	/**
	 * Returns the current item state
	 * 
	 * @return the current item state
	 */
	public String getCurrentItemState() {
		return m_currentItemState;
	}

	/**
	 * Sets the current item state
	 * 
	 * @param value
	 *        The current item state
	 */
	public void setCurrentItemState(String value) {
		m_currentItemState = value;
	}

	/*************************************************************************************************/
	/* Global state methods */
	/**
	 * Returns the global state of the workflow execution
	 * 
	 * @return the global state of the workflow execution
	 */
	public String getGlobalState() {
		return m_globalState;
	}

	/**
	 * Sets the global state of the workflow execution
	 * 
	 * @param value
	 *        The global state of the workflow execution
	 */
	public void setGlobalState(String value) {
		m_globalState = value;
	}

	/**
	 * Returns the business state property of the token
	 * 
	 * @return the business state property of the token
	 */
	public String getBusinessState() {
		return businessState;
	}

	/**
	 * Sets the business state property of the token
	 * 
	 * @param value
	 *        The business state property of the token
	 */
	public void setBusinessState(String value) {
		// Passed through StringTruncator.truncate with a limit of 100.
		businessState = StringTruncator.truncate(value, 100);
	}

	/**
	 * Returns the id of the workflow input associated to this token
	 * 
	 * @return the id of the workflow input associated to this token
	 */
	public String getWorkflowInputId() {
		// Lookup errors are logged and swallowed, so this returns null both when no input exists
		// and when retrieval fails.
		WorkflowInput wi = null;
		try {
			wi = getWorkflowInput();
		}
		catch (Exception e) {
			m_log.warn("Error : " + e.getMessage(), e);
		}
		if (wi != null)
			return wi.getId();
		return null;
	}

	/*************************************************************************************************/
	/* UserName methods */
	/**
	 * Returns the userName on behalf of which the token is executed.
	 * 
	 * @return the userName on behalf of which the token is executed
	 */
	public String getRunningUserName() {
		return runningUserName;
	}

	/**
	 * Sets the userName on behalf of which the token is executed.
	 * 
	 * @param value
	 *        The userName on behalf of which the token is executed
	 */
	public void setRunningUserName(String value) {
		if (!ObjectCompare.equals(runningUserName, value)) {
			runningUserName = value;
		}
	}

	/**
	 * Returns the id of the VisO instance running this token.
	 * 
	 * @return running instance id
	 */
	public String getRunningInstanceId() {
		return runningInstanceId;
	}

	/**
	 * Set the running VisO id.
	 * 
	 * @param runningInstanceId
	 *        runningInstanceId
	 */
	public void setRunningInstanceId(String runningInstanceId) {
		this.runningInstanceId = runningInstanceId;
	}

	/**
	 * Return the password on behalf of which the token is currently running.
	 * 
	 * @return the running password
	 */
	public String getRunningPassword() {
		return runningPassword;
	}

	/**
	 * Set the runningPassword of this token
	 * 
	 * @param value
	 *        the running password
	 */
	public void setRunningPassword(String value) {
		if (!ObjectCompare.equals(runningPassword, value)) {
			runningPassword = value;
		}
	}

	/*************************************************************************************************/
	/* taskid methods */
	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return m_taskId;
	}

	/**
	 * @param aTaskId
	 *        the taskId to set
	 */
	public void setTaskId(String aTaskId) {
		m_taskId = aTaskId;
	}

	/*************************************************************************************************/
	/* Task methods */
	/**
	 * Returns the task for which this token is located
	 * 
	 * @return the task for which this token is located
	 */
	public Task getTask() {
		// A failed lookup is swallowed and task stays null, so the next call retries. Without a
		// task id no lookup is made.
		if (task == null && m_taskId != null) {
			// Retrieve factory and the task
			try {
				task = ((ITaskFactory) getFactory()).getTaskForId(m_taskId);
			}
			catch (Exception ex) {
				IgnoredException.ignore(ex);
			}
		}
		return task;
	}

	/**
	 * Sets the task for which this token is located
	 * 
	 * @param aTask
	 *        The task for which this token is located
	 */
	public void setTask(Task aTask) {
		task = aTask;
		if (task != null) {
			// Keeps the persisted id in step with the cache. A null task clears only the cache and
			// leaves m_taskId unchanged.
			m_taskId = aTask.getId();
		}
	}

	/*************************************************************************************************/
	/* Start date methods */
	/**
	 * Returns the start date of the job associated to this token
	 * 
	 * @return the start date of the job associated to this token
	 */
	public Date getStartDate() {
		return m_startDate;
	}

	/**
	 * Sets the start date of the job associated to this token
	 * 
	 * @param value
	 *        The start date of the job associated to this token
	 */
	public void setStartDate(Date value) {
		if (value != null) {
			// Stores a copy, so later changes to the caller's Date do not alter the token. The
			// getter returns the stored instance itself.
			m_startDate = (Date) value.clone();
		}
		else
			m_startDate = null;
	}

	/*************************************************************************************************/
	/* End date methods */
	/**
	 * Returns the end date of the job associated to this token
	 * 
	 * @return the end date of the job associated to this token
	 */
	public Date getEndDate() {
		return m_endDate;
	}

	/**
	 * Sets the end date of the job associated to this token
	 * 
	 * @param value
	 *        The end date of the job associated to this token
	 */
	public void setEndDate(Date value) {
		if (value != null) {
			m_endDate = (Date) value.clone();
		}
		else
			m_endDate = null;
	}

	/*************************************************************************************************/
	/* Name and title */
	public String getName() {
		return getTitle();
	}

	/**
	 * Returns the title visible in the UI
	 * 
	 * @return the title visible in the UI
	 */
	public String getTitle() {
		return m_title;
	}

	/**
	 * Sets the title visible in the UI
	 * 
	 * @param value
	 *        The title visible in the UI
	 */
	public void setTitle(String value) {
		// Passed through StringTruncator.truncate with a limit of 100.
		m_title = StringTruncator.truncate(value, 100);
	}

	public String getDisplayTitle() {
		return getTitle();
	}

	/*************************************************************************************************/
	/* wf execution stack methods */
	/**
	 * Returns the stack of wf ids enabling to retrieve the current sub workflow execution. The
	 * first ID in the stack is and remains the workflow id of the task associated to this token.
	 * 
	 * @return the stack of wf ids enabling to retrieve the current sub workflow execution
	 */
	public String getWfExecutionStack() {
		return m_wfExecutionStack;
	}

	/**
	 * Sets the stack of wf ids enabling to retrieve the current sub workflow execution. The first
	 * ID in the stack is and remains the workflow id of the task associated to this token.
	 * 
	 * @param value
	 *        The stack of wf ids enabling to retrieve the current sub workflow execution
	 */
	public void setWfExecutionStack(String value) {
		m_wfExecutionStack = value;
		executionStack = new IdStack(m_wfExecutionStack);
	}

	/**
	 * Returns the current Wf execution id passing through this element
	 * 
	 * @return the current Wf execution id passing through this element
	 */
	public String getCurrentWfExecution() {
		return getExecutionStack().getLastStackId();
	}

	/**
	 * @return the executionStack
	 */
	public IdStack getExecutionStack() {
		// Returns the live cached stack. Pushing or popping on it directly does not update
		// m_wfExecutionStack, which is the persisted form. Use pushExecutionWf and popExecutionWf
		// to keep both in step.
		if (executionStack == null) {
			executionStack = new IdStack(m_wfExecutionStack);
		}
		return executionStack;
	}

	/**
	 * Sets the execution ID stack
	 * 
	 * @param value
	 *        the ID stack to set
	 */
	public void setExecutionStack(IdStack value) {
		executionStack = value;
		// value must be non-null, since its string form is read immediately.
		m_wfExecutionStack = value.getStack();
	}

	/**
	 * Pushes a workflow id on the top of the stack of workflow executions
	 * 
	 * @param value
	 *        The workflow id to push
	 */
	public void pushExecutionWf(String value) {
		getExecutionStack().pushId(value);
		m_wfExecutionStack = executionStack.getStack();
	}

	/**
	 * Pops the workflow id on the top of the stack of workflow executions
	 * 
	 * @return The removed workflow id
	 */
	public String popExecutionWf() {
		String result = getExecutionStack().popId();
		m_wfExecutionStack = executionStack.getStack();
		return result;
	}

	/*************************************************************************************************/
	/* Attributes accesses */
	/**
	 * Returns the token content linked to this token
	 * <p>
	 * This information is lazy loaded from the factory if not available
	 * 
	 * @return the token content linked to this token
	 */
	public WorkflowTokenContent getWorkflowTokenContent() {

		if (tokenContent == null) {
			// Retrieve the token content from factory
			try {
				// Failures are swallowed and this returns null. Because the field stays null, the
				// next access retries the factory.
				tokenContent = ((IWorkflowFactory) getFactory()).getWorkflowTokenContent(this);
			}
			catch (Exception e) {
				IgnoredException.ignore(e);
			}
		}
		return tokenContent;
	}

	/**
	 * Returns the runtime stacks of workflow attributes for this token
	 * <p>
	 * This information is lazy loaded if not available
	 * 
	 * @return the runtime stacks of workflow attributes for this token
	 */
	@Override
	public List<WorkflowTokenAttributeStack> getAttributeStacks() {
		if (getWorkflowTokenContent() != null) {
			// Safe to read the field directly because the getter just loaded it.
			return tokenContent.getAttributeStacks();
		}
		return null;
	}

	/**
	 * Returns the runtime attributes of workflow for the current item
	 * <p>
	 * This information is lazy loaded if not available
	 * 
	 * @return the runtime attributes of workflow for the current item
	 */
	@Override
	public Collection<WorkflowTokenAttribute> getCurrentAttributeStack() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.getCurrentAttributeStack();
		}
		return null;
	}

	/**
	 * Serializes the runtime attributes information of the token content
	 */
	@Override
	public void storeAttributes() {
		if (getWorkflowTokenContent() != null) {
			tokenContent.storeAsXml();
		}
	}

	/**
	 * Pushes the current set of attributes in the stack of attributes
	 * 
	 * @param attributes
	 *        the current set of attributes
	 */
	@Override
	public void pushAttributesInStack(Collection<WorkflowTokenAttribute> attributes) {
		if (getWorkflowTokenContent() != null) {
			tokenContent.pushAttributesInStack(attributes);
		}
	}

	/**
	 * Pops the current set of attributes from the stack of attributes
	 * 
	 * @return the current set of attributes
	 */
	@Override
	public Collection<WorkflowTokenAttribute> popAttributesFromStack() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.popAttributesFromStack();
		}
		return null;
	}

	/**
	 * Creates an empty workflow token content
	 */
	public void createLocalContent() {
		// Unlike initWorkflowTokenContent, this content is created with an empty id rather than
		// this token's id.
		tokenContent = new WorkflowTokenContent(getFactory(), "");
	}

	/*************************************************************************************************/
	/* Item display names methods */

	/**
	 * Returns the stack of item displaynames inside the current workflow execution
	 * 
	 * @return the stack of item displaynames inside the current workflow execution
	 */
	public String getItemDisplayNameStack() {
		return m_itemDisplayNameStack;
	}

	/**
	 * Sets the stack of item displaynames inside the current workflow execution
	 * 
	 * @param value
	 *        The stack of item displaynames inside the current workflow execution
	 */
	public void setItemDisplayNameStack(String value) {
		m_itemDisplayNameStack = value;
		itemsDisplayNameStack = new IdStack(m_itemDisplayNameStack);
	}

	/**
	 * Returns the current item displayname inside the current workflow execution
	 * 
	 * @return the current item displayname inside the current workflow execution
	 */
	public String getCurrentItemDisplayName() {
		return getItemDisplayStack().getLastStackId();
	}

	/**
	 * Sets the current item displayname inside the current workflow execution
	 * 
	 * @param value
	 *        The current item displayname inside the current workflow execution
	 */
	public void setCurrentItemDisplayName(String value) {
		popItemDisplayName();
		pushItemDisplayName(value);
	}

	/**
	 * Pushes the current item displayname on the top of the stack of item displaynames inside the
	 * current workflow execution
	 * 
	 * @param value
	 *        The current item displayname inside the current workflow execution
	 */
	public void pushItemDisplayName(String value) {
		getItemDisplayStack().pushId(value);
		m_itemDisplayNameStack = itemsDisplayNameStack.getStack();
	}

	/**
	 * Pops the current item displayname on the top of the stack of item displaynames inside the
	 * current workflow execution
	 * 
	 * @return The removed item displayname
	 */
	public String popItemDisplayName() {
		String result = getItemDisplayStack().popId();
		m_itemDisplayNameStack = itemsDisplayNameStack.getStack();
		return result;
	}

	/**
	 * @return the current item displayname stack
	 */
	public IdStack getItemDisplayStack() {
		if (itemsDisplayNameStack == null) {
			itemsDisplayNameStack = new IdStack(m_itemDisplayNameStack);
		}
		return itemsDisplayNameStack;
	}

	/**
	 * Compute from the internal workflow stack the workflow id.
	 * 
	 * @return the workflow id.
	 */
	public String getWorkflowId() {
		// Parses the persisted string on each call rather than using the cached executionStack.
		// The first id is the root workflow of the task and stays put while sub workflows are
		// pushed above it.
		String result = null;
		if (m_wfExecutionStack != null) {
			IdStack ids = new IdStack(m_wfExecutionStack);
			if (ids.getFirstStackId() != null) {
				result = ids.getFirstStackId();
			}
		}
		return result;
	}

	/** Compute from this current token, the top level workflow. */
	public Workflow getRootWorkflow() throws RemoteException, DunesServerException {
		// A null workflow id, or a null factory result, is not cached, so later calls try again.
		if (cachedWorkflow == null) {
			String workflowId = getWorkflowId();
			if (workflowId != null) {
				cachedWorkflow = ((IWorkflowFactory) getFactory()).getWorkflowForId(workflowId);
			}
		}

		return cachedWorkflow;
	}

	/** Compute from this current token, the current running workflow. */
	public Workflow getCurrentWorkflow() throws RemoteException, DunesServerException {
		// The top of the stack is the workflow currently running, which may be a sub workflow.
		// Nothing is cached, so every call asks the factory.
		if (m_wfExecutionStack != null) {
			IdStack ids = new IdStack(m_wfExecutionStack);
			if (ids.getLastStackId() != null) {
				return ((IWorkflowFactory) getFactory()).getWorkflowForId(ids.getLastStackId());
			}
		}
		return null;
	}

	/*************************************************************************************************/
	/* Workflow input methods */

	/**
	 * Returns the workflow input object associated to this token (if it exists)
	 * 
	 * @return the workflow input associated to this token
	 */
	public WorkflowInput getWorkflowInput() throws RemoteException, DunesServerException {
		// A null result is not cached and is looked up again next time. Factory exceptions
		// propagate to the caller.
		if (workflowInput == null) {
			workflowInput = ((IWorkflowFactory) getFactory())
					.getWorkflowInputForWorkflowTokenId(getId());
		}
		return workflowInput;
	}

	/*************************************************************************************************/
	/* Child workflow tokens */

	/**
	 * Returns a collection of all workflow tokens that have the current token as their parent (sub
	 * job, or other). If any exception occurs, it returns null.
	 * 
	 * @return a collection of all workflow tokens that have the current token as their parent (sub
	 *         job, or other)
	 */
	public Collection<WorkflowToken> getChildWorkflowTokens() throws RemoteException,
			DunesServerException {
		// With no factory this returns null without caching anything. A factory that is not a
		// VSOFactoryClient throws a ClassCastException, which the catch below turns into a null
		// result.
		if (childWorkflowToken == null && getFactory() != null) {
			try {
				// Retrieve the child tokens while holding the factory's global locker
				synchronized (((VSOFactoryClient) getFactory()).getLocker()) {
					childWorkflowToken = ((IWorkflowFactory) getFactory())
							.getWorkflowTokensForParentWorkflowTokenId(getId());
				}
			}
			catch (Exception ex) {
				// Leaves the cache empty, so the next call queries the factory again.
				childWorkflowToken = null; // Just in case on error
				// Only logged at debug level, this does not impact the normal process
				LOGGER.debug("Error while invoking getChildWorkflowTokens", ex);
			}
		}
		return childWorkflowToken;
	}

	/*************************************************************************************************/
	/* Token content */

	/**
	 * Creates a new workflow token content without attributes
	 */
	public void initWorkflowTokenContent() {
		// Bound to this token's id. Passing null xml makes the content parse to an empty attribute
		// list at once, rather than load anything later.
		tokenContent = new WorkflowTokenContent(getFactory(), getId());
		// No attributes loaded here
		tokenContent.setXmlAttributeStacks(null);
	}

	/**
	 * Sets the current workflow token content
	 * 
	 * @param content
	 *        The workflow token content to set
	 */
	public void setWorkflowTokenContent(WorkflowTokenContent content) {
		tokenContent = content;
	}

	/*************************************************************************************************/
	/* Item to use for display in the UI */
	/**
	 * Returns the stack of elements to use for display in the UI
	 * 
	 * @return the stack of elements to use for display in the UI
	 */
	public String getItemStackForDisplay() {
		return m_itemStackForDisplay;
	}

	/**
	 * Sets the stack of elements to use for display in the UI
	 * 
	 * @param value
	 *        The stack of elements to use for display in the UI
	 */
	public void setItemStackForDisplay(String value) {
		m_itemStackForDisplay = value;
		itemsStackForDisplay = new IdStack(m_itemStackForDisplay);
	}

	/**
	 * Returns the current item to use for display in the UI
	 * 
	 * @return the current item to use for display in the UI
	 */
	public String getCurrentItemStackForDisplay() {
		return retrieveItemStackForDisplay().getLastStackId();
	}

	/**
	 * Sets the current item to use for display in the UI
	 * 
	 * @param value
	 *        The current item to use for display in the UI
	 */
	public void setCurrentItemStackForDisplay(String value) {
		popItemStackForDisplay();
		pushItemStackForDisplay(value);
	}

	/**
	 * Pushes a new item to display in the UI in the stack
	 * 
	 * @param value
	 *        The item to display in the UI
	 */
	public void pushItemStackForDisplay(String value) {
		retrieveItemStackForDisplay().pushId(value);
		m_itemStackForDisplay = itemsStackForDisplay.getStack();
	}

	/**
	 * Removes the current item to display from the UI and return it
	 * 
	 * @return the removed item
	 */
	public String popItemStackForDisplay() {
		String result = retrieveItemStackForDisplay().popId();
		m_itemStackForDisplay = itemsStackForDisplay.getStack();
		return result;
	}

	/**
	 * Returns the stack of item to display through the UI
	 * 
	 * @return the stack of item to display through the UI
	 */
	private IdStack retrieveItemStackForDisplay() {
		if (itemsStackForDisplay == null) {
			itemsStackForDisplay = new IdStack(m_itemStackForDisplay);
		}
		return itemsStackForDisplay;
	}

	/*************************************************************************************************/
	/* Exceptions management */
	/**
	 * Returns the exception raised by the item being executed
	 * 
	 * @return the exception raised by the item being executed
	 */
	public String getException() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.getException();
		}
		return null;
	}

	/**
	 * Sets the exception raised by the item being executed
	 * 
	 * @param value
	 *        The exception raised by the item being executed
	 */
	public void setException(String value) {
		if (getWorkflowTokenContent() != null) {
			tokenContent.setException(value);
		}
		else {
			LOGGER.debug("Can't set exception, workflow token content is null");
		}
	}

	/*************************************************************************************************/
	/* Transition types */
	/**
	 * Returns the transition type that was followed during the last item execution
	 * 
	 * @return the transition type that was followed during the last item execution
	 */
	public TransitionType getTransitionType() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.getTransitionType();
		}
		return null;
	}

	/**
	 * @param failFromException
	 *        failFromException
	 */
	public void setFailFromException(boolean failFromException) {
		if (getWorkflowTokenContent() != null) {
			tokenContent.setFailFromException(failFromException);
		}
	}

	/**
	 * @return whether the item fails from an exception
	 */
	public boolean isFailFromException() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.isFailFromException();
		}
		// Defaults to true when no token content is available
		return true;
	}

	/**
	 * Sets the transition type that was followed during the last item execution
	 * 
	 * @param value
	 *        The transition type that was followed during the last item execution
	 */
	public void setTransitionType(TransitionType value) {
		if (getWorkflowTokenContent() != null) {
			tokenContent.setTransitionType(value);
		}
		else {
			LOGGER.debug("Can't set transition type, workflow token content is null");
		}
	}

	/*************************************************************************************************/
	/* ErrorHandler Information */
	/**
	 * Returns an optional information about the element which failed
	 * 
	 * @return an optional information about the element which failed
	 */
	public String getExceptionElementName() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.getExceptionElementName();
		}
		return null;
	}

	/**
	 * Sets an optional information about the element which failed
	 * 
	 * @param value
	 *        An optional information about the element which failed
	 */
	public void setExceptionElementName(String value) {
		if (getWorkflowTokenContent() != null) {
			tokenContent.setExceptionElementName(value);
		}
		else {
			LOGGER.debug("Can't set exceptionElementName, workflow token content is null");
		}
	}

	/**
	 * @return Returns whether we are in the default error handler
	 */
	public boolean isInDefaultErrorHandler() {
		if (getWorkflowTokenContent() != null) {
			return tokenContent.isInDefaultErrorHandler();
		}
		return false;
	}

	/**
	 * Sets whether we are in the default error handler
	 * 
	 * @param inDefaultErrorHandler
	 */
	public void setInDefaultErrorHandler(boolean inDefaultErrorHandler) {
		if (getWorkflowTokenContent() != null) {
			tokenContent.setInDefaultErrorHandler(inDefaultErrorHandler);
		}
		else {
			LOGGER.debug("Can't set inDefaultErrorHandler, workflow token content is null");
		}
	}

	/*************************************************************************************************/
	/* Debugger locations */
	/**
	 * Returns the currently active debug location (or null if none)
	 * 
	 * @return the currently active debug location (or null if none)
	 */
	public DebugLocation getDebugLocation() {
		// The finally block sets the flag even on failure, so a failing lookup is attempted only
		// once until invalidate().
		if (!debugLocationLoaded) {
			try {
				// Lazy load the debug location only if needed
				debugLocation = ((IVSOFactory) getFactory()).getDebugLocation(getId());
			}
			catch (Exception e) {
				LOGGER.debug("Unable to retrieve debug location", e);
			}
			finally {
				// Even if we could not retrieve the debug location, we remember
				// the fact that we've tried to do so
				debugLocationLoaded = true;
			}
		}
		return debugLocation;
	}

	/** return true if token is not at Top level workflow. */
	public boolean isInSubWorkflow() {
		// Element count of two or more means the root workflow plus at least one sub workflow. For
		// example, a stack holding a root id and one sub workflow id counts 2 and returns true. A
		// stack holding only the root id counts 1.
		return getExecutionStack().getElementCount() >= 2;
	}

	/************************************* IAccessRightsOwner ***************************************/

	@Override
	public IAccessRightsOwner getAccessRightsParent() {
		try {
			// Only a RemoteException or DunesServerException falls back to the super parent. When
			// the execution stack is empty, the null current workflow is returned as is.
			return this.getCurrentWorkflow();
		}
		catch (RemoteException e) {
			LOGGER.debug("Unable to retrieve current Workflow for Token with id:[" + getId() + "]",
					e);
		}
		catch (DunesServerException e) {
			LOGGER.debug("Unable to retrieve current Workflow for Token with id:[" + getId() + "]",
					e);
		}
		return super.getAccessRightsParent();
	}

	@Override
	public ModelObjectHandle getParentObjectHandle() {
		// Builds the handle from the top id of the stack without calling the factory. It falls
		// back to the super handle only when the stack string is null or has no top id.
		if (m_wfExecutionStack != null) {
			IdStack ids = new IdStack(m_wfExecutionStack);
			if (ids.getLastStackId() != null) {
				return new ModelObjectHandle("Workflow", ids.getLastStackId());
			}
		}
		return super.getParentObjectHandle();
	}

	/******************************************************************************************************/
	/* Token State methods */

	/** Execution is completed, failed or canceled */
	public boolean isFinishedState() {
		return STATE_COMPLETED.equals(m_globalState) || STATE_FAILED.equals(m_globalState)
				|| STATE_CANCELED.equals(m_globalState);
	}

	/**
	 * @return Execution is waiting
	 */
	public boolean isWaiting() {
		return STATE_WAITING_ON_SIGNAL.equals(m_globalState) || STATE_WAITING.equals(m_globalState);
	}

	/**
	 * @return Workflow is suspended
	 */
	public boolean isSuspended() {
		return STATE_SUSPENDED.equals(m_globalState);
	}

	/**
	 * @return the itemsDisplayNameStack, encoded to be sure the stack is not cut when saving to
	 *         database
	 */
	public String getItemDisplayNameStackEncoded() {
		// Rebuilds the stack from m_itemDisplayNameStack when needed, for example after invalidate().
		return getItemDisplayStack().getStackForPersistence(2048);
	}

	/******************************************************************************************************/
	/*
	 * Constants for Global states
	 */

	/** Token is being executed */
	public static final String STATE_RUNNING = "running";

	/** Token execution is completed */
	public static final String STATE_COMPLETED = "completed";

	/** Token execution is failed */
	public static final String STATE_FAILED = "failed";

	/** Token execution is canceled */
	public static final String STATE_CANCELED = "canceled";

	/** Token execution is waiting. */
	public static final String STATE_WAITING = "waiting";

	/** Token execution is undefined */
	public static final String STATE_UNDEFINED = STATE_RUNNING;

	/** Token execution is active */
	public static final String STATE_ACTIVE = STATE_RUNNING;

	/** Token execution is suspended */
	public static final String STATE_SUSPENDED = "suspended";

	/** Token execution is waiting on signal call. */
	public static final String STATE_WAITING_ON_SIGNAL = "waiting-signal";

}
