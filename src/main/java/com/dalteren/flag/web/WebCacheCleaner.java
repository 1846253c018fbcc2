/*
 * Implements one tab as a WebView that is also the TabListener behind its TabView entry. loadUrl
 * turns typed text into a URL, applies zoom and user agent, and loads it. The inner clients then
 * send URL, title and progress to the TabView and, only while this tab is
 * BrowserActivity.currentTab, to the activity. Downloads, file picking, full-screen views and long
 * presses on links are passed on to BrowserActivity.
 */
package com.dalteren.flag.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalteren.flag.R;
import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.c.HistoryDatabase;
import com.dalteren.flag.tab.TabListener;
import com.dalteren.flag.tab.TabView;
import com.dalteren.flag.util.WebUtils;

/**
 * A browser tab: the page, its entry in the tab switcher, and the settings stored in "myPref".
 */
@SuppressLint("ViewConstructor")
public class WebCacheCleaner extends WebView implements TabListener {
    /**
     * Search URLs in the order of the entries_search_engine array.
     */
    private static final String[] SEARCH_URLS = {
            "https://www.google.com/search?q=",
            "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=",
            "https://duckduckgo.com/?q=",
            "https://yandex.com/search/?text="
    };
    /**
     * Sent only while key_desktop_mode is true.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private final BrowserActivity activity;
    private final TabView tabView;
    private final SharedPreferences appPrefs;
    /**
     * The page's load progress, as last reported to the chrome client.
     */
    private int progress;

    @SuppressLint("SetJavaScriptEnabled")
    public WebCacheCleaner(BrowserActivity activity) {
        super(activity);
        this.activity = activity;
        appPrefs = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // The TabView holds a reference to this tab and stays inactive until onSelect.
        tabView = new TabView(activity, this);
        tabView.setInactive();

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        setWebViewClient(new TabClient());
        setWebChromeClient(new TabChromeClient());
        // Every download the page triggers goes to WebUtils.startDownload; the user agent and
        // length are not passed on.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, length) -> WebUtils.startDownload(activity, url, mimeType, contentDisposition));
        setOnLongClickListener(this::onLongPress);
    }

    /**
     * A URL loads as it is, a bare host name gets a scheme, and other words are searched with the
     * engine chosen in settings. The stored text zoom and desktop mode are applied first.
     */
    @Override
    public void loadUrl(String input) {
        String url = input.trim();
        if (Uri.parse(url).getScheme() == null) {
            if (!url.contains(" ") && Patterns.WEB_URL.matcher(url).matches()) {
                url = "http://" + url;
            } else {
                url = searchUrl() + Uri.encode(url);
            }
        }
        applyTextZoom();
        // A null string restores the WebView's default agent, so turning desktop mode off applies
        // on the next load.
        getSettings().setUserAgentString(appPrefs.getBoolean("key_desktop_mode", false) ? DESKTOP_USER_AGENT : null);
        tabView.setUrl(url);
        super.loadUrl(url);
    }

    private String searchUrl() {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The engine index is stored as a string. An index outside SEARCH_URLS, such as "7", falls
        // back to entry 0, and non-numeric text makes parseInt throw NumberFormatException.
        int index = Integer.parseInt(defaultPrefs.getString(activity.getString(R.string.sp_search_engine), "0"));
        return SEARCH_URLS[index >= 0 && index < SEARCH_URLS.length ? index : 0];
    }

    public void applyTextZoom() {
        // 100 means normal size. The value is read on every load and selection, so a changed
        // setting reaches an already open tab.
        getSettings().setTextZoom(appPrefs.getInt("key_text_size", 100));
    }

    @Override
    public int getProgress() {
        return progress;
    }

    private boolean isCurrent() {
        // Checks identity against the activity's shared current tab, so background tabs update
        // only their own TabView.
        return BrowserActivity.currentTab == this;
    }

    private boolean onLongPress(View view) {
        HitTestResult result = getHitTestResult();
        // Plain content gives no extra (no link or image URL), so the press is left unconsumed.
        if (result == null || result.getExtra() == null) {
            return false;
        }
        activity.showContextMenu(null);
        return true;
    }

    @Override
    public View getTabView() {
        return tabView.getView();
    }

    @Override
    public void onSelect() {
        tabView.setActive();
        applyTextZoom();
    }

    @Override
    public void onClose() {
        tabView.setInactive();
    }

    private class TabClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Uses the URL that WebView reports, which can differ from the one passed to loadUrl.
            tabView.setUrl(url);
            if (isCurrent()) {
                activity.showUrl(url);
            }
        }

        /**
         * The finished page is recorded in history, except the home page and pages opened in
         * private mode.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            if (title != null) {
                tabView.setTitle(title);
            }
            // Private mode is read at each finish, so switching it affects the very next page; a
            // missing title is stored as the URL.
            if (!url.equals(BrowserActivity.homeUrl) && !appPrefs.getBoolean("key_private_mode", false)) {
                new HistoryDatabase(activity).addItem(title != null ? title : url, url);
            }
        }
    }

    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Cached for every tab, and getProgress answers from this value instead of WebView's
            // own.
            progress = newProgress;
            if (isCurrent()) {
                activity.updateProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            tabView.setTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            activity.showCustomView(view, callback);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return activity.getDefaultIcon();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            activity.openFileChooser(filePathCallback, fileChooserParams);
            // Returning true claims the request, so the callback handed on must later receive a
            // value, or null when the pick is cancelled.
            return true;
        }
    }
}
