/*
 * Checks three ways of leaving the app: the exit menu item, a quick second back on the home tab,
 * and removal from recents through OnClearFromRecentService. Each closes every tab.
 * assertExitStarted checks that ExitActivity was started and is finishing after its own create.
 * The history database then shows whether browsing data survived: kept by default, cleared when
 * SP_CLEAR_DATA_EXIT is set.
 */
package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.activity.ExitActivity;
import com.dalteren.flag.activity.OnClearFromRecentService;
import com.dalteren.flag.c.HistoryDatabase;
import com.dalteren.flag.registry.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void menuExitClosesTabsAndAppButKeepsHistoryByDefault() {
        BrowserActivity browser = TestSupport.startBrowser();
        Screen.visit("https://a.example/");
        Screen.menu(browser, R.id.action_exit);
        assertEquals(0, ComponentRegistry.getTabCount());
        assertExitStarted(browser);
        // The visit stays in history because clearing data on exit is off by default.
        assertEquals(1, new HistoryDatabase(browser).getAllItems().size());
    }

    @Test
    public void secondBackWithinASecondOnTheHomeTabExits() throws InterruptedException {
        BrowserActivity browser = TestSupport.startBrowser();
        WebView tab = (WebView) BrowserActivity.currentTab;
        // The home page is marked fully loaded before back is pressed.
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 100);
        backShowsToast(browser);
        // The 1.5-second pause is longer than the window, so this back shows the toast again
        // instead of exiting.
        Thread.sleep(1500);
        backShowsToast(browser);
        // This back comes right after a toast, so it exits.
        Screen.back(browser);
        assertEquals(0, ComponentRegistry.getTabCount());
        assertExitStarted(browser);
    }

    @Test
    public void removalFromRecentsCleansUpAndClearsDataWhenSet() {
        BrowserActivity browser = TestSupport.startBrowser();
        // commit writes the setting at once, before the service reads it.
        PreferenceManager.getDefaultSharedPreferences(browser).edit().putBoolean("SP_CLEAR_DATA_EXIT", true).commit();
        Screen.visit("https://a.example/");
        // onTaskRemoved is called directly, with a null intent.
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(null);
        assertEquals(0, ComponentRegistry.getTabCount());
        assertTrue(new HistoryDatabase(browser).getAllItems().isEmpty());
    }

    /**
     * A back that does not exit shows "Press again to exit" as a popup, keeps the single tab and
     * starts no activity.
     */
    private static void backShowsToast(BrowserActivity browser) {
        Screen.back(browser);
        PopupWindow toast = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(toast.isShowing());
        assertEquals("Press again to exit", ((TextView) toast.getContentView().findViewById(R.id.toast_text)).getText());
        assertEquals(1, ComponentRegistry.getTabCount());
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    private static void assertExitStarted(BrowserActivity browser) {
        Intent exit = shadowOf(browser).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }
}
