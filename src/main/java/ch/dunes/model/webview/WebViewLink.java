/*
 * Pairs a link tag name with the id of the workflow it starts, plus a reference to the WebView it
 * belongs to. The name and workflow id are fixed when the link is built. The owner is the one
 * mutable part: it starts null and changes only through setWebView.
 */
package ch.dunes.model.webview;

/**
 * A link tag of a WebView: a name and the workflow it starts.
 */
public class WebViewLink {
    /**
     * Tag name of the link
     */
    private final String name;

    /**
     * Identifier of the workflow the link starts
     */
    private final String workflowId;

    /**
     * The WebView the link belongs to
     */
    private WebView webView;

    /**
     * Creates a new <code>WebViewLink</code> instance.
     *
     * @param name
     *            tag name of the link
     * @param workflowId
     *            identifier of the workflow the link starts
     */
    public WebViewLink(String name, String workflowId) {
        // The owner is not set here, so links built by XmlWebViewLinksReader start with a null
        // WebView.
        this.name = name;
        this.workflowId = workflowId;
    }

    /**
     * Returns the tag name of the link
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the identifier of the workflow the link starts
     *
     * @return the workflow identifier
     */
    public String getWorkflowId() {
        return this.workflowId;
    }

    /**
     * Tells whether this link has the given tag name
     *
     * @param value
     *            a tag name
     * @return true if the link has this name
     */
    public boolean isMatchingName(String value) {
        // A null name, which the reader produces when the name attribute is absent, matches no
        // value, null included.
        return this.name != null && this.name.equals(value);
    }

    /**
     * Returns the WebView the link belongs to
     *
     * @return the WebView, or null
     */
    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Sets the WebView the link belongs to
     *
     * @param value
     *            the WebView, or null when the link is removed from it
     */
    public void setWebView(WebView value) {
        this.webView = value;
    }
}

// eof "WebViewLink.java"
