/*
 * Immutable, serializable triple of name, type and value for one run attribute, used both as
 * executeWorkflow input and inside WorkflowTokenData.
 */
package ch.dunes.model.webcontrol;

import java.io.Serializable;

/**
 * An attribute of a run as the Web control factory passes it: name, type and value.
 */
public class WorkflowTokenAttributeData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final String value;

    /**
     * Values are stored as given, with no check, so any may be null.
     */
    public WorkflowTokenAttributeData(String name, String type, String value)
    {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }
}
