/*
 * Checks the history screen opened from the menu. It lists visited pages newest first, leaves out
 * the home URL, deletes a row from both the list and the database, opens a tapped row in the
 * current tab, and closes on back. A second test checks that nothing is recorded while private
 * mode is on. Rows are read through a laid-out RecyclerView, and stored links straight from
 * HistoryDatabase.
 */
package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.c.HistoryDatabase;
import com.dalteren.flag.c.HistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String A = "https://a.example/", B = "https://b.example/", C = "https://c.example/";

    @Test
    public void visitedPagesAreListedNewestFirstOpenedAndDeleted() {
        BrowserActivity browser = TestSupport.startBrowser();
        Screen.visit(A);
        Screen.visit(B);
        // The home URL is visited too, but the expected list leaves it out.
        Screen.visit(BrowserActivity.homeUrl);
        WebView tab = Screen.visit(C);
        Screen.menu(browser, R.id.action_history);
        assertEquals(List.of(C, B, A), links(browser));

        // Row 1 is B; deleting it removes it from the list and from the database.
        row(browser, 1).findViewById(R.id.delete_history_item).performClick();
        assertEquals(List.of(C, A), links(browser));
        assertEquals(List.of(C, A), stored(browser));

        // After the delete, row 1 is A. Tapping it loads A in the current tab and closes the
        // history screen.
        row(browser, 1).findViewById(R.id.history_item).performClick();
        TestSupport.idle();
        assertEquals(A, shadowOf(tab).getLastLoadedUrl());
        assertNull(browser.getSupportFragmentManager().findFragmentById(R.id.mainFrame));

        Screen.menu(browser, R.id.action_history);
        // Back also closes the history screen.
        Screen.back(browser);
        assertNull(browser.getSupportFragmentManager().findFragmentById(R.id.mainFrame));
    }

    @Test
    public void privateModeRecordsNothing() {
        BrowserActivity browser = TestSupport.startBrowser();
        // A is visited with private mode on and B after it is turned off, so only B is stored.
        Screen.menu(browser, R.id.action_private);
        Screen.visit(A);
        Screen.menu(browser, R.id.action_private);
        Screen.visit(B);
        assertEquals(List.of(B), stored(browser));
    }

    /** The links the history list shows. */
    private static List<String> links(BrowserActivity browser) {
        RecyclerView list = list(browser);
        List<String> links = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            links.add(((TextView) row(browser, i).findViewById(R.id.info_text)).getText().toString());
        }
        return links;
    }

    private static RecyclerView list(BrowserActivity browser) {
        // The list is laid out first so view holders exist for its rows.
        return Screen.laidOut((RecyclerView) browser.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getView());
    }

    private static View row(BrowserActivity browser, int position) {
        // findViewHolderForAdapterPosition gives null for rows that were not laid out.
        return list(browser).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> stored(BrowserActivity browser) {
        List<String> links = new ArrayList<>();
        for (HistoryItem item : new HistoryDatabase(browser).getAllItems()) {
            links.add(item.getLink());
        }
        return links;
    }
}
