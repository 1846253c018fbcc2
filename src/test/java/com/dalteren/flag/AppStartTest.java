/*
 * Checks the cold-start path. The splash screen, after one second of main-looper time, starts
 * BrowserActivity. Built from that intent, the browser holds exactly one tab and shows the home
 * number list in place of page content.
 */
package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.activity.SplashActivity;
import com.dalteren.flag.registry.ComponentRegistry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashLeadsToBrowserWithOneHomeTab() {
        // The tab list is static state in ComponentRegistry and may still hold tabs from earlier
        // tests, so it is emptied first to make the count of 1 below meaningful.
        ComponentRegistry.clearTabs();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash hands off after a delay, so the main looper is idled for one second to run
        // that posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());

        // The browser is built from the very intent the splash sent, so whatever that intent
        // carries reaches its onCreate.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        assertEquals(1, ComponentRegistry.getTabCount());
        // The tab counter in the toolbar shows the number of open tabs as text.
        assertEquals("1", ((TextView) browser.findViewById(R.id.tabMenu)).getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.rvNumbers).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.main_content).getVisibility());
    }
}
