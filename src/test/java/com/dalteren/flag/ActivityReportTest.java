/*
 * Tests the browser's delayed activity report against a Backend row for one user with 5 coins.
 * Time moves only by idling the main looper, so each case can stop one millisecond short of 10 s
 * and then cross it. recorded() returns the coins followed by the reported activity names.
 */
package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.util2.FlagDatabase;
import com.dalteren.flag.util2.SessionPreferences;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: app start, new tab and new search are reported to the backend 10 s later. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReportTest {
    private static final String USER = "ram_k@upi";
    @Rule
    public Backend backend = new Backend(USER + "\t5\t0\t0");
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void storeUser() {
        // Stored before every test so the browser has a user to report for; the login flag is set
        // in each test.
        new FlagDatabase(app).insertUser(USER, "5", "0", "0");
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The coins and the reported activities the backend holds for the user, once all reports are answered. */
    private String recorded() throws Exception {
        backend.waitForAnswers();
        String[] account = backend.account(USER);
        // Field 1 is the coin count. The regex drops each "...," prefix from the pipe-separated
        // entries of field 4, so "a,APP_START" becomes "APP_START".
        return account[1] + " " + account[4].replaceAll("[^|]*,", "");
    }

    @Test
    public void appStartIsReportedOnce10sLater() throws Exception {
        new SessionPreferences(app).setLoggedIn(true);
        long launched = SystemClock.uptimeMillis();
        TestSupport.startBrowser();
        // Showing the browser plays its animations, so the clock has moved on since onCreate.
        long shown = SystemClock.uptimeMillis();
        // Stops at launched + 9999 ms, when the report must not yet be queued.
        advance(launched + 9999 - shown);
        assertTrue(backend.queued.isEmpty());
        // Idles to shown + 10000, which is at least launched + 10000, so the deadline is crossed
        // and the report adds one coin, taking 5 to 6.
        advance(shown + 10000 - SystemClock.uptimeMillis());
        assertEquals("6 APP_START", recorded());
        advance(30000);
        assertEquals(1, backend.queued.size());
    }

    @Test
    public void loggedOutUserIsNotReported() throws Exception {
        new SessionPreferences(app).setLoggedIn(false);
        TestSupport.startBrowser();
        advance(30000);
        assertTrue(backend.queued.isEmpty());
    }

    @Test
    public void onlyTheLastActivityInTheWindowIsReported() throws Exception {
        new SessionPreferences(app).setLoggedIn(true);
        BrowserActivity browser = TestSupport.startBrowser();
        advance(3000);
        browser.findViewById(R.id.add_tab).performClick();
        advance(3000);
        browser.findViewById(R.id.main_inputbox_input).performClick();
        // Each tap restarts the 10 s wait and replaces the pending activity, so only the search
        // from the 6 s mark is sent, at 16 s.
        advance(9999);
        assertTrue(backend.queued.isEmpty());
        advance(1);
        assertEquals("6 NEW_SEARCH", recorded());
        assertEquals(1, backend.queued.size());
    }
}
