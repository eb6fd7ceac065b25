/*
 * A form element tied to one parameter by name, which XmlPresentationWriter emits as the name
 * attribute of p-param.
 */
package ch.dunes.model.presentation;

/**
 * The element of an input form that shows one parameter.
 */
public class PresentationParameter extends PresentationElement
{
	private static final long serialVersionUID = 1L;

	private final String parameterName;

	/**
	 * @param parameterName
	 *        the name of the parameter shown
	 */
	public PresentationParameter(String parameterName)
	{
		this.parameterName = parameterName;
	}

	/**
	 * @return the name of the parameter shown
	 */
	public String getParameterName()
	{
		return parameterName;
	}

	/**
	 * Tells whether this element shows the named parameter.
	 * 
	 * @param name
	 *        a parameter name
	 * @return true when the name is the parameter's
	 */
	public boolean isParameterNamed(String name)
	{
		// The null check makes an element with no parameter name match no name, not even null,
		// instead of throwing.
		return parameterName != null && parameterName.equals(name);
	}
}
