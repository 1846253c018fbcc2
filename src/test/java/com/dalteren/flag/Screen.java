package com.dalteren.flag;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalteren.flag.activity.BrowserActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the browser screen: menu choices, dialogs, pages the tab shows. */
final class Screen {
    private Screen() {
    }

    /** Opens the main menu with the `more` button and finds one of its items. */
    static View menuItem(BrowserActivity activity, int item) {
        activity.findViewById(R.id.more).performClick();
        TestSupport.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    /** Opens the main menu and clicks one of its items. */
    static void menu(BrowserActivity activity, int item) {
        menuItem(activity, item).performClick();
        TestSupport.idle();
    }

    /** Presses the back key. */
    static void back(BrowserActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
    }

    /** The current tab loads a page, which then finishes (ShadowWebView titles a page with its URL). */
    static WebView visit(String url) {
        WebView tab = (WebView) BrowserActivity.currentTab;
        tab.loadUrl(url);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, url);
        return tab;
    }

    /** Lays a list out so that its adapter's rows get views. */
    static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        return view;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static EditText field(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}
