/*
 * Checks how typed text becomes a URL or a search, how tabs open, switch and close while
 * ComponentRegistry, the switcher row and the tab counter stay in step, and how VIEW and
 * WEB_SEARCH intents open tabs. Each test starts a fresh browser through TestSupport. Results are
 * read from the shadow WebView's last loaded URL, the switcher's children, the counter text and
 * each tab view's background color.
 */
package com.dalteren.flag;

import static com.dalteren.flag.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.registry.ComponentRegistry;
import com.dalteren.flag.tab.TabListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 2, 4 and 13: typed input, tabs, and links from other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabsTest {
    private BrowserActivity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startBrowser();
    }

    /**
     * Tabs here are WebViews, so the last loaded URL comes from the WebView shadow.
     */
    private static String lastUrl(TabListener tab) {
        return shadowOf((WebView) tab).getLastLoadedUrl();
    }

    /**
     * Clicking the address bar opens an input fragment in mainFrame once the looper is idled. The
     * text goes into that fragment's field, then GO is sent and the looper idled again so the load
     * and fragment removal run.
     */
    private void type(String input) {
        activity.findViewById(R.id.main_inputbox_input).performClick();
        idle();
        // The lookup is scoped to mainFrame because the main layout also has a view with this id.
        AutoCompleteTextView field = activity.findViewById(R.id.mainFrame).findViewById(R.id.main_inputbox_input);
        field.setText(input);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private LinearLayout switcher() {
        return activity.findViewById(R.id.switcher_container);
    }

    private String tabCount() {
        return ((TextView) activity.findViewById(R.id.tabMenu)).getText().toString();
    }

    /**
     * The selected tab's view is #0099BC and the others are #BDBDBD.
     */
    private static int color(View tabView) {
        return ((ColorDrawable) tabView.findViewById(R.id.tab_view).getBackground()).getColor();
    }

    @Test
    public void typedUrlOpensAndSearchUsesChosenEngine() {
        type("example.com/page");
        assertEquals("http://example.com/page", lastUrl(BrowserActivity.currentTab));
        // After the load no fragment remains and page content is visible.
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());

        // Search engine value "3" selects DuckDuckGo. The query is percent-encoded, so "cats &
        // dogs" becomes cats%20%26%20dogs.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.sp_search_engine), "3").apply();
        type("cats & dogs");
        assertEquals("https://duckduckgo.com/?q=" + Uri.encode("cats & dogs"), lastUrl(BrowserActivity.currentTab));
    }

    @Test
    public void inputWithSchemeLoadsAsTypedAndWordsWithoutHostAreSearched() {
        // Input that already has a scheme loads unchanged.
        type("https://example.org/a?b=c");
        assertEquals("https://example.org/a?b=c", lastUrl(BrowserActivity.currentTab));
        // A single word is searched with the default Google engine, and so is text that contains a
        // host but also spaces.
        type("weather");
        assertEquals("https://www.google.com/search?q=weather", lastUrl(BrowserActivity.currentTab));
        type("example.com is down");
        assertEquals("https://www.google.com/search?q=" + Uri.encode("example.com is down"), lastUrl(BrowserActivity.currentTab));
    }

    @Test
    public void newTabsSwitchAndCloseKeepRegistrySwitcherAndCountInStep() {
        TabListener first = BrowserActivity.currentTab;
        // Opening the switcher hides main_view; adding a tab makes the new tab current and shows
        // main_view again.
        activity.findViewById(R.id.tabMenu).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_view).getVisibility());
        activity.findViewById(R.id.add_tab).performClick();
        idle();
        TabListener second = BrowserActivity.currentTab;
        assertNotSame(first, second);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        assertEquals(2, ComponentRegistry.getTabCount());
        assertEquals(2, switcher().getChildCount());
        assertEquals("2", tabCount());
        assertEquals(Color.parseColor("#0099BC"), color(second.getTabView()));
        assertEquals(Color.parseColor("#BDBDBD"), color(first.getTabView()));

        // Tapping a tab's view switches to it and moves the highlight.
        first.getTabView().performClick();
        assertSame(first, BrowserActivity.currentTab);
        assertEquals(Color.parseColor("#0099BC"), color(first.getTabView()));
        assertEquals(Color.parseColor("#BDBDBD"), color(second.getTabView()));

        // Closing a tab that is not current leaves the current tab as it is.
        second.getTabView().findViewById(R.id.close_tab).performClick();
        assertEquals(1, ComponentRegistry.getTabCount());
        assertEquals(1, switcher().getChildCount());
        assertEquals("1", tabCount());
        assertSame(first, BrowserActivity.currentTab);
    }

    @Test
    public void closingCurrentTabSelectsItsNeighbourAndClosingLastOpensHome() {
        TabListener a = BrowserActivity.currentTab;
        // Each tab opened in front goes right after the current one, so the order is a, b, c.
        activity.createTab("https://b.example/", true);
        TabListener b = BrowserActivity.currentTab;
        activity.createTab("https://c.example/", true);
        TabListener c = BrowserActivity.currentTab;

        activity.switchTab(b, true);
        // Closing current b selects a, the tab before it. Closing a then leaves c as the only tab,
        // at switcher position 0.
        activity.closeTab(b);
        assertSame(a, BrowserActivity.currentTab);
        activity.closeTab(a);
        assertSame(c, BrowserActivity.currentTab);
        assertEquals(c.getTabView(), switcher().getChildAt(0));

        // Closing the last tab opens a fresh home tab, so the count stays at 1.
        activity.closeTab(c);
        assertEquals(1, ComponentRegistry.getTabCount());
        assertNotSame(c, BrowserActivity.currentTab);
        assertEquals(BrowserActivity.homeUrl, lastUrl(BrowserActivity.currentTab));
        assertEquals("1", tabCount());
    }

    @Test
    public void backgroundTabGoesRightAfterCurrentAndSwipeClosesATab() {
        TabListener home = BrowserActivity.currentTab;
        activity.createTab("https://b.example/", true);
        activity.switchTab(home, true);
        // The background tab goes right after home, between home and b, at registry index 1 and
        // switcher child 1, while home stays current.
        activity.createTab("https://c.example/", false);
        assertSame(home, BrowserActivity.currentTab);
        TabListener background = ComponentRegistry.getTab(1);
        assertEquals("https://c.example/", lastUrl(background));
        assertEquals(background.getTabView(), switcher().getChildAt(1));
        assertEquals("3", tabCount());

        activity.findViewById(R.id.tabMenu).performClick();
        // Idling lays out the switcher so the row's window position can be read.
        idle();
        int[] row = new int[2];
        background.getTabView().getLocationInWindow(row);
        long now = SystemClock.uptimeMillis();
        // A horizontal swipe from x 10 to 400 at the row's height removes that tab.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row[1] + 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, row[1] + 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400, row[1] + 10, 0));
        assertEquals(2, ComponentRegistry.getTabCount());
        assertEquals(-1, ComponentRegistry.indexOfTab(background));
        assertEquals("2", tabCount());
    }

    @Test
    public void doubleBackClosesATabWhenSeveralAreOpen() {
        activity.createTab("https://b.example/", true);
        TabListener b = BrowserActivity.currentTab;
        // Progress 100 and no history put the tab where back acts on the tab itself. The first
        // back leaves the count at 2; the second closes b.
        shadowOf((WebView) b).getWebChromeClient().onProgressChanged((WebView) b, 100);
        shadowOf((WebView) b).setCanGoBack(false);
        Screen.back(activity);
        assertEquals(2, ComponentRegistry.getTabCount());
        Screen.back(activity);
        assertEquals(1, ComponentRegistry.getTabCount());
        assertEquals(-1, ComponentRegistry.indexOfTab(b));
    }

    @Test
    public void viewAndWebSearchIntentsOpenTabs() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/from-app")));
        TestSupport.startBrowser();
        // The tab list is emptied after TestSupport.startBrowser, so the activity built from the
        // link holds only the link's tab.
        ComponentRegistry.clearTabs();
        BrowserActivity fromLink = controller.setup().get();
        assertEquals(1, ComponentRegistry.getTabCount());
        assertEquals("https://example.com/from-app", lastUrl(BrowserActivity.currentTab));

        // newIntent delivers a web search to the running activity. It opens a second tab, encodes
        // the space as %20, and updates that activity's counter.
        controller.newIntent(new Intent("android.intent.action.WEB_SEARCH").putExtra(SearchManager.QUERY, "flag browser"));
        assertEquals(2, ComponentRegistry.getTabCount());
        assertEquals("https://www.google.com/search?q=flag%20browser", lastUrl(BrowserActivity.currentTab));
        assertEquals("2", ((TextView) fromLink.findViewById(R.id.tabMenu)).getText().toString());
    }
}
