/*
 * Serializable snapshot of a workflow run for the Web control interface; every field is fixed at
 * construction except the global state, which can be updated in place.
 */
package ch.dunes.model.webcontrol;

import java.io.Serializable;

/**
 * A run of a workflow as the Web control factory passes it: token id, workflow id, state and
 * attributes.
 */
public class WorkflowTokenData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String workflowId;
    /**
     * Unlike the other fields it is not final, so a held snapshot can take a newer state.
     */
    private String globalState;
    private final WorkflowTokenAttributeData[] attributes;

    public WorkflowTokenData(String id, String workflowId, String globalState,
            WorkflowTokenAttributeData[] attributes)
    {
        this.id = id;
        this.workflowId = workflowId;
        this.globalState = globalState;
        // The array is kept by reference, so changes made by the caller or through getAttributes
        // show up here.
        this.attributes = attributes;
    }

    public String getId()
    {
        return id;
    }

    public String getWorkflowId()
    {
        return workflowId;
    }

    public String getGlobalState()
    {
        return globalState;
    }

    public void setGlobalState(String globalState)
    {
        this.globalState = globalState;
    }

    public WorkflowTokenAttributeData[] getAttributes()
    {
        return attributes;
    }
}
