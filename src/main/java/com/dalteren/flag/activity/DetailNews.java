/*
 * Shows a web page for the stored user in a WebView, with the user's email from FlagDatabase
 * passed as a query parameter. A SwipeRefreshLayout spinner runs from the start until the
 * WebChromeClient reports full progress, and pulling down reloads the same address.
 * NewsWebViewClient keeps followed links in this view and shows a reload hint on error.
 */
package com.dalteren.flag.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalteren.flag.R;
import com.dalteren.flag.util2.FlagDatabase;

import java.util.HashMap;

public class DetailNews extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        FlagDatabase db = new FlagDatabase(this);
        HashMap<String, String> user = db.getUser();
        String uUrl;
        String eMail = user.get("email");
        uUrl = "https://server.example/browser/passbook/?email=" + Uri.encode(eMail);
        webView = findViewById(R.id.mWebView);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setRefreshing(true);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setUseWideViewPort(false);

        webView.loadUrl(uUrl);
        webView.setWebViewClient(new NewsWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // Only progress 100 stops the spinner; partial progress leaves it running.
                        if (progress == 100) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );

        // This reuses the URL built once in onCreate, so a changed stored email is only picked up
        // when the activity is created again.
        swipeRefreshLayout.setOnRefreshListener(
                () -> loadPage(uUrl)
        );

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens DetailsActivity and consumes the event, but this activity is not finished
            // and stays beneath it in the back stack.
            return openDetails();
        }

        return false;
    }

    private boolean openDetails() {
        Intent i = new Intent(this, DetailsActivity.class);
        startActivity(i);
        return true;
    }

    private void loadPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            // The hint replaces the page; a pull then fires the refresh listener, which reloads
            // the original URL.
            DetailNews.this.webView.loadData("<br><center>Pull Down To Reload Again</center>", "text/html; charset=UTF-8", null);
        }
    }
}
