package ch.dunes.model.webcontrol;

import java.io.Serializable;

/**
 * A run of a workflow as the Web control factory passes it: token id, workflow id, state and
 * attributes.
 */
public class WorkflowTokenData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;
    private String workflowId;
    private String globalState;
    private WorkflowTokenAttributeData[] attributes;

    public WorkflowTokenData()
    {
    }

    public WorkflowTokenData(String id, String workflowId, String globalState,
            WorkflowTokenAttributeData[] attributes)
    {
        this.id = id;
        this.workflowId = workflowId;
        this.globalState = globalState;
        this.attributes = attributes;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getWorkflowId()
    {
        return workflowId;
    }

    public void setWorkflowId(String workflowId)
    {
        this.workflowId = workflowId;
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

    public void setAttributes(WorkflowTokenAttributeData[] attributes)
    {
        this.attributes = attributes;
    }
}
