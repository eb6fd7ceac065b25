/*
 * A server object holding a WebView's items as one archive byte array, linked to its WebView by
 * id; the bytes are stored and returned as given, with no copy or check.
 */
package ch.dunes.model.webview;

import ch.dunes.model.IObjectFactory;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.IDunesObjectContent;

/**
 * The content of a WebView: its items, packed into one archive by <code>WebViewArchiver</code>.
 */
public class WebViewContent extends DunesObject implements IDunesObjectContent {
    private static final long serialVersionUID = 1L;

    /**
     * Identifier of the WebView this content belongs to
     */
    private String webViewId;

    /**
     * The archived items
     */
    private byte[] content;

    /**
     * Creates a new <code>WebViewContent</code> instance.
     *
     * @param factory
     *            factory
     * @param id
     *            content identifier
     */
    public WebViewContent(IObjectFactory factory, String id) {
        super(factory, id);
    }

    /**
     * Returns the object's type
     */
    @Override
    public String getDunesObjectName() {
        // Every instance reports this fixed type name.
        return "WebViewContent";
    }

    /**
     * Sets the identifier of the WebView this content belongs to
     *
     * @param value
     *            the WebView identifier
     */
    public void setWebViewId(String value) {
        // The id has a setter but no getter in this class.
        this.webViewId = value;
    }

    /**
     * Returns the archived items
     *
     * @return the archive bytes, or null when there are none
     */
    public byte[] getContent() {
        // Returns the stored array itself, so a caller that changes it changes this content.
        return this.content;
    }

    /**
     * Sets the archived items
     *
     * @param value
     *            the archive bytes
     */
    public void setContent(byte[] value) {
        // The array is kept by reference, so later changes the caller makes to it change these
        // bytes too.
        this.content = value;
    }
}

// eof "WebViewContent.java"
