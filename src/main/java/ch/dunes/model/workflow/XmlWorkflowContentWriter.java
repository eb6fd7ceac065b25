/*
 * Turns a Workflow model into one XML text by appending everything to a single StringBuffer.
 * getXmlContentFromWorkflow loads the workflow content and writes the root element's attributes.
 * It then calls the append helpers in a fixed order, and each helper writes one element and its
 * children. Attribute values go through escapeAttribute, while free text is placed in CDATA
 * sections, either through XmlEncodingHelper or after UnicodeHelper encoding with an encoded flag.
 * saveWorkflow reuses the generator, stores the result in the workflow content and passes that
 * content to the workflow's factory when there is one.
 */
package ch.dunes.model.workflow;

import ch.dunes.io.UnicodeHelper;
import ch.dunes.model.Attribute;
import ch.dunes.model.ScriptingConstants;
import ch.dunes.model.XmlModelWriter;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.XmlPresentationWriter;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.xml.XmlEncodingHelper;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class converts a workflow object to an XML document.
 */
public class XmlWorkflowContentWriter implements XmlModelWriter {

    /**
     * Logger of this class.
     */
    protected static final Logger s_log = LoggerFactory.getLogger(XmlWorkflowContentWriter.class);

    /**
     * Written into xsi:schemaLocation after the default namespace and a single space, because
     * schemaLocation holds namespace and location pairs.
     */
    private static final String SCHEMA_LOCATION = "http://vmware.com/vco/workflow/Workflow-v4.xsd";

    /**
     * Bound on the root element to the prefix below, so that xsi:schemaLocation is resolved in the
     * XML Schema instance namespace.
     */
    private static final String SCHEMA_INSTANCE_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    private static final String SCHEMA_INSTANCE_PREFIX = "xsi";

    /**
     * Used twice on the root element: once alone for the default namespace and once with ':' and
     * the prefix for the xsi declaration.
     */
    private static final String XML_NAMESPACE_ATTR = "xmlns";

    private static final String SCHEMA_LOCATION_ATTR = "schemaLocation";

    /**
     * {@inheritDoc}
     */
    @Override
    public String writeAsXml(Object obj) {
        // Only Workflow instances are converted; any other object gives null, and so does a null
        // argument, because instanceof is false for null.
        if (obj instanceof Workflow) {
            return getXmlContentFromWorkflow((Workflow) obj);
        }
        return null;
    }

    /**
     * Builds the XML document of the given workflow. The generation is
     * synchronized on the workflow object.
     * 
     * @param workflow the workflow to convert
     * @return the XML content of the workflow
     */
    public String getXmlContentFromWorkflow(Workflow workflow) {
        // The monitor is held on the workflow itself until the whole string is built, so code that
        // synchronizes on the same object cannot interleave with the load and the getter reads
        // below.
        synchronized (workflow) {
            // Must come before every getter call below, which read the loaded content.
            workflow.loadContent();
            StringBuffer buffer = new StringBuffer();

            // The encoding in this declaration is only text; the method returns a Java String, and
            // turning it into bytes is left to the caller.
            buffer.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n");
            buffer.append("<workflow ");

            // Each attribute ends with a trailing space so the next one appended is separated from
            // it.
            buffer.append(XML_NAMESPACE_ATTR).append("=\"").append("http://vmware.com/vco/workflow").append("\" ");
            buffer.append(XML_NAMESPACE_ATTR).append(':').append(SCHEMA_INSTANCE_PREFIX).append("=\"")
                .append(SCHEMA_INSTANCE_NAMESPACE).append("\" ");
            // The value is the namespace, one space, then the schema location, matching the pair
            // format that schemaLocation expects.
            buffer.append(SCHEMA_INSTANCE_PREFIX).append(':').append(SCHEMA_LOCATION_ATTR).append("=\"").append(
                "http://vmware.com/vco/workflow").append(' ').append(SCHEMA_LOCATION).append("\" ");

            // Optional root attributes are written only when their getter returns non-null, so a
            // missing value leaves out the attribute instead of writing the text "null".
            if (workflow.getRootItemName() != null) {
                buffer.append("root-name=\"" + escapeAttribute(workflow.getRootItemName()) + "\" ");
            }

            String oName = workflow.getObjectName();

            if (oName != null) {
                // The object name is stripped, not escaped: the five markup characters are
                // removed, so "a<b>&c" becomes "abc" and can sit between double quotes unchanged.
                oName = oName.replaceAll("[\"'&<>]", "");
                buffer.append("object-name=\"" + oName + "\" ");
            }

            if (workflow.getId() != null) {
                buffer.append("id=\"" + escapeAttribute(workflow.getId()) + "\" ");
            }

            if (workflow.getVersion() != null) {
                buffer.append(" version=\"" + escapeAttribute(workflow.getVersion()) + "\" ");
            }

            // Always written, taken as is from ScriptingConstants without escapeAttribute.
            buffer.append("api-version=\"" + ScriptingConstants.getScriptingVersion() + "\" ");

            if (workflow.getAllowedOperations() != null) {
                buffer.append("allowed-operations=\"" + escapeAttribute(workflow.getAllowedOperations()) + "\" ");
            }

            if (workflow.getIconId() != null) {
                buffer.append("icon-id=\"" + escapeAttribute(workflow.getIconId()) + "\" ");
            }

            // Both modes are always written; string concatenation turns them into text through
            // String.valueOf, so a null mode would appear as "null".
            buffer.append("restartMode=\"" + workflow.getRestartMode() + "\" ");
            buffer.append("resumeFromFailedMode=\"" + workflow.getResumeFromFailedMode() + "\" ");

            // Closes the start tag. The children that follow always keep this order: display name,
            // description, error handler, reference types, start position, input, output,
            // attributes, notes, items, presentation.
            buffer.append(">\n");
            appendDisplayName(buffer, workflow.getName());
            appendDescription(buffer, workflow.getDescription());
            appendGlobalErrorHandler(buffer, workflow);
            appendReferenceTypes(buffer, workflow.getReferenceTypes());
            appendPosition(buffer, workflow.getStartX(), workflow.getStartY());

            // write workflow parameters (in-parameters, out-parameters,
            // attributes)
            if (workflow.getParameters() != null && workflow.getParameters().size() > 0) {
                // The input wrapper, like output below, is written only for a non-empty list, so a
                // null list and an empty list both produce no element.
                buffer.append("<input>");
                for (Iterator iter = workflow.getParameters().iterator(); iter.hasNext();) {
                    ScriptModuleParameter param = (ScriptModuleParameter) iter.next();
                    appendParameter(buffer, param);
                }
                buffer.append("</input>");
            }
            if (workflow.getOutParameters() != null && workflow.getOutParameters().size() > 0) {
                buffer.append("<output>");
                for (Iterator iter = workflow.getOutParameters().iterator(); iter.hasNext();) {
                    ScriptModuleParameter param = (ScriptModuleParameter) iter.next();
                    appendParameter(buffer, param);
                }
                buffer.append("</output>");
            }
            // Attributes, notes and items have no wrapper element; a null or empty collection
            // simply adds nothing.
            if (workflow.getAttributes() != null) {
                for (Iterator iter = workflow.getAttributes().iterator(); iter.hasNext();) {
                    Attribute att = (Attribute) iter.next();
                    appendAttribute(buffer, att);
                }
            }
            if (workflow.getWorkflowNotes() != null) {
                for (Iterator iter = workflow.getWorkflowNotes().iterator(); iter.hasNext();) {
                    WorkflowNote note = (WorkflowNote) iter.next();
                    appendWorkflowNote(buffer, note);
                }
            }

            if (workflow.getWorkflowItems() != null) {
                // Items are read by index with get(i), so the list order is the order of
                // workflow-item elements in the output.
                for (int i = 0; i < workflow.getWorkflowItems().size(); i++) {
                    WorkflowItem item = (WorkflowItem) workflow.getWorkflowItems().get(i);
                    appendWorkflowItem(buffer, item);
                }
            }
            // The workflow presentation is the last child, written by XmlPresentationWriter just
            // before the closing tag.
            XmlPresentationWriter writer = new XmlPresentationWriter();
            buffer.append(writer.writePresentation(workflow.getPresentation()));
            buffer.append("</workflow>");
            return buffer.toString();
        }
    }

    /**
     * Writes nothing unless a default error handler item name is set; the exception binding name
     * is optional, and the error start position is always nested inside.
     */
    private static void appendGlobalErrorHandler(StringBuffer buffer, Workflow workflow) {
        if (workflow.getDefaultErrorHandlerItemName() != null) {
            buffer.append("<error-handler name=\"" + escapeAttribute(workflow.getDefaultErrorHandlerItemName()) + "\"");
            if (workflow.getDefaultErrorHandlerExceptionBindingName() != null) {
                buffer
                    .append(" throw-bind-name=\""
                        + escapeAttribute(workflow.getDefaultErrorHandlerExceptionBindingName()) + "\"");
            }
            buffer.append(">");
            appendPosition(buffer, workflow.getErrorStartX(), workflow.getErrorStartY());
            buffer.append("</error-handler>\n");
        }
    }

    /**
     * Name and type are always written; through escapeAttribute a null name or type becomes the
     * text "null" rather than throwing.
     */
    private void appendParameter(StringBuffer buffer, ScriptModuleParameter param) {
        buffer.append("<param ");
        // name
        buffer.append("name='" + escapeAttribute(param.getName()) + "' ");
        // type
        buffer.append("type='" + escapeAttribute(param.getType()) + "' ");
        buffer.append(">\n");
        if (param.getDescription() != null) {
            appendDescription(buffer, param.getDescription());
        }
        buffer.append("</param>\n");
    }

    /**
     * Writes an attrib element with name, type and read-only flag, then an optional value and an
     * optional description.
     */
    private void appendAttribute(StringBuffer buffer, Attribute att) {
        buffer.append("<attrib ");
        // name
        buffer.append("name='" + escapeAttribute(att.getName()) + "' ");
        // type
        buffer.append("type='" + escapeAttribute(att.getTypeAsString()) + "' ");
        // readOnly
        buffer.append("read-only='" + att.isReadOnly() + "' ");
        // conf id and key
        if (att.isUsingConfigurationElement()) {
            // These two use double quotes while the surrounding attributes use single quotes;
            // escapeXml escapes both quote characters, so either delimiter holds.
            buffer.append("conf-id=\"" + escapeAttribute(att.getConfigurationElementId()) + "\" ");
            buffer.append("conf-key=\"" + escapeAttribute(att.getConfigurationElementKey()) + "\" ");
        }
        buffer.append(">");
        // The value element is left out both for null and for the literal string "null", so
        // neither is written.
        if (att.getStringValue() != null && !att.getStringValue().equals("null")) {
            String val = att.getStringValue();
            // When UnicodeHelper finds special characters the value is encoded and flagged 'y';
            // otherwise it goes raw into CDATA flagged 'n', so a reader must check the flag before
            // decoding.
            boolean encoded = UnicodeHelper.hasSpecialCharacters(val);
            if (encoded) {
                val = UnicodeHelper.encodeString(val);
            }
            buffer.append("<value encoded='" + (encoded ? 'y' : 'n') + "'>");
            buffer.append("<![CDATA[");
            buffer.append(val);
            buffer.append("]]></value>\n");
        }
        if (att.getDescription() != null) {
            appendDescription(buffer, att.getDescription());
        }
        buffer.append("</attrib>\n");
    }

    /**
     * Geometry is always written as numbers; color and the note text are optional, and the text is
     * stored through appendDescription inside a description element.
     */
    private void appendWorkflowNote(StringBuffer buffer, WorkflowNote note) {
        buffer.append("<workflow-note ");
        buffer.append("x='" + note.getGraphX() + "' ");
        buffer.append("y='" + note.getGraphY() + "' ");
        buffer.append("w='" + note.getGraphWidth() + "' ");
        buffer.append("h='" + note.getGraphHeight() + "' ");
        if (note.getItemColor() != null) {
            buffer.append("color='" + escapeAttribute(note.getItemColor()) + "' ");
        }
        buffer.append(">");
        if (note.getText() != null) {
            appendDescription(buffer, note.getText());
        }
        buffer.append("</workflow-note>\n");
    }

    /**
     * Common attributes come first, then an instanceof chain adds the type attribute and any
     * type-specific attributes. Only the first matching branch runs, so if one item class extends
     * another tested later, the earlier test wins. Child elements follow after the start tag is
     * closed.
     */
    private static void appendWorkflowItem(StringBuffer buffer, WorkflowItem item) {
        buffer.append("<workflow-item ");
        // name
        buffer.append("name='" + escapeAttribute(item.getName()) + "' ");
        if (item.getItemColor() != null) {
            buffer.append("color='" + escapeAttribute(item.getItemColor()) + "' ");
        }
        if (item.getPrototypeId() != null) {
            buffer.append("prototype-id='" + escapeAttribute(item.getPrototypeId()) + "' ");
        }
        if (item.getOutName() != null) {
            buffer.append("out-name='" + escapeAttribute(item.getOutName()) + "' ");
        }
        if (item.getCatchName() != null) {
            buffer.append("catch-name='" + escapeAttribute(item.getCatchName()) + "' ");
        }
        if (item.getContentMode() != null)
            buffer.append("content-mode='" + escapeAttribute(item.getContentMode()) + "' ");
        if (item.getBusinessStatusChange() != null) {
            // Escaped with escapeXml directly; because the value is a non-null string here, the
            // result matches what escapeAttribute would give.
            buffer.append("business-status='" + StringEscapeUtils.escapeXml(item.getBusinessStatusChange()) + "' ");
        }
        if (item.getExceptionBindingName() != null) {
            buffer.append("throw-bind-name='" + escapeAttribute(item.getExceptionBindingName()) + "' ");
        }
        if (item instanceof WorkflowItemTask) {
            WorkflowItemTask task = (WorkflowItemTask) item;
            buffer.append("type='task' ");
            if (task.getScriptModuleName() != null) {
                buffer.append("script-module='" + escapeAttribute(task.getScriptModuleName()) + "' ");
            }
            if (task.getLaunchedWorkflowId() != null) {
                buffer.append("launched-workflow-id='" + escapeAttribute(task.getLaunchedWorkflowId()) + "' ");
            }
            if (task.getInteraction() != null) {
                buffer.append("interaction='" + escapeAttribute(task.getInteraction()) + "' ");
            }
        }
        // generic-condition
        else if (item instanceof WorkflowItemGenericCondition) {
            WorkflowItemGenericCondition condition = (WorkflowItemGenericCondition) item;
            buffer.append("type='condition' ");
            if (condition.getAltOutName() != null) {
                buffer.append("alt-out-name='" + escapeAttribute(condition.getAltOutName()) + "' ");
            }
            // comparator
            buffer.append("comparator='" + escapeAttribute(condition.getComparator()) + "' ");
        }
        // custom-condition
        else if (item instanceof WorkflowItemCustomCondition) {
            // Cast to WorkflowItemCondition, which is the type the alt-out-name getter is read
            // from in this branch.
            WorkflowItemCondition condition = (WorkflowItemCondition) item;
            buffer.append("type='custom-condition' ");
            if (condition.getAltOutName() != null) {
                buffer.append("alt-out-name='" + escapeAttribute(condition.getAltOutName()) + "' ");
            }
        }
        // link
        else if (item instanceof WorkflowItemLink) {
            WorkflowItemLink link = (WorkflowItemLink) item;
            buffer.append("type='link' ");
            if (link.getLinkedWorkflowId() != null) {
                buffer.append("linked-workflow-id='" + escapeAttribute(link.getLinkedWorkflowId()) + "' ");
            }
        }
        // foreach
        else if (item instanceof WorkflowItemForeach) {
            buffer.append("type = \"foreach\"");
        }
        // multiple
        else if (item instanceof WorkflowItemSubElements) {
            buffer.append("type='multiple' ");
        }
        // input
        else if (item instanceof WorkflowItemInput) {
            buffer.append("type='input' ");
        }
        // end workflow
        else if (item instanceof WorkflowItemEnd) {
            WorkflowItemEnd wiEnd = (WorkflowItemEnd) item;
            buffer.append("type='end' ");
            // End mode is always written, escaped like the other attributes.
            buffer.append("end-mode='" + escapeAttribute(wiEnd.getEndMode()) + "' ");
        }
        // Waiting timer
        else if (item instanceof WorkflowItemWaitingTimer) {
            buffer.append("type='waiting-timer' ");
        }
        // Waiting event
        else if (item instanceof WorkflowItemWaitingEvent) {
            buffer.append("type='waiting-event' ");
        }
        // Decision activity
        else if (item instanceof WorkflowItemDecisionActivity) {
            WorkflowItemDecisionActivity condition = (WorkflowItemDecisionActivity) item;
            buffer.append("type='decision-activity' ");
            if (condition.getAltOutName() != null) {
                buffer.append("alt-out-name='" + escapeAttribute(condition.getAltOutName()) + "' ");
            }
        }
        // Switch
        else if (item instanceof WorkflowItemSwitch) {
            buffer.append("type='switch' ");
        }
        // Closes the start tag. Child order is: display name, script, bindings, conditions,
        // reference and condition elements, iteration catch block, sub-elements, presentation,
        // description, position.
        buffer.append(">\n");

        // Adds all elements
        appendDisplayName(buffer, item.getDisplayName());
        // Only runnable items carry a script element.
        if (item instanceof WorkflowItemRunnable) {
            appendScriptContent(buffer, (WorkflowItemRunnable) item);
        }
        appendBindings(buffer, item);
        // Generic conditions and switches write a list of conditions; a decision activity instead
        // writes a single reference and a single condition below.
        if (item instanceof WorkflowItemGenericCondition) {
            appendConditions(buffer, ((WorkflowItemGenericCondition) item).getConditions());
        } else if (item instanceof WorkflowItemSwitch) {
            appendConditions(buffer, ((WorkflowItemSwitch) item).getConditions());
        }
        if (item instanceof WorkflowItemDecisionActivity) {
            WorkflowItemDecisionActivity decisionActivity = (WorkflowItemDecisionActivity) item;
            appendReferenceElement(buffer, decisionActivity.getReferenceElement());
            appendConditionElement(buffer, decisionActivity.getConditionElement());
        }
        // A foreach writes its iteration reference first and then its optional catch block.
        if (item instanceof WorkflowItemForeach) {
            appendReferenceElement(buffer, ((WorkflowItemForeach) item).getIterationElement());
            appendForeachCatchBlock(buffer, (WorkflowItemForeach) item);
        }
        if (item instanceof WorkflowItemSubElements) {
            appendSubElements(buffer, (WorkflowItemSubElements) item);
        }
        // Input items carry their own presentation, written with a fresh XmlPresentationWriter
        // just as for the workflow.
        if (item instanceof WorkflowItemInput) {
            XmlPresentationWriter writer = new XmlPresentationWriter();
            buffer.append(writer.writePresentation(((WorkflowItemInput) item).getPresentation()));
        }
        // Description and position always close an item; the description is skipped when empty,
        // but the position is always present.
        appendDescription(buffer, item.getDescription());
        appendPosition(buffer, item.getGraphX(), item.getGraphY());
        buffer.append("</workflow-item>\n");
    }

    /**
     * Returns without output when there is no inner catch block; otherwise the block's script is
     * wrapped in iteration-catch-block.
     */
    private static void appendForeachCatchBlock(StringBuffer buffer, WorkflowItemForeach workflowItemForeach) {
        if (workflowItemForeach.getLoopInnerCatchBlock() == null) {
            return;
        }
        buffer.append("<iteration-catch-block>");
        appendScriptContent(buffer, workflowItemForeach.getLoopInnerCatchBlock());
        buffer.append("</iteration-catch-block>");
    }

    /**
     * A null reference writes nothing; otherwise one self-closing element with the escaped
     * referenced type and id.
     */
    private static void appendReferenceElement(StringBuffer buffer, ReferenceElement<?> referenceElement) {
        if (referenceElement != null) {
            buffer.append("<reference type=\"").append(escapeAttribute(referenceElement.getReferencedType()))
                .append("\" id=\"").append(escapeAttribute(referenceElement.getReferencedId())).append("\"/>");
        }
    }

    /**
     * Each binding wrapper is written whenever its list is non-null, so an empty list still gives
     * an empty in-binding or out-binding element, unlike the workflow-level input.
     */
    private static void appendBindings(StringBuffer buffer, WorkflowItem item) {
        if (item.getInBinding() != null) {
            buffer.append("<in-binding>");
            for (Iterator iter = item.getInBinding().iterator(); iter.hasNext();) {
                BindingElement be = (BindingElement) iter.next();
                appendBindingElement(buffer, be);
            }
            buffer.append("</in-binding>");
        }

        if (item.getOutBinding() != null) {
            buffer.append("<out-binding>");
            for (Iterator iter = item.getOutBinding().iterator(); iter.hasNext();) {
                BindingElement be = (BindingElement) iter.next();
                appendBindingElement(buffer, be);
            }
            buffer.append("</out-binding>");
        }
    }

    /**
     * A null collection writes nothing; each element goes through appendConditionElement, which
     * may itself skip entries.
     */
    private static void appendConditions(StringBuffer buffer, Collection<ConditionElement> conditions) {
        if (conditions != null) {
            for (Iterator iter = conditions.iterator(); iter.hasNext();) {
                ConditionElement ce = (ConditionElement) iter.next();
                appendConditionElement(buffer, ce);
            }
        }
    }

    /**
     * The list wrapper is always written, even when the sub-element list is null, giving an empty
     * list element.
     */
    private static void appendSubElements(StringBuffer buffer, WorkflowItemSubElements item) {
        buffer.append("<workflow-subelements-list>\n");
        if (item.getWfItemSubElements() != null) {
            for (Iterator iter = item.getWfItemSubElements().iterator(); iter.hasNext();) {
                WorkflowItemSubElement subElt = (WorkflowItemSubElement) iter.next();
                appendSubElement(buffer, subElt);
            }
        }
        buffer.append("</workflow-subelements-list>\n");
    }

    /**
     * Name and linked workflow id are always written; the server URI, user name, password and
     * credential parameter name are added only when non-null. Bindings are shared with
     * appendBindings because a sub-element is passed where a WorkflowItem is expected.
     */
    private static void appendSubElement(StringBuffer buffer, WorkflowItemSubElement item) {
        buffer.append("<workflow-subelement name='" + escapeAttribute(item.getName()) + "' ");
        buffer.append("linked-workflow-id='" + escapeAttribute(item.getLinkedWorkflowId()) + "' ");
        if (item.getServerUri() != null) {
            buffer.append("serverUri='" + escapeAttribute(item.getServerUri()) + "' ");
        }

        if (item.getRunningUserName() != null) {
            buffer.append("username='" + escapeAttribute(item.getRunningUserName()) + "' ");
        }
        if (item.getRunningPassword() != null) {
            buffer.append("password='" + escapeAttribute(item.getRunningPassword()) + "' ");
        }
        if (item.getLinkedCredentialParameterName() != null) {
            buffer.append("credential-parameter-name='" + escapeAttribute(item.getLinkedCredentialParameterName())
                + "' ");
        }
        buffer.append(">\n");
        appendDisplayName(buffer, item.getDisplayName());
        appendDescription(buffer, item.getDescription());
        appendBindings(buffer, item);
        buffer.append("</workflow-subelement>\n");
    }

    /**
     * Nothing is written for a null element or one with no variable. Otherwise name, type,
     * comparator and label are always present, and the comparison, when set, goes into CDATA as
     * String.valueOf of its value.
     */
    private static void appendConditionElement(StringBuffer buffer, ConditionElement ce) {
        if (ce != null) {
            if (ce.getVariable() != null) {
                buffer.append("<condition name='" + escapeAttribute(ce.getVariable()) + "' type='"
                    + escapeAttribute(ce.getType()) + "' comparator='" + escapeAttribute(ce.getComparator())
                    + "' label='" + escapeAttribute(ce.getConditionLabel()) + "' >");
                if (ce.getComparison() != null) {
                    buffer.append("<![CDATA[");
                    XmlEncodingHelper.appendValideCDATA(buffer, String.valueOf(ce.getComparison()));
                    buffer.append("]]>");
                }
                buffer.append("</condition>\n");
            }
        }
    }

    /**
     * Name and type are always written. The export name gets a leading '*' for iterator bindings,
     * appended outside escapeAttribute; for example an iterator exported as "vms" is written
     * export-name="*vms".
     */
    private static void appendBindingElement(StringBuffer buffer, BindingElement be) {
        buffer.append("<bind name='" + escapeAttribute(be.getLocalName()) + "' type='" + escapeAttribute(be.getType())
            + "' ");
        if (be.isExplicitlyNotBound()) {
            buffer.append("explicitly-not-bound='true' ");
        }
        if (be.getExportName() != null) {
            buffer.append("export-name=\"" + (be.isIterator() ? "*" : "") + escapeAttribute(be.getExportName())
                + "\" ");
        }
        buffer.append(">");
        appendDescription(buffer, be.getDescription());
        buffer.append("</bind>\n");
    }

    /**
     * Runnable items delegate to the string overload with their script content; a null script
     * produces no element.
     */
    private static void appendScriptContent(StringBuffer buffer, WorkflowItemRunnable item) {
        appendScriptContent(buffer, item.getScriptContent());
    }

    private static void appendScriptContent(StringBuffer buffer, String script) {
        if (script != null) {
            String val = script;
            // Same encoding rule as attribute values, but the flag here is written as 'true' or
            // 'false' instead of 'y' or 'n'.
            boolean encoded = UnicodeHelper.hasSpecialCharacters(val);
            if (encoded) {
                val = UnicodeHelper.encodeString(val);
            }
            buffer.append("<script encoded='" + (encoded ? "true" : "false") + "'>");
            buffer.append("<![CDATA[");
            buffer.append(val);
            buffer.append("]]>");
            buffer.append("</script>\n");
        }
    }

    /**
     * Null or empty text writes nothing. Otherwise the text is passed through
     * XmlEncodingHelper.appendValideCDATA instead of being appended raw between the CDATA markers.
     */
    private static void appendDescription(StringBuffer buffer, String text) {
        if (text != null && text.length() > 0) {
            buffer.append("<description>");
            buffer.append("<![CDATA[");
            XmlEncodingHelper.appendValideCDATA(buffer, text);
            buffer.append("]]>");
            buffer.append("</description>\n");
        }
    }

    /**
     * Same pattern as appendDescription: the reference types are written only when non-empty,
     * through appendValideCDATA inside ref-types.
     */
    private void appendReferenceTypes(StringBuffer buffer, String referenceTypes) {
        if (referenceTypes != null && referenceTypes.length() > 0) {
            buffer.append("<ref-types>");
            buffer.append("<![CDATA[");
            XmlEncodingHelper.appendValideCDATA(buffer, referenceTypes);
            buffer.append("]]>");
            buffer.append("</ref-types>\n");
        }
    }

    /**
     * Same pattern again for display-name; it is used by the workflow, its items and its
     * sub-elements.
     */
    private static void appendDisplayName(StringBuffer buffer, String text) {
        if (text != null && text.length() > 0) {
            buffer.append("<display-name>");
            buffer.append("<![CDATA[");
            XmlEncodingHelper.appendValideCDATA(buffer, text);
            buffer.append("]]>");
            buffer.append("</display-name>\n");
        }
    }

    /**
     * String.valueOf turns null into "null", so a missing value never throws here; escapeXml then
     * replaces the markup characters, for example a&b becomes a&amp;b and a'b becomes a&apos;b.
     */
    private static String escapeAttribute(Object value) {
        return StringEscapeUtils.escapeXml(String.valueOf(value));
    }

    /**
     * Coordinates are printed with Java's double-to-string conversion, so 120 appears as '120.0'.
     */
    private static void appendPosition(StringBuffer buffer, double x, double y) {
        buffer.append("<position x='" + x + "' y='" + y + "'/>\n");
    }

    /**
     * Replaces each '&' with the character reference &#38;, for example "a&b" gives tokens "a" and
     * "b" and returns "a&#38;b". StringTokenizer skips empty tokens, so "a&&b" also gives
     * "a&#38;b" and a leading or trailing '&' disappears; a string without '&' is returned
     * unchanged.
     */
    private static String convertXmlString(String src) {
        if (src.indexOf("&") == -1) {
            return src;
        }
        StringBuffer result = new StringBuffer("");
        StringTokenizer tokenizer = new StringTokenizer(src, "&");
        while (tokenizer.hasMoreTokens()) {
            String val = tokenizer.nextToken();
            result.append(val);
            if (tokenizer.hasMoreTokens()) {
                result.append("&#38;");
            }
        }
        return result.toString();
    }

    /**
     * Stores the XML content of the workflow in its workflow content, then
     * updates the workflow through its factory, if it has one. A failed update
     * is thrown as a RuntimeException holding its cause.
     * 
     * @param workflow the workflow to save
     */
    public void saveWorkflow(Workflow workflow) {

        // This content reference is taken before generation, and it is the object handed to the
        // factory below; the XML is stored through a second getWorkflowContent call.
        WorkflowContent wfContent = workflow.getWorkflowContent();

        // Generation runs loadContent and holds the workflow's monitor only for its own duration,
        // not for the store and update that follow.
        String xml = getXmlContentFromWorkflow(workflow);

        workflow.getWorkflowContent().setXmlContent(xml);

        try {
            // Without a factory only the in-memory content is changed and nothing is sent on.
            if (workflow.getFactory() != null) {
                ((IWorkflowFactory) workflow.getFactory()).updateWorkflowWithContent(workflow, wfContent);
            }
        } catch (RemoteException e) {
            // Both checked failures are rethrown unchecked with the workflow id in the message and
            // the original exception as the cause.
            throw new RuntimeException("Unable to save workflow " + workflow.getId(), e);
        } catch (DunesServerException e) {
            throw new RuntimeException("Unable to save workflow " + workflow.getId(), e);
        }
    }
}
