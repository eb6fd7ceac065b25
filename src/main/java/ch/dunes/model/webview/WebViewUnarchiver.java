/*
 * Turns ZIP bytes back into WebViewItem objects in two passes. The first pass reads every entry:
 * it loads the type properties entry and buffers the bytes of each regular file outside the INF
 * folder. The second pass pairs each buffered file with its type. Buffering first lets the types
 * entry come anywhere in the archive, before or after the files it describes.
 */
package ch.dunes.model.webview;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a ZIP laid out as a WebView folder (see <code>WebViewArchiver</code>) into its items.
 * The entries under <code>VSO-WEBVIEW-INF/</code> are not items; the types come from its
 * <code>item-type.properties</code>.
 */
public class WebViewUnarchiver {
    /**
     * Unpacks the items of the given archive.
     *
     * @param data
     *            the ZIP bytes
     * @return the items, in archive order; empty for null or empty data
     */
    public Collection<WebViewItem> unarchiveWebViewItems(byte[] data) throws IOException {
        // The same Vector is returned on every path, so callers get an empty collection and not
        // null for null or empty input.
        Collection<WebViewItem> items = new Vector<WebViewItem>();
        if (data == null || data.length == 0) {
            return items;
        }
        Properties itemTypes = new Properties();
        // LinkedHashMap keeps archive order; a name repeated in the ZIP keeps its first position
        // but takes the later bytes.
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        try (ZipInputStream zIn = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zIn.getNextEntry()) != null) {
                String name = entry.getName();
                // This is tested before the INF prefix, since the types entry is inside the INF
                // folder and the next branch would skip it.
                if (WebViewArchiver.ITEM_TYPES_ENTRY.equals(name)) {
                    itemTypes.load(zIn);
                } else if (!entry.isDirectory() && !name.startsWith(WebViewArchiver.INF_FOLDER)) {
                    files.put(name, zIn.readAllBytes());
                }
            }
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            // getProperty gives null for a file that has no listed type, so that item's type is
            // null.
            items.add(new WebViewItem(file.getKey(), itemTypes.getProperty(file.getKey()), file.getValue()));
        }
        return items;
    }
}

// eof "WebViewUnarchiver.java"
