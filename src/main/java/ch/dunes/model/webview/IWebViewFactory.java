package ch.dunes.model.webview;

import ch.dunes.model.annotation.VSOAllowedServerMode;
import ch.dunes.model.annotation.VSOMethodId;
import ch.dunes.model.annotation.VSOServerMode;
import ch.dunes.model.dunes.ContentSignature;
import ch.dunes.model.dunes.VersionHistory;
import ch.dunes.util.DunesServerException;

import com.vmware.o11n.security.annotations.AccessRightsActions;
import com.vmware.o11n.security.annotations.AccessRightsFiltered;
import com.vmware.o11n.security.annotations.AccessRightsRestricted;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * This interface defines the methods of the WebView factory.
 */
public interface IWebViewFactory {
    /**
     * Returns a WebView corresponding to the given identifier.
     *
     * @param webViewId
     *            webView identifier
     * @return WebView corresponding to the given identifier
     */
    @VSOMethodId("getWebViewForId")
    @VSOAllowedServerMode
    @AccessRightsFiltered(AccessRightsActions.View)
    public WebView getWebViewForId(String webViewId)
            throws RemoteException, DunesServerException;

    /**
     * Inserts a WebView in database.
     *
     * @param webView
     *            the webView definition to insert
     * @return webView - the inserted webView
     * @roles Edit
     */
    @VSOMethodId("insertWebView")
    @VSOAllowedServerMode({VSOServerMode.SERVER,
                           VSOServerMode.REPOSITORY})
    @AccessRightsRestricted(value = AccessRightsActions.Edit, youngster = true)
    public WebView insertWebView(WebView webView)
            throws RemoteException, DunesServerException;

    /**
     * Inserts a WebView in database.
     *
     * @param webView
     *            the webView to insert
     * @param webViewContent
     *            the webView content to insert
     * @param versionHistory
     * @return webView - the inserted webView
     * @roles Edit
     */
    @VSOMethodId("insertNewWebView")
    @VSOAllowedServerMode({VSOServerMode.SERVER,
                           VSOServerMode.REPOSITORY})
    @AccessRightsRestricted(value = AccessRightsActions.Edit, youngster = true)
    public WebView insertNewWebView(
            WebView webView,
            WebViewContent webViewContent,
            VersionHistory versionHistory)
                    throws RemoteException, DunesServerException;

    // ------------------------------------------------------------

    /**
     * Inserts a WebView in database from a package.
     *
     * @param webView
     *            the webView to insert
     * @param webViewContent
     *            the webView content to insert
     * @param versionHistory
     * @param signature
     * @return webView - the inserted webView
     * @roles Edit
     */
    @VSOMethodId("importWebView")
    @VSOAllowedServerMode
    @AccessRightsRestricted(AccessRightsActions.Edit)
    public WebView importWebView(
            WebView webView,
            WebViewContent webViewContent,
            VersionHistory versionHistory,
            ContentSignature signature)
                    throws RemoteException, DunesServerException;

    /**
     * Updates a WebView in the database without content.
     *
     * @param webView
     *            the WebView to update
     * @roles Edit
     */
    @VSOMethodId("updateWebViewOnly")
    @VSOAllowedServerMode({VSOServerMode.SERVER,
                            VSOServerMode.REPOSITORY})
    @AccessRightsRestricted(AccessRightsActions.Edit)
    public void updateWebViewOnly(WebView webView)
            throws RemoteException, DunesServerException;

    /**
     * Deletes a WebView from database.
     *
     * @param webView
     *            the WebView to delete
     * @roles Edit
     */
    @VSOMethodId("deleteWebView")
    @VSOAllowedServerMode({VSOServerMode.SERVER,
                           VSOServerMode.REPOSITORY})
    @AccessRightsRestricted(AccessRightsActions.Edit)
    public void deleteWebView(WebView webView)
            throws RemoteException, DunesServerException;

    // ---------------------------------------------------------------------------
    // Get methods
    // ---------------------------------------------------------------------------

    /**
     * Retrieves all WebViews.
     *
     * @return retrieved webviews
     *
     * @action View
     */
    @VSOMethodId("getAllWebViews")
    @VSOAllowedServerMode
    @AccessRightsFiltered(AccessRightsActions.View)
    public Collection getAllWebViews()
            throws RemoteException, DunesServerException;

    /**
     * Retrieves a WebView with its name.
     *
     * @param name
     *            WebView name
     *
     * @action View
     */
    @VSOMethodId("getWebViewForName")
    @VSOAllowedServerMode
    @AccessRightsFiltered(AccessRightsActions.View)
    public WebView getWebViewForName(String name)
            throws RemoteException, DunesServerException;

    /**
     * Retrieves a WebView with its URL folder.
     *
     * @param urlFolder
     *            WebView URL folder
     *
     * @action View
     */
    @VSOMethodId("getWebViewForUrlFolder")
    @VSOAllowedServerMode
    @AccessRightsFiltered(AccessRightsActions.View)
    public WebView getWebViewForUrlFolder(String urlFolder)
            throws RemoteException, DunesServerException;

    /**
     * Finds the content of a WebView.
     *
     * @param webViewRef
     *            webView
     * @return WebViewContent for the webView
     * @action View
     */
    @VSOMethodId("getWebViewContent")
    @VSOAllowedServerMode
    @AccessRightsFiltered(AccessRightsActions.View)
    public WebViewContent getWebViewContent(
            WebView webViewRef)
                    throws RemoteException, DunesServerException;

    /**
     * Updates the content of a WebView.
     *
     * @param webViewRef
     *            WebView to update
     * @param webViewContent
     *            the WebView content to update
     * @roles Edit
     */
    @VSOMethodId("updateWebViewWithContent")
    @VSOAllowedServerMode({VSOServerMode.SERVER,
                            VSOServerMode.REPOSITORY})
    @AccessRightsRestricted(AccessRightsActions.Edit)
    public void updateWebViewWithContent(
            WebView webViewRef,
            WebViewContent webViewContent)
                    throws RemoteException, DunesServerException;

}

// eof "IWebViewFactory.java"
