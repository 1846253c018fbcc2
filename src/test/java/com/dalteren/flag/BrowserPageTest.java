/*
 * Drives one browser tab, loaded at an example page, through its long-press dialog, the main menu,
 * text zoom and agent and private modes, the find bar, fullscreen video, the file chooser and the
 * back key. Results are read back from Robolectric shadows: the clipboard, the download manager,
 * started intents, shown dialogs, and the WebView's recorded loads and calls. setUp keeps the
 * current tab as a WebCacheCleaner so its settings and shadow can be reached. The helpers menu,
 * longPress and choose look up a menu item, fire the tab's long-click listener directly, and pick
 * a dialog row by its label.
 */
package com.dalteren.flag;

import static com.dalteren.flag.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.registry.ComponentRegistry;
import com.dalteren.flag.web.WebCacheCleaner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 5, 6, 7, 10, 11 and 12: a page's long press, the main menu, zoom and modes, find in page,
 * fullscreen video and file upload, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserPageTest.ShadowFileChooserParams.class)
public class BrowserPageTest {
    /**
     * The device's WebView provider turns a picker's answer into the page's file list; Robolectric
     * has none.
     */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    private BrowserActivity activity;
    /**
     * The tab under test; only the zoom test reassigns it, to the second tab it switches to.
     */
    private WebCacheCleaner tab;

    @Before
    public void setUp() {
        activity = TestSupport.startBrowser();
        // A real page is loaded because at the home URL the find item is hidden and sharing sends
        // the app's link, not the page's.
        activity.loadUrl("https://example.com/page");
        tab = (WebCacheCleaner) BrowserActivity.currentTab;
    }

    private View menu(int id) {
        return Screen.menuItem(activity, id);
    }

    private boolean longPress() {
        // Calls the tab's long-click listener directly rather than simulating a touch, and returns
        // whatever that listener returns.
        return shadowOf((View) tab).getOnLongClickListener().onLongClick(tab);
    }

    /**
     * Reads every label from the latest dialog's list in order, then clicks the row whose label
     * equals item. The label must be among those offered, since its position comes from indexOf.
     * All labels are returned so callers can count the offered actions.
     */
    private List<String> choose(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        list.performItemClick(null, items.indexOf(item), 0);
        return items;
    }

    @Test
    public void longPressOnLinkedImageOffersAndDoesItsActions() {
        // The long-press handler reads the hit-test result from the WebView, so the shadow is
        // given an image inside a link.
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://example.com/cat.png"));
        assertTrue(longPress());
        List<String> items = choose("Copy image link");
        // A linked image offers five actions.
        assertEquals(5, items.size());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/cat.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each action needs a new long press to bring the dialog back before the next choice.
        longPress();
        choose("Save image");
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download is queued for exactly the pressed image's URL.
        assertEquals(Uri.parse("https://example.com/cat.png"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        longPress();
        choose("Open in background");
        assertEquals(2, ComponentRegistry.getTabCount());
        // Opening in the background adds a tab but leaves the pressed tab current.
        assertSame(tab, BrowserActivity.currentTab);
    }

    @Test
    public void longPressOffersOnlyWhatTheHitIs() {
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/next"));
        longPress();
        // A plain link offers three actions. Opening it in a new tab makes that tab current and
        // loads the link there.
        assertEquals(3, choose("Open in new tab").size());
        assertEquals("https://example.com/next", shadowOf((WebView) BrowserActivity.currentTab).getLastLoadedUrl());

        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // For an unknown hit the count of shown dialogs is taken before and after the press; equal
        // counts mean no dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        longPress();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuActionsTakeEffect() {
        menu(R.id.action_share_url).performClick();
        // Sharing starts a chooser that wraps the real share intent in EXTRA_INTENT, so the URL is
        // read from the inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/page", share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(View.GONE, menu(R.id.action_forward).getVisibility());

        menu(R.id.action_newtab).performClick();
        assertEquals(2, ComponentRegistry.getTabCount());
        menu(R.id.action_home).performClick();
        // Home loads BrowserActivity.homeUrl into the new current tab. On that page find is
        // hidden, and share sends a link containing the app's package id instead of a page URL.
        assertEquals(BrowserActivity.homeUrl, shadowOf((WebView) BrowserActivity.currentTab).getLastLoadedUrl());
        assertEquals(View.GONE, menu(R.id.action_find).getVisibility());
        menu(R.id.action_share_url).performClick();
        Intent shareApp = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dalteren.flag"));

        menu(R.id.action_settings).performClick();
        // The settings screen is checked by its class name as a string.
        assertEquals("com.dalteren.flag.activity.SettingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoomStopsAtItsBoundsAndModesApplyToTheTab() {
        // A second tab is opened in the background so the test can check that zoom carries over to
        // it.
        activity.createTab("https://b.example/", false);
        // Twelve presses on plus leave zoom at 150, so 150 is the upper bound whatever the step
        // is. The label beside the buttons reads "Zoom: 150".
        for (int i = 0; i < 12; i++) {
            menu(R.id.action_plus_ad_i).performClick();
        }
        assertEquals(150, tab.getSettings().getTextZoom());
        assertEquals("Zoom: 150", ((TextView) menu(R.id.ad_interval_view)).getText().toString());
        // Index 1 is the background tab, placed right after the current one.
        tab = (WebCacheCleaner) ComponentRegistry.getTab(1);
        activity.switchTab(tab, true);
        // After the switch the new tab already has zoom 150.
        assertEquals(150, tab.getSettings().getTextZoom());
        // Twenty-two presses on minus stop at 50, the lower bound.
        for (int i = 0; i < 22; i++) {
            menu(R.id.action_neg_ad_i).performClick();
        }
        assertEquals(50, tab.getSettings().getTextZoom());

        // Desktop mode changes the agent seen on the next load, so a page is loaded after each
        // toggle. Desktop sends an agent containing "X11; Linux", and a second click turns it off.
        menu(R.id.action_desktop).performClick();
        tab.loadUrl("https://example.com/wide");
        assertTrue(tab.getSettings().getUserAgentString().contains("X11; Linux"));
        menu(R.id.action_desktop).performClick();
        tab.loadUrl("https://example.com/narrow");
        assertFalse(tab.getSettings().getUserAgentString().contains("X11; Linux"));

        menu(R.id.action_private).performClick();
        // Private mode is stored as key_private_mode in the "myPref" preferences.
        assertTrue(activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("key_private_mode", false));
    }

    @Test
    public void findInPageTypesStepsAndCloses() {
        // The find bar replaces the address bar while it is open.
        menu(R.id.action_find).performClick();
        View bar = activity.findViewById(R.id.layout_findInPage);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_inputbox).getVisibility());
        ((EditText) activity.findViewById(R.id.inputbox_findInPage)).setText("cat");
        activity.findViewById(R.id.next_findInPage).performClick();
        activity.findViewById(R.id.pre_findInPage).performClick();
        // Cancel hides the bar, clears the search text and brings the address bar back.
        activity.findViewById(R.id.cancel_findInPage).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.inputbox_findInPage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_inputbox).getVisibility());
    }

    @Test
    public void fullscreenVideoAndFileUploadGoThroughTheActivity() {
        // The activity's own chrome client is registered on the tab, so its callbacks can be
        // called directly.
        WebChromeClient chrome = shadowOf(tab).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The flag records whether the custom-view callback was called when fullscreen ended.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // Fullscreen video is attached straight to the window's decor view, and the address bar is
        // hidden.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.main_inputbox).getVisibility());
        // Back leaves fullscreen: the video view is detached and the page's callback is told.
        Screen.back(activity);
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        // The default poster must not be null so the WebView has an image to show before playback.
        assertNotNull(chrome.getDefaultVideoPoster());

        Uri[][] chosen = {null};
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // FileChooserParams is abstract, so a minimal image picker is built here; createIntent
        // supplies the intent the activity starts.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // true tells the WebView that the activity took the callback and will answer it later.
        assertTrue(chrome.onShowFileChooser(tab, callback, params));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The picker's result goes back through the activity, then through the shadow parseResult
        // above, into the callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);
    }

    @Test
    public void backClosesLayersInOrderThenGoesBackInThePage() {
        // Four layers are stacked: the input fragment in mainFrame, the find bar, the tab switcher
        // (main_view hidden), and a page with history to go back to.
        activity.findViewById(R.id.main_inputbox_input).performClick();
        idle();
        menu(R.id.action_find).performClick();
        activity.findViewById(R.id.tabMenu).performClick();
        shadowOf(tab).setCanGoBack(true);

        // Each back closes one layer in a fixed order: the input fragment, the find bar, then the
        // switcher. Only the fourth back reaches the page's goBack.
        Screen.back(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_findInPage).getVisibility());
        Screen.back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_findInPage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_view).getVisibility());
        Screen.back(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(0, shadowOf(tab).getGoBackInvocations());
        Screen.back(activity);
        assertEquals(1, shadowOf(tab).getGoBackInvocations());
    }
}
