/*
 * Serializes a WorkflowInputContent into a standalone XML document declared as ISO-8859-1. The
 * document has a workflow-input root holding an atts section of token attributes, a parameters
 * section of script-module parameters and, when one is present, the presentation XML produced by
 * XmlPresentationWriter. getXmlContent builds the whole document and calls appendAttribute or
 * appendParameter for each entry it iterates. The only instance state is the encryptSensitives
 * flag, fixed at construction, which decides whether attribute values pass through
 * WorkflowTokenHelper before being written. saveWorkflowInput does not build XML; it passes the
 * workflow input's existing content to its factory.
 */
package ch.dunes.model.workflow;

import ch.dunes.io.UnicodeHelper;
import ch.dunes.model.XmlModelWriter;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.XmlPresentationWriter;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.xml.XmlEncodingHelper;

import java.rmi.RemoteException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the workflow input token content(attributes + parameters) in form of XML
 * 
 */
public class XmlWorkflowInputContentWriter implements XmlModelWriter
{
    private static Logger log = LoggerFactory.getLogger( XmlWorkflowInputContentWriter.class );

    /**
     * When true, each non-null attribute value is replaced by
     * WorkflowTokenHelper.encryptSensitiveValues for its type before encoding; the no-argument
     * constructor leaves it false.
     */
    private final boolean encryptSensitives;
    
    public XmlWorkflowInputContentWriter()
    {
    	this( false );
    }
    
    public XmlWorkflowInputContentWriter( boolean encryptSensitives )
    {
    	this.encryptSensitives = encryptSensitives;
    }


    /**
     * Any object that is not a WorkflowInputContent fails the cast with a ClassCastException.
     */
    public String writeAsXml( Object obj )
    {
        return getXmlContent( (WorkflowInputContent) obj );
    }


    /**
     * wiContent must be non-null, but its attributes and parameters collections may be null, which
     * yields empty atts and parameters elements rather than omitting them.
     */
    public String getXmlContent( WorkflowInputContent wiContent )
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n" );
        buffer.append( "<workflow-input>\n" );

        // current attributes ************************************************

        buffer.append( "<atts>" );
        if ( wiContent.attributes != null )
        {
            Iterator<WorkflowTokenAttribute> iter = wiContent.attributes.iterator();

            while ( iter.hasNext() )
            {
                WorkflowTokenAttribute att = iter.next();
                appendAttribute( buffer, att );
            }
        }
        buffer.append( "</atts>\n" );

        // current parameter *************************************************

        buffer.append( "<parameters>" );
        if ( wiContent.parameters != null )
        {
            Iterator<ScriptModuleParameter> iter = wiContent.parameters.iterator();
            while ( iter.hasNext() )
            {
                ScriptModuleParameter param = iter.next();
                appendParameter( buffer, param );
            }
        }
        buffer.append( "</parameters>\n" );

        // presentation form **************************************************

        XmlPresentationWriter pWriter = new XmlPresentationWriter();
        // Without a presentation the root closes right after parameters, so the presentation part
        // is optional in the output.
        if(wiContent.presentation != null)
        {
	        String pres = pWriter.writePresentation( wiContent.presentation );
	        buffer.append( pres );
        }

        // done! **************************************************************

        buffer.append( "</workflow-input>\n" );

        return buffer.toString();
    }


    /**
    * Appends a parameter object.
    */
    private void appendParameter( StringBuffer buffer, ScriptModuleParameter param )
    {
        // Name and type go straight into single-quoted XML attributes; the parameter's value is
        // never written here, only its description when one exists.
        buffer.append( "<param " );
        buffer.append( "name='" + param.getName() + "' " );
        buffer.append( "type='" + param.getType() + "' " );
        buffer.append( ">\n" );

        if ( param.getDescription() != null )
        {
            appendDescription( buffer, param.getDescription() );
        }

        buffer.append( "</param>\n" );
    }

    /**
    * Appends an xml format for the current attribute.
    */
    private void appendAttribute( StringBuffer buffer, WorkflowTokenAttribute att )
    {
        // Null entries in the attribute collection are skipped and leave no trace in the output.
        if ( att != null )
        {
        	String type = att.getType();
            String val =  att.getValue();
            
            // A null value is neither encrypted nor given a CDATA body, so the att element stays
            // empty; unlike the token writer, no isnull or scope marker is written.
            if ( val != null && encryptSensitives )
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
            
            // Encryption happens before this check, so the e flag describes the text actually
            // written, and e='y' marks a body to be decoded with UnicodeHelper. Example: name x,
            // type string, value abc, not flagged as special, gives <att n='x' t='string'
            // e='n'><![CDATA[abc]]></att>.
            boolean encoded = UnicodeHelper.hasSpecialCharacters(val);
            buffer.append( "<att n='" ).append( att.getName() ).append( "' t='" ).append( type ).append( "' e='" )
            .append(  encoded ? 'y' : 'n' ).append( "'>" );

            if ( val != null )
            {
                buffer.append( "<![CDATA[" );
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

    /**
    * Writes the specified description into the StringBuffer.
    * No empty description will be written
    *
    * @param buffer
    *        the buffer to write the description to.
    * @param text
    *        the description to write.
    */
    private static void appendDescription( StringBuffer buffer, String text )
    {
        // Null or empty text writes nothing at all, not even an empty description element.
        if ( text != null && text.length() > 0 )
        {
            buffer.append( "<description>" );
            buffer.append( "<![CDATA[" );
            XmlEncodingHelper.appendValideCDATA( buffer, text );
            buffer.append( "]]>" );
            buffer.append( "</description>\n" );
        }
    }

    
	/**
	 * The content is asked to storeXml first and is then passed with its WorkflowInput to the
	 * factory, which must be an IWorkflowFactory or the cast fails.
	 */
	public void saveWorkflowInput( WorkflowInput workflowInput ) throws RemoteException, DunesServerException
	{
		WorkflowInputContent wiContent = workflowInput.getWorkflowInputContent();
        wiContent.storeXml();
		((IWorkflowFactory)workflowInput.getFactory()).updateWorkflowInputWithContent( workflowInput, wiContent);
	}
}
