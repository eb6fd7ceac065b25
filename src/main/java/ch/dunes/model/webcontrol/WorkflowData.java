/*
 * Immutable, serializable carrier of a workflow's id, name and description for the Web control
 * interface; each getter returns what the constructor was given.
 */
package ch.dunes.model.webcontrol;

import java.io.Serializable;

/**
 * A workflow as the Web control factory passes it: id, name and description.
 */
public class WorkflowData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String description;

    /**
     * No argument is checked, so any may be null.
     */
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

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }
}
