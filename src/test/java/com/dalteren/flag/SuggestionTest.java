package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;

import java.util.Arrays;
import java.util.StringJoiner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    @Rule
    public Backend backend = new Backend();
    private BrowserActivity browser;
    private TextView input;
    private RecyclerView list;

    @Before
    public void openAddressOverlay() throws Exception {
        browser = TestSupport.startBrowser();
        browser.findViewById(R.id.main_inputbox_input).performClick();
        TestSupport.idle();
        View overlay = browser.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getView();
        input = overlay.findViewById(R.id.main_inputbox_input);
        list = overlay.findViewById(R.id.recycler_view);
    }

    /** Waits for the suggestions for the prefix and returns them as shown, joined by "|". */
    private String shown(String prefix) throws Exception {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0
                && Arrays.stream(titles().split("\\|")).allMatch(t -> t.startsWith(prefix)));
        return titles();
    }

    private String titles() {
        Screen.laidOut(list);
        StringJoiner all = new StringJoiner("|");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            all.add(((TextView) item(i).findViewById(R.id.title)).getText());
        }
        return all.toString();
    }

    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void suggestionArrowFillsFieldAndTapSearchesIt() throws Exception {
        input.setText("cric");
        assertEquals("cricket score|cricket live score|cricket schedule", shown("cric"));

        item(1).findViewById(R.id.next).performClick();
        assertEquals("cricket live score ", input.getText().toString());
        assertEquals("cricket live score", shown("cricket live score"));

        item(0).findViewById(R.id.title).performClick();
        TestSupport.idle();
        assertEquals("https://www.google.com/search?q=" + Uri.encode("cricket live score"),
                shadowOf((WebView) BrowserActivity.currentTab).getLastLoadedUrl());
        assertNull(browser.getSupportFragmentManager().findFragmentById(R.id.mainFrame));
    }

    @Test
    public void eachAnswerReplacesTheList() throws Exception {
        input.setText("weather");
        assertEquals("weather today|weather tomorrow|weather this week|weather delhi|weather mumbai",
                shown("weather"));
        input.setText("weather to");
        assertEquals("weather today|weather tomorrow", shown("weather to"));
    }
}
