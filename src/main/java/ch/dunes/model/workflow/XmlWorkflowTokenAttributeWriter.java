/*
 * Serializes workflow token state as a token XML fragment without an XML declaration. The fragment
 * holds an atts section with one stack element per non-null WorkflowTokenAttributeStack, an
 * exception element, and optional markers for the default error handler, the transition type and a
 * failure that must not resume. The two shorter overloads pass null exception data and false flags
 * to the full method. The element and attribute names match what XmlWorkflowTokenAttributeReader
 * reads back, including the e, isnull and s markers on each att.
 */
package ch.dunes.model.workflow;

import ch.dunes.io.UnicodeHelper;
import ch.dunes.model.IArgument;
import ch.dunes.model.type.ConvertorException;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class XmlWorkflowTokenAttributeWriter
{
    protected final static Logger s_log = LoggerFactory.getLogger( XmlWorkflowContentWriter.class );
    
	private final boolean encryptSensitives;
	
	
	public XmlWorkflowTokenAttributeWriter()
	{
		this(false);
	}
	
	public XmlWorkflowTokenAttributeWriter( boolean encryptSensitives )
	{
		this.encryptSensitives = encryptSensitives;
	}
	
	
	/**
	 * Returns the xml content for the given attribute stacks.
	 * 
	 * @return String
	 */
	public String getXmlContentFromAttributeStacks( List<WorkflowTokenAttributeStack> attributes )
	{
		return getXmlContentFromAttributeStacks(attributes, null, null);
	}

	/**
	 * Returns the xml content for the given attribute stacks and exception.
	 * 
	 * @return String
	 */
	public String getXmlContentFromAttributeStacks( List<WorkflowTokenAttributeStack> attributes, String exception, String exceptionElementName )
	{
		return getXmlContentFromAttributeStacks( attributes, exception, exceptionElementName, null, false, false );
	}
	
	/**
	 * Returns the xml content for the given attribute stacks, exception and
	 * token state.
	 * 
	 * @return String
	 */
	public String getXmlContentFromAttributeStacks( List<WorkflowTokenAttributeStack> attributes, String exception, String exceptionElementName, TransitionType transitionType, boolean failFromException, boolean inDefaultErrorHandler )
	{
		StringBuffer buffer = new StringBuffer();
		String exceptionAttribute = "";
		buffer.append( "<token>\n" );

		buffer.append( "<atts>\n" );

		// attributes must be non-null; null stacks inside the list are skipped by
		// appendAttributeStack.
		for ( WorkflowTokenAttributeStack stack : attributes )
		{
			appendAttributeStack( buffer, stack );
		}

		buffer.append( "</atts>\n" );

		boolean encoded = UnicodeHelper.hasSpecialCharacters(exception);
		
		if(encoded)
		{
			exception = UnicodeHelper.encodeString( exception );
		}
		
		// The element attribute is added only when the name contains a non-whitespace character.
		if(StringUtils.hasText( exceptionElementName ))
		{
			exceptionAttribute = "element='" + exceptionElementName + "'";
		}
		
        // The exception element is always written; for a null exception it has no body, and the
        // reader turns that empty body back into null.
        buffer.append( "<exception encoded='" + (encoded ? 'y' : 'n') + "' " + exceptionAttribute + ">");
		if(exception != null)
		{
		    buffer.append( "<![CDATA[" );
	        buffer.append( exception );
		    buffer.append( "]]>" );
		}
        buffer.append( "</exception>\n" );
        
        if ( inDefaultErrorHandler )
        {
        	buffer.append( "<in-default-error-handler/>" );
        }
        
        if ( transitionType != null )
        {
        	buffer.append( "<transitionType value='" + transitionType.getValue() + "' />" );
        }
        
        // Only the false case is written; the reader assumes resume when the element is absent.
        if ( failFromException )
        {
            buffer.append( "<resume-from-failure value='false'/>" );
        }
        
		buffer.append( "</token>" );
		
		return buffer.toString();
	}


	private void appendAttributeStack( StringBuffer buffer, WorkflowTokenAttributeStack stack )
	{
		if ( stack != null )
		{
			buffer.append( "<stack>\n" );

			Collection<WorkflowTokenAttribute> atts = stack.getWorkflowAttributes();
			for ( WorkflowTokenAttribute att : atts )
			{
		    	appendAttribute( buffer, att );
			}

			buffer.append( "</stack>\n" );
		}
	}


	private void appendAttribute( StringBuffer buffer, WorkflowTokenAttribute att )
	{
		if ( att != null )
		{
			String val = att.getValue();
			String type = att.getType();
            
            // Unlike the input-content writer, this passes null values to encryptSensitiveValues
            // as well.
            if ( this.encryptSensitives )
            {
            	try
            	{
            		val = WorkflowTokenHelper.encryptSensitiveValues(type, val);
            	}
            	catch (ConvertorException e)
            	{
            		throw new RuntimeException( "cannot convert value of " + att.getName() + " to decrypt it", e );
            	}
            }
            
    		boolean encoded = UnicodeHelper.hasSpecialCharacters(val);
			// Example: name a, type string, value null and scope LOCAL give n='a' t='string', the
			// e flag, isnull='true' and s='l' with no CDATA body, so the reader opens no buffer
			// and restores null. Any scope other than LOCAL is written as g, which the reader maps
			// to TOKEN.
			buffer.append( "<att n='" ).append( att.getName() ).append( "' t='" ).append( type ).append( "' e='" )
			.append( encoded ? 'y' : 'n' )
			.append( (val == null) ? "' isnull='true" : "")
			.append( "' s='" )
			.append( (att.getScope().equals(IArgument.Scope.LOCAL) ? "l" :"g") + "'>" );
			
			if ( val != null )
			{
				buffer.append( "<![CDATA[" );
				// Encoding follows both encryption and the e flag check, so the reader must decode
				// first and decrypt second.
				if(encoded)
				{
					val = UnicodeHelper.encodeString( val );
				}
				buffer.append( val );
				buffer.append( "]]>" );
			}

			buffer.append( "</att>\n" );
		}
	}

	
}
