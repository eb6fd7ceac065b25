/*
 * Builds the links XML by hand in a StringBuilder: one link element per WebViewLink, in list
 * order, with each non-null attribute escaped so that the SAX reader gets the same text back. The
 * tag and attribute names are package-visible constants, so XmlWebViewLinksReader matches on
 * exactly these strings.
 */
package ch.dunes.model.webview;

import java.util.List;

/**
 * Writes the link tags of a WebView as XML:
 * <code>&lt;links&gt;&lt;link name="..." workflow-id="..."/&gt;...&lt;/links&gt;</code>.
 * <code>XmlWebViewLinksReader</code> reads it back.
 */
public class XmlWebViewLinksWriter {
    static final String LINKS = "links";
    static final String LINK = "link";
    static final String NAME = "name";
    static final String WORKFLOW_ID = "workflow-id";

    /**
     * Returns the XML of the links of the given WebView.
     *
     * @param webView
     *            the WebView
     * @return the XML, or null when the WebView has no links
     */
    public String getXmlLinksFromWebView(WebView webView) {
        List<WebViewLink> links = webView.getWebViewLinks();
        // With no links the result is null rather than an empty links element, so callers must
        // treat null as nothing to store. The list itself must not be null.
        if (links.isEmpty()) {
            return null;
        }
        StringBuilder buffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buffer.append('<').append(LINKS).append(">\n");
        for (WebViewLink link : links) {
            buffer.append("  <").append(LINK);
            appendAttribute(buffer, NAME, link.getName());
            appendAttribute(buffer, WORKFLOW_ID, link.getWorkflowId());
            buffer.append("/>\n");
        }
        buffer.append("</").append(LINKS).append(">\n");
        return buffer.toString();
    }

    /**
     * Appends an attribute; a null value writes none.
     */
    private static void appendAttribute(StringBuilder buffer, String name, String value) {
        // Leaving the attribute out, rather than writing an empty one, makes the reader get null
        // back, matching the null it came from.
        if (value == null) {
            return;
        }
        buffer.append(' ').append(name).append("=\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            case '"':
                buffer.append("&quot;");
                break;
            case '\t':
            case '\n':
            case '\r':
                // Written as references, or the parser would read them back as spaces.
                buffer.append("&#").append((int) c).append(';');
                break;
            default:
                // Ordinary characters pass through unchanged. Surrogates are kept only as whole
                // pairs, so a lone surrogate is dropped like a control character.
                if (isXmlChar(value, i)) {
                    buffer.append(c);
                }
                // Characters XML cannot hold at all are dropped.
            }
        }
        buffer.append('"');
    }

    /**
     * Tests whether the char at i is in the XML 1.0 character range, looking at its neighbour when
     * it is a surrogate. For example, 'a' passes while U+0001 and U+FFFE fail. A high surrogate
     * followed by a low one passes on both chars, and either surrogate alone fails. Tab, newline
     * and carriage return are below 0x20 but do not reach this method, because the caller's switch
     * handles them first.
     */
    private static boolean isXmlChar(String value, int i) {
        char c = value.charAt(i);
        if (Character.isHighSurrogate(c)) {
            return i + 1 < value.length() && Character.isLowSurrogate(value.charAt(i + 1));
        }
        if (Character.isLowSurrogate(c)) {
            return i > 0 && Character.isHighSurrogate(value.charAt(i - 1));
        }
        return c >= 0x20 && c != 0xFFFE && c != 0xFFFF;
    }
}

// eof "XmlWebViewLinksWriter.java"
