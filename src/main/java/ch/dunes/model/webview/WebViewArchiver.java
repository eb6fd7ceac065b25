/*
 * Builds an in-memory ZIP of WebView items. It first collects each item's type into a Properties
 * keyed by path and writes that as the first entry, then writes one entry per item through the
 * item's own store method. Both passes iterate the collection, so it must yield the same items in
 * both.
 */
package ch.dunes.model.webview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs WebView items into a ZIP laid out as a WebView folder: the item types first, in
 * <code>VSO-WEBVIEW-INF/item-type.properties</code> (path = type), then each item at its path.
 */
public class WebViewArchiver {
    /**
     * Folder of the WebView's own entries; nothing under it is an item
     */
    static final String INF_FOLDER = "VSO-WEBVIEW-INF/";

    /**
     * Entry holding the type of each item, keyed by the item's path
     */
    static final String ITEM_TYPES_ENTRY = INF_FOLDER + "item-type.properties";

    /**
     * Packs the given items.
     *
     * @param items
     *            the items to pack; null packs none
     * @return the ZIP bytes
     */
    public byte[] archiveWebViewItems(Collection<WebViewItem> items) throws IOException {
        Properties itemTypes = new Properties();
        if (items != null) {
            for (WebViewItem item : items) {
                // Properties holds no null value: an item without type is read back without one.
                if (item.getType() != null) {
                    itemTypes.setProperty(item.getPath(), item.getType());
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the ZIP's central directory, so toByteArray must run
        // after this block or the archive is incomplete.
        try (ZipOutputStream zOut = new ZipOutputStream(bytes)) {
            zOut.putNextEntry(new ZipEntry(ITEM_TYPES_ENTRY));
            itemTypes.store(zOut, "Don't modify");
            zOut.closeEntry();
            if (items != null) {
                for (WebViewItem item : items) {
                    // Two items with the same path make ZipOutputStream throw a ZipException for a
                    // duplicate entry.
                    zOut.putNextEntry(new ZipEntry(item.getPath()));
                    item.store(zOut);
                    zOut.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }
}

// eof "WebViewArchiver.java"
