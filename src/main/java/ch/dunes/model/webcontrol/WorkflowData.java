package ch.dunes.model.webcontrol;

import java.io.Serializable;

/**
 * A workflow as the Web control factory passes it: id, name and description.
 */
public class WorkflowData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;

    public WorkflowData()
    {
    }

    public WorkflowData(String id, String name, String description)
    {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
