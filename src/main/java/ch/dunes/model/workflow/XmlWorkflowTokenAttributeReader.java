/*
 * Rebuilds workflow token state from XML through SAX callbacks. processStartElement opens objects
 * and text buffers, characters appends text only while a buffer is open, and processEndElement
 * turns the buffered text into an attribute value, the exception text or nothing. Each completed
 * att is added to the current stack, and each closed stack joins m_allStacks. The load methods
 * parse a string and then copy the gathered stacks into the target object, along with the
 * exception, transition type and flags for full token content. Values are Unicode-decoded and
 * then, when decryptSensitives is set, decrypted, which reverses the writers' encrypt-then-encode
 * order.
 */
package ch.dunes.model.workflow;

import ch.dunes.io.UnicodeHelper;
import ch.dunes.model.IArgument;
import ch.dunes.model.task.Task;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.util.xml.BasicXmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Xml Reader for the workflow-token-content.
 *
 */
public class XmlWorkflowTokenAttributeReader extends BasicXmlReader
{
    protected static final Logger m_log = LoggerFactory.getLogger( XmlWorkflowTokenAttributeReader.class );

    /**
     * Never cleared, so parsing twice with one reader appends the second document's stacks to the
     * first; getStacks hands out this same list, not a copy.
     */
    private final ArrayList<WorkflowTokenAttributeStack> m_allStacks = new ArrayList<WorkflowTokenAttributeStack>();
    private WorkflowTokenAttributeStack m_currentStack;
    private WorkflowTokenAttribute m_currentAttribute;
    private String currentException;
    private String currentExceptionElementName;
    private TransitionType currentTransitionType;
    /**
     * Defaults to true, so a token without a resume-from-failure element loads with
     * failFromException false.
     */
    private boolean resumeFromFailure = true;
    private boolean inDefaultErrorHandler;

    /**
     * Null means text is ignored; a start tag that wants its content assigns a fresh buffer, and
     * the matching end tag sets it back to null.
     */
    private StringBuffer m_readingBuffer;
    /**
     * Shared by att and exception, because each start tag resets it before its own end tag reads
     * it.
     */
    private boolean currentIsEncoded;

    
    private final boolean decryptSensitives;
    
    
    public XmlWorkflowTokenAttributeReader()
    {
    	this( false );
    }
    
    public XmlWorkflowTokenAttributeReader( boolean decryptSensitives )
    {
    	this.decryptSensitives = decryptSensitives;
    }
    

    protected void processStartElement( String elm, Attributes att ) throws SAXException
    {
        // Any exception, for example TransitionType.valueOf rejecting an unknown name, is logged
        // and swallowed, so parsing goes on with that element's state set only as far as it got.
        try
        {
            if ( elm.equals( "stack" ) )
            {
                m_currentStack = new WorkflowTokenAttributeStack();
            }
            else if ( elm.equals( "att" ) )
            {
                String name = att.getValue( "n" );
                String type = att.getValue( "t" );
                String encoded = att.getValue( "e" );
                String scope = att.getValue( "s" );
                String isNull = att.getValue( "isnull" );
                
                // Only y or Y marks the body as encoded; a missing e attribute counts as not
                // encoded.
                if (encoded != null && encoded.equalsIgnoreCase( "y" ))
                {
                	this.currentIsEncoded = true;
                }
                else
                {
                	this.currentIsEncoded = false;
                }
                
                m_currentAttribute = new WorkflowTokenAttribute( name, type );
                // Only s='g' gives TOKEN scope; l, any other value or a missing s gives LOCAL.
                m_currentAttribute.setScope( "g".equals(scope) ? IArgument.Scope.TOKEN : IArgument.Scope.LOCAL );
                
                // Boolean.valueOf is true only for isnull='true', ignoring case; in that case no
                // buffer is opened, characters drops any text, and the end tag sees a null value.
                if(!Boolean.valueOf(isNull))
                {
                	m_readingBuffer = new StringBuffer();
                }
            }
            else if ( elm.equals( "exception" ) )
            {
                String encoded = att.getValue( "encoded" );
                if (encoded != null && encoded.equalsIgnoreCase( "y" ))
                {
                	this.currentIsEncoded = true;
                }
                else
                {
                	this.currentIsEncoded = false;
                }
                
                // Null when the element attribute is absent.
                currentExceptionElementName = att.getValue( "element" );
                
                m_readingBuffer = new StringBuffer();
            }
            else if ( elm.equals( "transitionType" ) )
            {
                String transitionType = att.getValue( "value" );
                
                if(StringUtils.isNotBlank(transitionType))
                {
                	currentTransitionType = TransitionType.valueOf( transitionType );
                }
                
                // This buffer only swallows the text between the tags; the end tag discards it
                // without reading it.
                m_readingBuffer = new StringBuffer();
            }
            else if ( elm.equals( "auth-token" ) )
            {
            	// auth-token text is buffered and then dropped at the end tag; nothing here keeps
            	// it.
            	m_readingBuffer = new StringBuffer();
            }
            else if ( elm.equals( "resume-from-failure" ) )
            {
            	resumeFromFailure = Boolean.valueOf( att.getValue( "value" ) );
            }
            else if ( elm.equals( "in-default-error-handler" ) )
            {
            	// The element's presence alone sets the flag; none of its attributes are read.
            	inDefaultErrorHandler = true;
            }
        }
        catch ( Exception ex )
        {
            m_log.error( "Error while parsing", ex);
        }
    }


    protected void processEndElement( String elm ) throws SAXException
    {
        if ( elm.equals( "att" ) )
        {
            String val;
            // An att with isnull gives null here, while an att with an open buffer but no text
            // gives the empty string.
            if(this.m_readingBuffer != null)
            {
            	val = this.m_readingBuffer.toString();
            	this.m_readingBuffer = null;
            }
            else
            {
            	val = null;
            }
            
            if(this.currentIsEncoded)
            {
	            try
	            {
                    val = UnicodeHelper.decodeString( val );
	            }
	            catch ( IOException e )
	            {
	                throw new SAXException( "Incorrect Unicode String :" + e.getMessage(), e );
	            }
            }

            
            // Runs even for a null value, and a ConvertorException aborts the whole parse as a
            // SAXException.
            if(this.decryptSensitives)
            {
            	try
            	{
            		val = WorkflowTokenHelper.decryptSensitiveValues(m_currentAttribute.getType(), val);
            	}
            	catch (ConvertorException e)
            	{
            		throw new SAXException( "cannot convert value of " + m_currentAttribute.getName() + " to decrypt it", e );
            	}
            }
            
            m_currentAttribute.setValue( val );
            // The check follows setValue, so an att outside any stack is fully built before the
            // parse fails.
            if ( m_currentStack == null )
            {
                throw new SAXException( "Attribute without stack" );
            }
            m_currentStack.add( m_currentAttribute );
            m_currentAttribute = null;
        }
        else if ( elm.equals( "stack" ) )
        {
            // A stack end tag without a matching start adds whatever m_currentStack holds,
            // possibly null.
            m_allStacks.add( m_currentStack );
            m_currentStack = null;
        }
        else if ( elm.equals( "exception" ) )
        {
        	String val = null;
        	
        	
        	if (this.m_readingBuffer != null)
        	{
        		// Empty text leaves val null, so the empty exception element that
        		// XmlWorkflowTokenAttributeWriter writes for a null exception reads back as null.
        		if(this.m_readingBuffer.length() > 0)
        		{
        			val = this.m_readingBuffer.toString();
        			
        			if(this.currentIsEncoded)
        			{
		        		try
		        		{
		                    val = UnicodeHelper.decodeString( val );
		        		}
		        		catch ( IOException e )
		        		{
		        			throw new SAXException( "Unable to decode exception, reason : " + e.getMessage(), e );
		        		}
        			}
        		}
        		this.m_readingBuffer = null;
        	}
        	// A later exception element in the same document overwrites the earlier value.
        	this.currentException = val;
        }
        else if ( elm.equals( "transitionType" ) || elm.equals( "auth-token" ) )
        {
        	this.m_readingBuffer = null;
        }
    }


    protected void postProcessDocument() throws SAXException
    {
    }


    protected void preProcessDocument() throws SAXException
    {
    }


    /**
     * Text is kept only while an element has opened a buffer. att, exception, transitionType and
     * auth-token close it at their end tags.
     */
    public void characters( char[] ch, int start, int length ) throws SAXException
    {
    	// SAX may split one text node over several calls, so appending rather than assigning keeps
    	// the whole value.
    	if( this.m_readingBuffer != null )
    	{
    		this.m_readingBuffer.append( ch, start, length );
    	}
    }


    public List<WorkflowTokenAttributeStack> getStacks()
    {
        return m_allStacks;
    }
    
    public void loadFromXmlContent( String xmlContent, WorkflowTokenContent tokenContent )
    {
    	// Once parsing returns, the state gathered by the callbacks is copied over;
    	// failFromException is the inverse of the resume-from-failure value, which defaults to
    	// true.
    	this.parseWithContent( xmlContent );
    	tokenContent.attributeStacks = getStacks();
        tokenContent.exception = currentException;
        tokenContent.exceptionElementName = currentExceptionElementName;
        tokenContent.transitionType = currentTransitionType;
        tokenContent.failFromException = !resumeFromFailure;
        tokenContent.inDefaultErrorHandler = inDefaultErrorHandler;
        
        tokenContent.loaded = true;
    }
    
    public void loadFromXmlSubContent( String xmlContent, SubWorkflowTokenContent tokenContent )
    {
    	// Only the stacks are taken; exception and flag elements in the XML are parsed but ignored
    	// here.
    	this.parseWithContent( xmlContent );
    	
    	tokenContent.attributeStacks = getStacks();
    }
    
    public void loadFromXmlTaskContent( String xmlParameters, Task task )
    {
    	// The parsed stacks become the task's parameter stacks.
    	this.parseWithContent( xmlParameters );
    	
    	task.parameterStacks = getStacks();
    }
      
    
}
