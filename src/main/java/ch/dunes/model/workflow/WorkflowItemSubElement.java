/*
 * Describes one workflow launched by a multi-workflow item: which workflow, on which server and
 * under which identity. The identity can be given as a user name and password, or as the name of a
 * parameter that holds credentials. This class keeps all of them as independent public strings and
 * does not choose between them. Every field starts null, and the password is kept exactly as
 * assigned.
 */
package ch.dunes.model.workflow;

/**
 * One of the workflows a WorkflowItemSubElements runs, with its bindings.
 */
public class WorkflowItemSubElement extends WorkflowItem {

	private static final long serialVersionUID = 1L;

	/** The id of the workflow to run. */
	public String linkedWorkflowId;

	/** The URI of the server the workflow runs on. */
	public String serverUri;

	/** The name of the user the workflow runs as. */
	public String runningUserName;

	/** The password of the user the workflow runs as. */
	public String runningPassword;

	/** The name of the parameter holding the credentials to run with. */
	public String linkedCredentialParameterName;

	/**
	 * Creates a new WorkflowItemSubElement.
	 * 
	 * @param name
	 *        the name of the item
	 */
	public WorkflowItemSubElement(String name) {
		super(name);
	}

	/**
	 * @return the id of the workflow to run
	 */
	public String getLinkedWorkflowId() {
		return linkedWorkflowId;
	}

	/**
	 * @return the URI of the server the workflow runs on
	 */
	public String getServerUri() {
		return serverUri;
	}

	/**
	 * @return the name of the user the workflow runs as
	 */
	public String getRunningUserName() {
		return runningUserName;
	}

	/**
	 * @return the password of the user the workflow runs as
	 */
	public String getRunningPassword() {
		return runningPassword;
	}

	/**
	 * @return the name of the parameter holding the credentials to run with
	 */
	public String getLinkedCredentialParameterName() {
		return linkedCredentialParameterName;
	}
}
