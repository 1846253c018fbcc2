/*
 * Holds two helpers for web pages. One builds an HTML-escaped display string for a URL; the other
 * hands a download to the system DownloadManager and reports it with a toast.
 */
package com.dalteren.flag.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dalteren.flag.util2.ToastHelper;

public class WebUtils {
    /**
     * HTML for Html.fromHtml that shows the scheme in grey, apart from the rest of the URL.
     */
    public static String highlightScheme(String url) {
        int end = url.indexOf("://");
        if (end < 0) {
            // Without "://" there is no scheme to grey, so the whole string is only escaped.
            return TextUtils.htmlEncode(url);
        }
        end += 3;
        return "<font color=\"#9E9E9E\">" + TextUtils.htmlEncode(url.substring(0, end)) + "</font>"
                + TextUtils.htmlEncode(url.substring(end));
    }

    /**
     * Saves the file into the public Downloads folder through Android's DownloadManager.
     */
    public static void startDownload(Context context, String url, String mimeType, String contentDisposition) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService can return null, and then nothing is queued and no toast is shown.
        if (manager != null) {
            manager.enqueue(request);
            ToastHelper.showToast(context, "Downloading " + fileName, 2000);
        }
    }
}
