/*
 * Writes a WebView, or a bare collection of its items, into a folder tree: attribute files and an
 * optional links.xml under VSO-WEBVIEW-INF, an item-type.properties that maps each item path to
 * its type, and one file per item at its own path. The two public methods set the shared fields
 * and then call write, which reads them. Calls on one instance share these fields.
 */
package ch.dunes.model.pkg.impexp;

import ch.dunes.model.webview.WebView;
import ch.dunes.model.webview.WebViewItem;
import ch.dunes.util.DunesServerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class WebViewFileSystemWriter
{
	private Collection<WebViewItem> items;
	private Properties itemTypes = new Properties();
	private WebView webView;

	public void writeWebViewItems(Collection<WebViewItem> items, File basePath) throws IOException
	{
		// Clearing webView stops a WebView left over from an earlier writeWebView call from having
		// its attributes and links written again.
		this.webView = null;
		this.items = items;
		
		write(basePath);
	}

	public void writeWebView(WebView webView, File basePath) throws IOException, DunesServerException
	{
		this.webView = webView;
		this.items = webView.getWebViewItems();
		
		write(basePath);
	}

	private void write(File basePath) throws IOException
	{
		// itemTypes is an instance field, so it is cleared here; otherwise paths from an earlier
		// call would appear in this call's properties file.
		itemTypes.clear();
		
		if (webView != null)
		{
			appendWebViewEntry(basePath);

			// Write links file, if any
			appendLinksEntry(basePath);
		}

		if (items != null)
		{
			appendItemTypeEntry(basePath);

			for (WebViewItem item : items)
			{
				appendWebViewItem(basePath, item);
			}
		}
	}

	private void appendLinksEntry(File basePath) throws IOException
	{
		File linksFile = new File(basePath, "VSO-WEBVIEW-INF/links.xml");
		String xml = webView.getXmlLinks();
		if (xml != null)
		{
			FileUtils.writeStringToFile(linksFile, xml, "UTF-8");
		}
	}

	private void appendWebViewEntry(File basePath) throws IOException
	{
		storeAttribute(basePath, "id", webView.getId());
		storeAttribute(basePath, "name", webView.getName());
		storeAttribute(basePath, "description", webView.getDescription());
		storeAttribute(basePath, "version", webView.getVersion());
		storeAttribute(basePath, "allowed-operations", webView.getAllowedOperations());
		storeAttribute(basePath, "url-folder", webView.getUrlFolder());
		
		//Add the compatibility version of WebView
		storeAttribute(basePath, "compatibility-version", "" + webView.getWebViewVersion());
	}

	private void storeAttribute(File basePath, String name, String value) throws IOException
	{
		File attrFile = new File(basePath, "VSO-WEBVIEW-INF/attribute_"+name);
		// A null value writes no file at all, not an empty one.
		if (value != null)
		{
			FileUtils.writeStringToFile(attrFile, value, "UTF-8");
		}
	}

	private void appendItemTypeEntry(File basePath) throws IOException
	{
		File itemTypeFile = new File(basePath, "VSO-WEBVIEW-INF/item-type.properties");

		// FileUtils creates VSO-WEBVIEW-INF when it is missing, as in storeAttribute.
		FileOutputStream fos = FileUtils.openOutputStream(itemTypeFile);
		try
		{
			for (WebViewItem item : items)
			{
				// If two items share a path, the later item's type replaces the earlier one in the
				// properties.
				itemTypes.setProperty(item.getPath(), item.getType());
			}
			itemTypes.store(fos, "Don't modify");

			fos.flush();
		}
		finally
		{
			fos.close();
		}
	}

	private void appendWebViewItem(File basePath, WebViewItem item) throws IOException
	{
		File itemFile = new File(basePath, item.getPath());

		// Item paths come from the items themselves. A path such as "../x", which resolves outside
		// basePath, fails here before any folder or file is created.
		if (!isInsideFolder(basePath, itemFile))
		{
			throw new IOException("WebView item path '" + item.getPath() + "' is outside of the target folder");
		}

		FileUtils.forceMkdir(itemFile.getParentFile());
		
		FileOutputStream fos = new FileOutputStream(itemFile);
		try
		{
			item.store(fos);

			fos.flush();
		}
		finally
		{
			fos.close();
		}
	}

	private static boolean isInsideFolder(File basePath, File file) throws IOException
	{
		String base = new File(basePath, ".").getCanonicalPath();
		// The trailing separator makes this a folder-boundary test. With base "/out", the file
		// "/out2/a" would pass a plain prefix check, but it fails against "/out/".
		if (!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

}
