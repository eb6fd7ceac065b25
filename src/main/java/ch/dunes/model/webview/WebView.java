package ch.dunes.model.webview;

import ch.dunes.log.IgnoredException;
import ch.dunes.model.IObjectFactory;
import ch.dunes.model.IOperationsVerifier;
import ch.dunes.model.IPackageable;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.IDunesObjectContent;
import ch.dunes.model.dunes.IDunesObjectContentHolder;
import ch.dunes.model.dunes.IDunesObjectFactory;
import ch.dunes.model.dunes.ILockable;
import ch.dunes.model.dunes.IVersionable;
import ch.dunes.model.dunes.VersionHistory;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.StringTruncator;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * WebView
 */
public class WebView extends DunesObject implements IPackageable,
        IVersionable,
        IDunesObjectContentHolder,
        IOperationsVerifier,
        ILockable {
    /**
     * The transient fields are not serialized. After deserialization the content, items, links and
     * version history are null and the loaded flag is false, so all of them reload lazily.
     */
    private static final long serialVersionUID = 7L;

    // ------------------------------------------------------------------------
    //
    // Attributes
    //
    // ------------------------------------------------------------------------

    /**
     * WebView name
     */
    public String name = null;

    /**
     * State constants.
     */
    public static final int STATE_NONACTIVE = 0;

    /**
     * The state doubles as the lock flag: setLocked and isLocked map STATE_ACTIVE to locked.
     */
    public static final int STATE_ACTIVE = 1;

    /**
     * WebView state.
     */
    public int state = STATE_NONACTIVE;

    /**
     * WebView description.
     */
    public String description = null;

    /**
     * The version of this item
     */
    public String version;

    /**
     * The allowed operations (AccessRights)
     */
    public String allowedOperations;

    /**
     * The URL folder name identifying this WebView
     */
    public String urlFolder;

    /**
     * The version of a WebView. This attribute is used internally for API and WebViews compatibility purposes and specifies which version a WebView has.
     */
    public static final int WEBVIEW_VERSION_3_0 = 0;
    public static final int WEBVIEW_VERSION_3_1 = 1;
    /**
     * New instances default to the 3.1 format (value 1). Version 3.0 is 0.
     */
    public int webViewVersion = WEBVIEW_VERSION_3_1;

    /**
     * The link tags of this WebView.
     */
    public String xmlLinks;

    /**
     * The unpacked data part of a .dwv package
     */
    private transient WebViewContent webViewContent;

    /**
     * The unarchived data part of a .dwv package
     */
    private transient Collection<WebViewItem> webViewItems;

    /**
     * The unarchived xml links part of this WebView
     */
    private transient List<WebViewLink> links;

    /**
     * The VersionHistory containing old revisions of this object
     */
    protected transient VersionHistory versionHistory;

    /**
     * A flag indicating if the VersionHistory is loaded or not
     */
    protected transient boolean versionHistoryLoaded = false;

    // ------------------------------------------------------------------------
    //
    // Constructor
    //
    // ------------------------------------------------------------------------

    /**
     * Creates a new <code>WebView</code> instance.
     *
     * @param id
     *            webView identifier
     */
    public WebView(String id) {
        super(id);
    }

    /**
     * Creates a new <code>WebView</code> instance.
     *
     * @param factory
     *            factory
     * @param id
     *            webView identifier
     */
    public WebView(IObjectFactory factory, String id) {
        super(factory, id);
    }

    // ------------------------------------------------------------------------
    //
    // Access to basic attributes
    //
    // ------------------------------------------------------------------------
    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of the WebView
     *
     * @param value
     */
    public void setName(String value) {
        // Passed through StringTruncator with a limit of 100. setDescription uses 1024, and the
        // other setters store values as given.
        this.name = StringTruncator.truncate(value, 100);
    }

    /**
     * Gets the state of the WebView. The state values can be: STATE_NONACTIVE(state = 0) or STATE_ACTIVE (state = 1).
     *
     * @return state of webView
     */
    public int getState() {
        return this.state;
    }

    /**
     * Sets the state of the WebView. The state should be 0 (STATE_NONACTIVE) or 1 (STATE_ACTIVE)
     *
     * @param value
     *            webView state to set
     */
    public void setState(int value) {
        // No range check is made. Any int is stored, but isLocked is true only for 1.
        this.state = value;
    }

    /**
     * Returns the WebView descriptions
     *
     * @return descriptions
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the descriptions of the WebView
     *
     * @param value
     */
    public void setDescription(String value) {
        this.description = StringTruncator.truncate(value, 1024);
    }

    /**
     * Returns the object's type
     */
    @Override
    public String getDunesObjectName() {
        return "WebView";
    }

    // ------------------------------------------------------------------------
    // Cache Management
    // ------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    synchronized public void invalidate() {
        // Drops every lazily loaded part so the next access fetches it again from the factory. The
        // flag is reset so loadVersionHistory fetches again.
        synchronized (getAccessLock()) {
            this.webViewContent = null;
            this.links = null;
            this.webViewItems = null;
            if (this.versionHistory != null) {
                this.versionHistory.invalidate();
            }
            this.versionHistory = null;
            this.versionHistoryLoaded = false;
        }
    }

    // ------------------------------------------------------------------------
    //
    // Content Management
    //
    // ------------------------------------------------------------------------

    /**
     * Retrieves the webView content
     *
     * @return WebView content
     */
    public WebViewContent getWebViewContent() {
        // Not under the access lock. If loading fails the content stays null, null is returned (an
        // archive that cannot be unpacked throws), and each later call tries again.
        if (this.webViewContent == null) {
            // loadContent unarchives the items, which calls back into this method. By then the
            // content is set, so the call does not recurse.
            loadContent(getFactory());
        }
        return this.webViewContent;
    }

    /**
     * This method opens the archived document and unpacks the Web view items located in the document
     */
    protected void loadWebViewContent() {
        synchronized (getAccessLock()) {
            loadWebViewItems();
        }
    }

    /**
     * This method unarchives the webView items from the webView content
     */
    protected void loadWebViewItems() {
        try {
            WebViewUnarchiver unarchiver = new WebViewUnarchiver();
            // On an IOException the content is dropped again and the error reaches the caller, so
            // no later save writes an empty item list over the stored archive.
            this.webViewItems = unarchiver.unarchiveWebViewItems(getWebViewContent().getContent());
        } catch (IOException e) {
            this.webViewContent = null;
            throw new IllegalStateException("Cannot unpack the items of WebView " + getId(), e);
        }
    }

    /**
     * This method loads the links tags from the xml data.
     */
    protected void loadWebViewLinks() {
        XmlWebViewLinksReader reader = new XmlWebViewLinksReader();
        String xml = getXmlLinks();
        // With no stored XML the links start as an empty list.
        if (xml != null) {
            reader.loadWebViewLinksFromDBContent(this, xml);
        } else {
            this.links = new Vector();
        }
    }

    /**
     * Loads the webView content if it is not loaded yet
     */
    protected void checkContentLoaded() {
        if (this.webViewContent == null) {
            getWebViewContent();
        }
    }

    /**
     * Loads the webView links if they are not loaded yet
     */
    protected void checkXmlLinksLoaded() {
        if (this.links == null) {
            // Links are parsed from xmlLinks only once, until invalidate clears them.
            loadWebViewLinks();
        }
    }

    /**
     * Sets the content of the current object from database
     */
    public void loadContent() {
        loadContent(getFactory());
    }

    /**
     * Sets the content of the current object from database
     *
     * @param factory
     */
    @Override
    public void loadContent(IObjectFactory factory) {
        // Does nothing when content is already present. The factory must implement
        // IWebViewFactory, or the cast throws. Remote and server errors are swallowed, and the
        // content stays null.
        if (this.webViewContent == null) {
            try {
                this.webViewContent = ((IWebViewFactory) factory).getWebViewContent(this);
                //
                // if there is some content:
                //
                if (this.webViewContent != null) {
                    // Items are unarchived only when the factory returned content.
                    loadWebViewContent();
                }
            } catch (RemoteException ex) {
                IgnoredException.ignore(ex);
            } catch (DunesServerException ex) {
                IgnoredException.ignore(ex);
            }
        }
    }

    /**
     * Saves the content of the current object to database
     */
    @Override
    public void saveContent() throws RemoteException,
            DunesServerException {
        synchronized (getAccessLock()) {
            // Order matters. The items are archived into the content and the links are serialized
            // into xmlLinks before the update, so the update sends the in-memory edits. Unlike
            // loading, errors here reach the caller.
            saveWebViewItems();
            saveWebViewLinks();
            ((IWebViewFactory) getFactory()).updateWebViewWithContent(this,
                    getWebViewContent());
        }
    }

    /**
     * This method archives the webView items into the webView content
     */
    protected void saveWebViewItems() {
        try {
            WebViewArchiver archiver = new WebViewArchiver();
            // getWebViewItems loads the content first if needed, so the archive is written into a
            // loaded content object.
            byte datas[] = archiver.archiveWebViewItems(getWebViewItems());
            getWebViewContent().setContent(datas);
        } catch (IOException e) {
            // If archiving fails, the content keeps its previous bytes.
            IgnoredException.ignore(e);
        }
    }

    /**
     * This method saves the xml links part
     */
    protected void saveWebViewLinks() {
        XmlWebViewLinksWriter writer = new XmlWebViewLinksWriter();
        String xml = writer.getXmlLinksFromWebView(this);
        // Link changes are written back to xmlLinks immediately, so xmlLinks stays in step with
        // the list.
        setXmlLinks(xml);
    }

    /**
     * This method returns true if a webView content is present (note: loadWebViewContent does not need to be called)
     */
    public boolean isContentLoaded() {
        // Does not trigger loading.
        return (this.webViewContent != null);
    }

    /**
     * This method returns a collection of web view items. An empty collection is created if no webView items are loaded.
     */
    public Collection<WebViewItem> getWebViewItems() {
        synchronized (getAccessLock()) {
            checkContentLoaded();
            if (this.webViewItems == null) {
                // An empty Vector is used when there were no items. The
                // returned collection is the live one, so changes to it are saved by saveContent.
                this.webViewItems = new Vector();
            }
            return this.webViewItems;
        }
    }

    /**
     * This method adds a webViewItem to the current web view
     */
    public void addWebViewItem(WebViewItem item, boolean allowOverwrite) {
        synchronized (getAccessLock()) {
            String path = item.getPath();
            // Items are keyed by path through isMatchingPath. Without overwrite a duplicate is
            // silently dropped and the existing item kept.
            WebViewItem already = getWebViewItemForPath(path);
            //
            if (already != null) {
                if (!allowOverwrite) {
                    return;
                }
                // Removing first keeps at most one item per matching path.
                getWebViewItems().remove(already);
            }
            //
            getWebViewItems().add(item);
        }
    }

    /**
     * This method removes a WebViewItem from the current dwv (if the item is actually in the web view items collection).
     */
    public void removeWebViewItem(WebViewItem item) {
        // Does not load content. If the items were never loaded, nothing happens.
        if (this.webViewItems != null) {
            this.webViewItems.remove(item);
        }
    }

    /**
     * This method returns a webview item corresponding to the given path in a dwv file. If no item matches the given path, this method returns a
     * null
     */
    public WebViewItem getWebViewItemForPath(String path) {
        for (WebViewItem item : getWebViewItems()) {
            if (item.isMatchingPath(path)) {
                return item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------
    // Links Management
    // ------------------------------------------------------------------------

    /**
     * This method returns a collection of web view links. An empty list is created if no webView links are loaded.
     */
    public List<WebViewLink> getWebViewLinks() {
        synchronized (getAccessLock()) {
            checkXmlLinksLoaded();
            // Covers the case where the reader did not set the links.
            if (this.links == null) {
                this.links = new Vector();
            }
            return this.links;
        }
    }

    /**
     * This method sets the WebViewLinks collection in this object
     */
    public void setWebViewLinks(List<WebViewLink> newLinks) {
        this.links = newLinks;
        // A null list becomes empty. Each link is pointed back at this WebView before xmlLinks is
        // regenerated. This runs without the access lock.
        if (this.links == null) {
            this.links = new Vector();
        }
        for (WebViewLink link : this.links) {
            link.setWebView(this);
        }
        saveWebViewLinks();
    }

    /**
     * This method adds a webViewLinks to the current web view. WARNING: the method is unsafe as the associated workflow content is not validated.
     */
    public void addWebViewLink(WebViewLink item, boolean allowOverwrite) {
        synchronized (getAccessLock()) {
            String tagName = item.getName();
            // Links are keyed by tag name through isMatchingName. Without overwrite a duplicate is
            // ignored, and xmlLinks is left unchanged.
            WebViewLink already = getWebViewLinkForTagName(tagName);
            //
            if (already != null) {
                if (!allowOverwrite) {
                    return;
                }
                getWebViewLinks().remove(already);
            }
            //
            item.setWebView(this);
            getWebViewLinks().add(item);
            //
            saveWebViewLinks();
        }
    }

    /**
     * This method removes a WebViewLink from the current dwv (if the item is actually in the web view links collection). WARNING: the method is
     * unsafe as the associated workflow content is not validated.
     */
    public void removeWebViewLink(WebViewLink item) {
        if (this.links != null) {
            // Only a link that was actually present loses its back-reference and triggers
            // regeneration of xmlLinks.
            if (this.links.remove(item)) {
                item.setWebView(null);
                //
                saveWebViewLinks();
            }
        }
    }

    /**
     * This method returns a web view link corresponding to the given tag name. If no item matches the given name, this method returns a
     * null
     */
    public WebViewLink getWebViewLinkForTagName(String name) {
        for (WebViewLink item : getWebViewLinks()) {
            if (item.isMatchingName(name)) {
                return item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------
    // Utility methods
    // ------------------------------------------------------------------------

    /**
     * Reinitialize webView content. The content if it's already loaded is then ignored and another content object is created.
     */
    public void initWebViewContent() {
        // Replaces any loaded content with a fresh object for this id, with its WebView id
        // cleared. Items and links are left as they are.
        this.webViewContent = new WebViewContent(getFactory(), getId());
        this.webViewContent.setWebViewId(null);
    }

    /**
     * Used when unpacking a webView
     */
    public void setWebViewItems(Collection<WebViewItem> items) {
        this.webViewItems = items;
        if (this.webViewItems == null) {
            this.webViewItems = new Vector();
        }
    }

    // ------------------------------------------------------------------------
    //
    // Implementation of IVersionable
    //
    // ------------------------------------------------------------------------

    /**
     * Returns the version of this object
     *
     * @return this object version
     */
    @Override
    public String getVersion() {
        return this.version;
    }

    /**
     * @param value
     */
    @Override
    public void setVersion(String value) {
        this.version = value;
    }

    /** {@inheritDoc} */
    @Override
    public String getPackageableId() {
        return getId();
    }

    /** {@inheritDoc} */
    @Override
    public String getVersionContent() {
        return null;
    }

    /**
     * Gets the version history for this object
     *
     * @return this object version history
     */
    @Override
    public VersionHistory getVersionHistory() {
        // May return null. A failed fetch leaves the loaded flag false, so the next call tries
        // again.
        loadVersionHistory(getFactory());
        return this.versionHistory;
    }

    /** {@inheritDoc} */
    @Override
    public void setVersionHistory(VersionHistory value) {
        this.versionHistory = value;
        // A null history still counts as loaded, so nothing is fetched until invalidate.
        if (value != null) {
            this.versionHistory.setDunesObjectId(getId());
        }
        this.versionHistoryLoaded = true;
    }

    // ------------------------------------------------------------------------
    //
    // Implementation of IPackageable
    //
    // ------------------------------------------------------------------------
    /** {@inheritDoc} */
    @Override
    public IDunesObjectContent getDunesObjectContent() {
        return getWebViewContent();
    }

    /** {@inheritDoc} */
    @Override
    public void loadVersionHistory(IObjectFactory factory) {
        if (!this.versionHistoryLoaded) {
            try {
                // The factory must implement IDunesObjectFactory, or the cast throws. That error
                // is swallowed like any other.
                this.versionHistory = ((IDunesObjectFactory) factory).getVersionHistory(getId());

                // Set only after a fetch succeeds.
                this.versionHistoryLoaded = true;
            } catch (Exception e) {
                IgnoredException.ignore(e);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setDunesObjectContent(IDunesObjectContent content) {
        // Any content that is not a WebViewContent makes the cast throw. Items and links are not
        // reloaded from the new content.
        this.webViewContent = (WebViewContent) content;
    }

    // ------------------------------------------------------------------------
    //
    // Implementation of IOperationsVerifier
    //
    // ------------------------------------------------------------------------

    /**
     * Returns the allowed operations
     *
     * @return allowedOperations
     */
    @Override
    public String getAllowedOperations() {
        return this.allowedOperations;
    }

    /**
     * Sets the allowed operations
     *
     * @param value
     */
    @Override
    public void setAllowedOperations(String value) {
        this.allowedOperations = value;
    }

    // ------------------------------------------------------------------------
    //
    // Implementation of ILockable
    //
    // ------------------------------------------------------------------------
    /** {@inheritDoc} */
    @Override
    public void setLocked(boolean value) {
        this.state = value ? STATE_ACTIVE : STATE_NONACTIVE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLocked() {
        return this.state == STATE_ACTIVE;
    }

    // ------------------------------------------------------------------------
    //
    // MVP methods
    //
    // ------------------------------------------------------------------------
    /**
     * Gets the URL for the WebView
     *
     * @return the WebView urlFolder
     */
    public String getUrlFolder() {
        return this.urlFolder;
    }

    /**
     * Sets the URL folder
     *
     * @param value
     *            the urlFolder to set
     */
    public void setUrlFolder(String value) {
        this.urlFolder = value;
    }

    /**
     * Gets the version of the WebView
     *
     * @return the webViewVersion
     */
    public int getWebViewVersion() {
        return this.webViewVersion;
    }

    /**
     * Sets the version of the WebView
     *
     * @param value
     *            the webViewVersion to set
     */
    public void setWebViewVersion(int value) {
        this.webViewVersion = value;
    }

    /**
     * Gets the XML link tags from WebView
     *
     * @return the xmlLinks
     */
    public String getXmlLinks() {
        return this.xmlLinks;
    }

    /**
     * Sets the link tags for this WebView
     *
     * @param value
     *            the xmlLinks to set
     */
    public void setXmlLinks(String value) {
        this.xmlLinks = value;
    }
}

// ----------------------------------------------------------------------------

// eof "WebView.java"
