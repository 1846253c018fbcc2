package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.home.HomeDatabase;
import com.dalteren.flag.home.HomeItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeShortcutTest {
    @Test
    public void addOpenEditDeleteAndKeepAcrossRestart() {
        BrowserActivity browser = TestSupport.startBrowser();
        Screen.menu(browser, R.id.action_add_to_home);
        AlertDialog add = Screen.dialog();
        assertEquals("", Screen.field(add, R.id.dialog_sign_in_username).getText().toString());
        assertEquals("", Screen.field(add, R.id.dialog_sign_in_password).getText().toString());
        Screen.field(add, R.id.dialog_sign_in_username).setText(" News ");
        Screen.field(add, R.id.dialog_sign_in_password).setText("https://news.example/");
        Screen.ok(add);
        assertEquals(List.of("News"), titles(browser));

        cell(browser, 0).performClick();
        assertEquals("https://news.example/", shadowOf((WebView) BrowserActivity.currentTab).getLastLoadedUrl());

        shortcutMenu(browser, 0, 0);
        AlertDialog edit = Screen.dialog();
        assertEquals("https://news.example/", Screen.field(edit, R.id.dialog_sign_in_password).getText().toString());
        Screen.field(edit, R.id.dialog_sign_in_username).setText("Daily");
        Screen.ok(edit);
        assertEquals(List.of("Daily"), titles(browser));

        browser = TestSupport.startBrowser(); // a restart reads them back from the database
        assertEquals(List.of("Daily"), titles(browser));

        shortcutMenu(browser, 0, 1);
        assertEquals(List.of(), titles(browser));
        assertTrue(new HomeDatabase(browser).getAllItems().isEmpty());
    }

    @Test
    public void pageShortcutsAreEditedAndDeletedByTheirOwnRow() {
        BrowserActivity browser = TestSupport.startBrowser();
        for (String page : new String[]{"https://a.example/", "https://b.example/", "https://c.example/"}) {
            Screen.visit(page);
            Screen.menu(browser, R.id.action_add_to_home);
            assertEquals(page, Screen.field(Screen.dialog(), R.id.dialog_sign_in_password).getText().toString());
            Screen.ok(Screen.dialog());
        }
        shortcutMenu(browser, 1, 1);
        assertEquals(List.of("https://a.example/", "https://c.example/"), titles(browser));

        shortcutMenu(browser, 1, 0);
        Screen.field(Screen.dialog(), R.id.dialog_sign_in_password).setText("https://d.example/");
        Screen.ok(Screen.dialog());
        List<String> urls = new ArrayList<>();
        for (HomeItem item : new HomeDatabase(browser).getAllItems()) {
            urls.add(item.getUrl());
        }
        assertEquals(List.of("https://a.example/", "https://d.example/"), urls);
    }

    private static RecyclerView grid(BrowserActivity browser) {
        return Screen.laidOut((RecyclerView) browser.findViewById(R.id.rvNumbers));
    }

    private static TextView cell(BrowserActivity browser, int position) {
        return (TextView) grid(browser).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(BrowserActivity browser) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid(browser).getAdapter().getItemCount(); i++) {
            titles.add(cell(browser, i).getText().toString());
        }
        return titles;
    }

    /** Long-presses a shortcut and picks Edit (0) or Delete (1) in its menu. */
    private static void shortcutMenu(BrowserActivity browser, int position, int choice) {
        cell(browser, position).performLongClick();
        TestSupport.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.dialog_list);
        list.performItemClick(null, choice, choice);
        TestSupport.idle();
    }
}
