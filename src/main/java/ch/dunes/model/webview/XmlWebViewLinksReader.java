/*
 * Parses the links XML with a SAX handler that turns each link element into a WebViewLink built
 * from its name and workflow-id attributes, wherever the element appears. It then replaces the
 * WebView's links in one call. Parsing ends before the WebView is touched, so a failed parse
 * leaves the old links in place.
 */
package ch.dunes.model.webview;

import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the link tags that <code>XmlWebViewLinksWriter</code> wrote and gives them to their
 * WebView.
 */
public class XmlWebViewLinksReader {
    /**
     * Parses the given links XML and sets the links of the WebView.
     *
     * @param webView
     *            the WebView to give the links to
     * @param xml
     *            the links XML
     * @throws IllegalArgumentException
     *             if the XML cannot be parsed
     */
    public void loadWebViewLinksFromDBContent(WebView webView, String xml) {
        final List<WebViewLink> links = new Vector<WebViewLink>();
        try {
            // The default factory is not namespace-aware, so qName is the raw tag name. A missing
            // attribute gives null through Attributes.getValue.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes att) {
                    if (XmlWebViewLinksWriter.LINK.equals(qName)) {
                        links.add(new WebViewLink(att.getValue(XmlWebViewLinksWriter.NAME),
                                att.getValue(XmlWebViewLinksWriter.WORKFLOW_ID)));
                    }
                }
            });
        } catch (Exception e) {
            // Setup errors, parse errors and a null xml, which StringReader rejects, all become
            // one unchecked exception that keeps the cause.
            throw new IllegalArgumentException("Cannot read the WebView links: " + e.getMessage(), e);
        }
        webView.setWebViewLinks(links);
    }
}

// eof "XmlWebViewLinksReader.java"
