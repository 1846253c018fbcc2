package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.activity.SettingActivity;
import com.dalteren.flag.b.SettingsFragment;
import com.dalteren.flag.c.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BrowserActivity browser;
    private SettingActivity settings;
    private SettingsFragment fragment;

    @Test
    public void menuOpensSettingsThatShowEngineVersionAndClearData() {
        open();
        assertNotNull(settings.getSupportActionBar());
        ListPreference engine = (ListPreference) fragment.findPreference(settings.getString(R.string.sp_search_engine));
        assertEquals("Google", engine.getSummary());
        engine.setValue("3");
        assertEquals("DuckDuckGo", engine.getSummary());
        assertEquals("1.0", fragment.findPreference(settings.getString(R.string.setting_title_version)).getSummary());

        click(R.string.setting_title_rate);
        assertEquals("market://details?id=com.dalteren.flag", shadowOf(settings).getNextStartedActivity().getDataString());

        Screen.visit("https://a.example/");
        click(R.string.clear_data);
        assertEquals(1, new HistoryDatabase(settings).getAllItems().size());
        Screen.ok(Screen.dialog());
        assertTrue(new HistoryDatabase(settings).getAllItems().isEmpty());
    }

    @Test
    public void unknownEngineLeavesTheSummaryAlone() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.sp_search_engine), "7").commit();
        open();
        ListPreference engine = (ListPreference) fragment.findPreference(settings.getString(R.string.sp_search_engine));
        assertNull(engine.getSummary());
        engine.setValue("2");
        engine.setValue("7");
        assertEquals("Yahoo", engine.getSummary());
    }

    private void open() {
        browser = TestSupport.startBrowser();
        Screen.menu(browser, R.id.action_settings);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(int title) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            if (preference.getTitleRes() == title) {
                fragment.onPreferenceTreeClick(screen, preference);
            }
        }
        TestSupport.idle();
    }
}
