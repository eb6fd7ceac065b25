package ch.dunes.model.webview;

import static org.junit.jupiter.api.Assertions.*;

import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.dunes.VersionHistory;
import ch.dunes.util.UserToken;

import com.vmware.o11n.model.support.proxy.RemoteVSOFactoryInvocationHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class WebViewTest {

    private static WebViewItem item(String path, String type, String text) {
        return new WebViewItem(path, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** What the remote factory hands back: a serialized copy of the stored WebView. */
    private static WebView copy(WebView webView, VSOFactoryClient client) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(webView);
        }
        WebView copy = (WebView) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.setFactory(client);
        return copy;
    }

    @Test
    void saveAndLoadThroughClientAndStandIn() throws Exception {
        StandInServer.install();
        StandInServer.reset();
        VSOFactoryClient client = new VSOFactoryClient(new RemoteVSOFactoryInvocationHandler((String) null)
                .connect(new UserToken("alice", "secret"), false));

        WebView webView = new WebView(client, "wv1");
        webView.setName("n".repeat(150));
        webView.setLocked(true);
        webView.initWebViewContent();
        webView.setVersionHistory(new VersionHistory());
        client.insertNewWebView(webView, webView.getWebViewContent(), webView.getVersionHistory());
        webView.addWebViewItem(item("index.html", "text/html", "<html>\u00e9</html>"), false);
        webView.addWebViewItem(item("img/logo.png", "image/png", "\u0001\u0002"), false);
        webView.addWebViewLink(new WebViewLink("start", "wf-1"), false);
        webView.saveContent();

        WebView loaded = copy(client.getWebViewForId("wv1"), client);
        assertNotSame(webView, loaded);
        assertEquals(100, loaded.getName().length());
        assertTrue(loaded.isLocked());
        assertEquals(2, loaded.getWebViewItems().size());
        for (WebViewItem saved : webView.getWebViewItems()) {
            WebViewItem found = loaded.getWebViewItemForPath(saved.getPath());
            assertEquals(saved.getType(), found.getType());
            assertArrayEquals(saved.getData(), found.getData());
        }
        List<WebViewLink> links = loaded.getWebViewLinks();
        assertEquals(1, links.size());
        assertEquals("wf-1", links.get(0).getWorkflowId());
        assertSame(loaded, links.get(0).getWebView());
        assertEquals("wv1", loaded.getVersionHistory().getDunesObjectId());

        // Loaded parts stay cached until invalidate.
        webView.addWebViewItem(item("more.js", "text/javascript", "x"), false);
        webView.saveContent();
        assertNull(loaded.getWebViewItemForPath("more.js"));
        loaded.invalidate();
        assertNotNull(loaded.getWebViewItemForPath("more.js"));

        client.insertNewWebView(new WebView(client, "empty"), new WebViewContent(client, "empty"), null);
        WebView empty = new WebView(client, "empty");
        assertTrue(empty.getWebViewItems().isEmpty());

        // An archive that cannot be unpacked fails the load, and no save writes over it
        byte[] cut = Arrays.copyOf(webView.getWebViewContent().getContent(), 100);
        WebViewContent stored = new WebViewContent(client, "cut");
        stored.setContent(cut.clone());
        client.insertNewWebView(new WebView(client, "cut"), stored, null);
        WebView damaged = new WebView(client, "cut");
        assertThrows(IllegalStateException.class, damaged::getWebViewItems);
        assertThrows(IllegalStateException.class, damaged::saveContent);
        assertArrayEquals(cut, StandInServer.getStore().getSavedWebViewContent("cut").getContent());
    }

    @Test
    void overwriteRulesAndLinksXmlFollowEveryChange() {
        WebView webView = new WebView("wv2");
        webView.initWebViewContent();
        WebViewItem first = item("a.html", "text/html", "1");
        WebViewItem second = item("a.html", "text/plain", "2");
        webView.addWebViewItem(first, false);
        webView.addWebViewItem(second, false);
        assertSame(first, webView.getWebViewItemForPath("a.html"));
        webView.addWebViewItem(second, true);
        assertSame(second, webView.getWebViewItemForPath("a.html"));
        assertEquals(1, webView.getWebViewItems().size());
        webView.removeWebViewItem(second);
        assertNull(webView.getWebViewItemForPath("a.html"));

        assertNull(webView.getXmlLinks());
        String odd = "a \"b\" <c> & 'd'\n\te\u00e9\u4e2d\ud83d\ude00";
        WebViewLink link = new WebViewLink(odd, "wf-1");
        webView.addWebViewLink(link, false);
        webView.addWebViewLink(new WebViewLink(odd, "wf-2"), false);
        assertEquals("wf-1", readLinks(webView).get(0).getWorkflowId());
        WebViewLink replacing = new WebViewLink(odd, "wf-3");
        webView.addWebViewLink(replacing, true);
        webView.addWebViewLink(new WebViewLink("other", "id&<>"), false);
        List<WebViewLink> read = readLinks(webView);
        assertEquals(2, read.size());
        assertEquals(odd, read.get(0).getName());
        assertEquals("wf-3", read.get(0).getWorkflowId());
        assertEquals("id&<>", read.get(1).getWorkflowId());

        webView.removeWebViewLink(replacing);
        read = readLinks(webView);
        assertEquals(1, read.size());
        assertEquals("other", read.get(0).getName());
        webView.removeWebViewLink(webView.getWebViewLinkForTagName("other"));
        assertNull(webView.getXmlLinks());
    }

    /** The links another WebView object reads from this one's xmlLinks. */
    private static List<WebViewLink> readLinks(WebView webView) {
        WebView other = new WebView(webView.getId());
        other.setXmlLinks(webView.getXmlLinks());
        return other.getWebViewLinks();
    }
}
