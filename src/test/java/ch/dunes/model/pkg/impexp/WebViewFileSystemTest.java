/*
 * Checks WebViewFileSystemWriter, WebViewFileSystemReader and WebViewUnarchiver together on real
 * folders. A web view is written to a folder with its attribute files, links.xml and items. The
 * folder is then zipped by the reader, and the zip is unarchived back into items. The second test
 * covers writing items into a folder that does not exist yet, the item-type mapping, closing of
 * written files, and refusal of paths that climb out of the folder.
 */
package ch.dunes.model.pkg.impexp;

import static org.junit.jupiter.api.Assertions.*;

import ch.dunes.model.webview.WebView;
import ch.dunes.model.webview.WebViewItem;
import ch.dunes.model.webview.WebViewLink;
import ch.dunes.model.webview.WebViewUnarchiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebViewFileSystemTest {

    /**
     * JUnit gives each test a fresh directory and removes it afterwards.
     */
    @TempDir
    File dir;

    /**
     * Each item's bytes are "data of " plus its path in UTF-8, so a check can predict a file's
     * content from its path alone.
     */
    private static WebViewItem item(String path, String type) {
        return new WebViewItem(path, type, ("data of " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static String text(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    @Test
    void writeWebViewPackFolderAndUnarchiveItems() throws Exception {
        WebView webView = new WebView("wv1");
        webView.setName("Portal");
        // The zip later expects "r" for this attribute, the value the reader was made with, not
        // this one.
        webView.setAllowedOperations("rwxi");
        webView.initWebViewContent();
        // Two item names resemble the metadata file name; all four items must still come back as
        // items.
        List<WebViewItem> items = List.of(item("index.html", "text/html"), item("type.properties", "text/plain"),
                item("conf/item-type.properties", "text/plain"), item("css/site.css", "text/css"));
        items.forEach(i -> webView.addWebViewItem(i, false));
        webView.addWebViewLink(new WebViewLink("start", "wf-1"), false);
        File folder = new File(dir, "wv");
        WebViewFileSystemWriter writer = new WebViewFileSystemWriter();
        writer.writeWebView(webView, folder);

        File inf = new File(folder, "VSO-WEBVIEW-INF");
        // Attribute files hold the bare value with no trailing newline, since the comparison is
        // exact.
        assertEquals("wv1", text(new File(inf, "attribute_id")));
        assertEquals("Portal", text(new File(inf, "attribute_name")));
        // No description was set, so no file is written for it.
        assertFalse(new File(inf, "attribute_description").exists());
        assertEquals(webView.getXmlLinks(), text(new File(inf, "links.xml")));

        // The same writer then writes bare items only
        File bare = new File(dir, "bare");
        writer.writeWebViewItems(List.of(item("a.html", "text/html")), bare);
        // Only the type mapping appears under VSO-WEBVIEW-INF, with no attribute files or
        // links.xml, although the same writer wrote a whole web view just before.
        assertEquals(List.of("item-type.properties"), List.of(new File(bare, "VSO-WEBVIEW-INF").list()));

        File zip = new File(dir, "wv.zip");
        // The reader zips the written folder into one file.
        new WebViewFileSystemReader("r").read(folder, zip);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                names.add(e.getName());
                if (e.getName().endsWith("attribute_allowed-operations")) {
                    // readAllBytes reads only the current entry's data.
                    assertEquals("r", new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        // The type mapping must be the very first entry of the zip.
        assertEquals("VSO-WEBVIEW-INF/item-type.properties", names.get(0));
        assertTrue(names.contains("VSO-WEBVIEW-INF/attribute_allowed-operations"));

        Collection<WebViewItem> back = new WebViewUnarchiver().unarchiveWebViewItems(Files.readAllBytes(zip.toPath()));
        // Equal sizes show that attribute files and links.xml do not come back as items and that
        // no item is lost.
        assertEquals(items.size(), back.size());
        for (WebViewItem i : items) {
            // orElseThrow fails the test when an item's path is missing from what was unarchived.
            WebViewItem b = back.stream().filter(x -> x.isMatchingPath(i.getPath())).findFirst().orElseThrow();
            assertEquals(i.getType(), b.getType());
            assertArrayEquals(i.getData(), b.getData());
        }
    }

    @Test
    void itemsIntoNewFolderAndOutsidePath() throws Exception {
        // Neither level of this path exists yet, so the writer must create the parent folders too.
        File folder = new File(dir, "new/items");
        WebViewFileSystemWriter writer = new WebViewFileSystemWriter();
        writer.writeWebViewItems(List.of(item("js/app.js", "text/javascript")), folder);
        assertEquals("data of js/app.js", text(new File(folder, "js/app.js")));
        Properties types = new Properties();
        try (FileInputStream in = new FileInputStream(new File(folder, "VSO-WEBVIEW-INF/item-type.properties"))) {
            types.load(in);
        }
        // The mapping loads as a java Properties file, keyed by item path with the type as value.
        assertEquals("text/javascript", types.getProperty("js/app.js"));

        // Each file written is closed again (checked where the system lists a process's open files)
        String[] before = new File("/proc/self/fd").list();
        List<WebViewItem> many = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            many.add(item("f" + i + ".txt", "text/plain"));
        }
        writer.writeWebViewItems(many, folder);
        if (before != null) {
            // Twenty files left open would add at least 20 entries; the test allows fewer than 5
            // extra.
            assertTrue(new File("/proc/self/fd").list().length < before.length + 5);
        }

        // "../x" resolved against new/items lands in new, outside the target folder.
        IOException e = assertThrows(IOException.class,
                () -> writer.writeWebViewItems(List.of(item("../x", "text/plain")), folder));
        assertTrue(e.getMessage().contains("outside"));
        // The refused item must not have been written to new/x either.
        assertFalse(new File(folder.getParentFile(), "x").exists());
    }
}
