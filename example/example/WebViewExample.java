/*
 * Runs one round trip for a WebView. After the StandInServer.install call, it signs in through
 * RemoteVSOFactoryInvocationHandler, wraps the returned proxy in a VSOFactoryClient, and builds a
 * WebView with two items and a link. The view is inserted through the factory before its content
 * is saved, then fetched by id, and its name and links are copied onto a fresh WebView with the
 * same id. That copy is written to a folder under a new temporary directory, the folder is packed
 * into a zip beside it, and the zip's entry names are printed.
 */
package example;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.client.VSOFactoryClient;
import ch.dunes.model.pkg.impexp.WebViewFileSystemReader;
import ch.dunes.model.pkg.impexp.WebViewFileSystemWriter;
import ch.dunes.model.webview.WebView;
import ch.dunes.model.webview.WebViewItem;
import ch.dunes.model.webview.WebViewLink;
import ch.dunes.util.UserToken;

import com.vmware.o11n.model.support.proxy.RemoteVSOFactoryInvocationHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.security.auth.login.LoginException;

import standin.StandInServer;

/**
 * Signs in to the stand-in server as the user named by the first argument, stores a WebView through
 * the factory, reads it back into a new WebView object, writes it to a folder and packs the folder.
 */
public final class WebViewExample {

	public static void main(String[] args) throws Exception {
		// The length check keeps main from throwing ArrayIndexOutOfBoundsException when it runs
		// with no arguments.
		String userName = args.length > 0 ? args[0] : "";
		StandInServer.install();

		IVSOFactory proxy;
		try {
			proxy = new RemoteVSOFactoryInvocationHandler((String) null).connect(new UserToken(userName, "secret"),
					false);
		} catch (LoginException e) {
			System.err.println(e.getMessage());
			System.exit(1);
			// This return is never reached at run time, but without it the compiler would treat
			// proxy as possibly unassigned below, since it does not know that System.exit ends the
			// program.
			return;
		}
		System.out.println("Signed in as " + proxy.getVSOUser().getUserName() + " (session " + proxy.getSessionID()
				+ ")");
		VSOFactoryClient factory = new VSOFactoryClient(proxy);

		String id = UUID.randomUUID().toString();
		WebView webView = new WebView(factory, id);
		webView.setName("Hello");
		webView.setUrlFolder("hello");
		webView.initWebViewContent();
		webView.addWebViewItem(new WebViewItem("index.html", "text/html",
				"<html><body>Hello</body></html>".getBytes(StandardCharsets.UTF_8)), false);
		webView.addWebViewItem(new WebViewItem("css/style.css", "text/css",
				"body { color: navy; }".getBytes(StandardCharsets.UTF_8)), false);
		webView.addWebViewLink(new WebViewLink("start", "workflow-1"), false);
		// The view is inserted before saveContent is called on it, and both happen after the items
		// and link are added.
		factory.insertWebView(webView);
		webView.saveContent();
		System.out.println("Inserted WebView " + id + "; the server lists " + factory.getAllWebViews().size()
				+ " WebView(s)");

		WebView stored = factory.getWebViewForId(id);
		// readBack shares the id and factory of the stored view but gets only its name and XML
		// links copied; the items printed below are read from readBack itself.
		WebView readBack = new WebView(factory, id);
		readBack.setName(stored.getName());
		readBack.setXmlLinks(stored.getXmlLinks());
		System.out.println("Read back '" + readBack.getName() + "' through the factory:");
		for (WebViewItem item : readBack.getWebViewItems()) {
			System.out.println("  item " + item.getPath() + " (" + item.getType() + ", " + item.getData().length
					+ " bytes)");
		}
		for (WebViewLink link : readBack.getWebViewLinks()) {
			System.out.println("  link " + link.getName() + " -> workflow " + link.getWorkflowId());
		}

		File dir = Files.createTempDirectory("webview-example").toFile();
		File folder = new File(dir, "webview");
		new WebViewFileSystemWriter().writeWebView(readBack, folder);
		File zip = new File(dir, "webview.zip");
		new WebViewFileSystemReader("").read(folder, zip);
		System.out.println("Wrote " + folder + " and packed it into " + zip + ":");
		// try-with-resources closes the zip even when listing fails, and Collections.list copies
		// the entry Enumeration into a list so the for-each loop can walk it.
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				System.out.println("  " + entry.getName());
			}
		}
	}
}
