/*
 * Erases stored browsing data in one static call through BrowserActivity.appContext, which must
 * already be set.
 */
package com.dalteren.flag.util;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.c.HistoryDatabase;

public class BrowsingDataCleaner {
    /**
     * Clears history, cookies, web storage, form data and the page cache.
     */
    public static void clearBrowsingData() {
        new HistoryDatabase(BrowserActivity.appContext).clearAll();
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(BrowserActivity.appContext).clearFormData();
        // A throwaway WebView reaches the app-wide cache, and true also removes cached files on
        // disk.
        new WebView(BrowserActivity.appContext).clearCache(true);
    }
}
