/*
 * Holds one file of a WebView as a path, a type and a byte payload in final fields, as
 * WebViewUnarchiver builds from each regular ZIP entry outside the INF folder. The constructor
 * keeps the references it is given, getData returns that same array, and store writes it
 * unchanged.
 */
package ch.dunes.model.webview;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One file of a WebView: its path inside the WebView, its type and its data.
 */
public class WebViewItem {
    /**
     * Path of the item inside the WebView, with '/' separators
     */
    private final String path;

    /**
     * Type of the item
     */
    private final String type;

    /**
     * Data of the item
     */
    private final byte[] data;

    /**
     * Creates a new <code>WebViewItem</code> instance.
     *
     * @param path
     *            path of the item inside the WebView
     * @param type
     *            type of the item
     * @param data
     *            data of the item
     */
    public WebViewItem(String path, String type, byte[] data) {
        // No argument is checked, so any of the three may be null; isMatchingPath and store both
        // accept a null path or null data.
        this.path = path;
        this.type = type;
        this.data = data;
    }

    /**
     * Returns the path of the item inside the WebView
     *
     * @return the path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Returns the type of the item
     *
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * Returns the data of the item
     *
     * @return the data
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Tells whether this item is at the given path
     *
     * @param value
     *            a path inside the WebView
     * @return true if the item has this path
     */
    public boolean isMatchingPath(String value) {
        // Both sides may be null: an item with no path matches nothing, and a null argument gives
        // false. The test is exact and case-sensitive, so "a/b" does not match "/a/b".
        return this.path != null && this.path.equals(value);
    }

    /**
     * Writes the data of the item to the given stream, which is left open.
     *
     * @param out
     *            the stream to write to
     */
    public void store(OutputStream out) throws IOException {
        // An item with no data writes zero bytes instead of failing.
        if (this.data != null) {
            out.write(this.data);
        }
    }
}

// eof "WebViewItem.java"
