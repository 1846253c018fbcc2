/*
 * Displays the settings screen loaded from `R.xml.preference_setting` and reacts to taps and to
 * changes of the stored search engine. The change listener is registered in `onResume` and
 * unregistered in `onPause`, so summaries follow changes only while the screen is in front. Taps
 * are routed by each preference's title resource: rate opens the store page, clear data asks for
 * confirmation first, and version shows a toast. The search engine summary is the entry-array name
 * at the stored index.
 */
package com.dalteren.flag.b;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.dalteren.flag.R;
import com.dalteren.flag.util.BrowsingDataCleaner;
import com.dalteren.flag.util2.ToastHelper;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private String[] engineNames;
    private ListPreference searchEnginePref;



    /**
     * Positive-button handler of the clear-data dialog; it runs only after the user confirms.
     */
    private void onClearDataConfirmed(DialogInterface dialog, int which) {
        BrowsingDataCleaner.clearBrowsingData();
        ToastHelper.showToast(getActivity(), "Data Cleared", 1000);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_setting);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Matches on the preference's title resource id; preferences with any other title do
        // nothing here.
        switch (preference.getTitleRes()) {
            case R.string.setting_title_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                break;
            case R.string.clear_data:
                // Create and show a confirmation dialog
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.toast_clear)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, this::onClearDataConfirmed)
                        .create().show();
                break;
            case R.string.setting_title_version:
                Toast.makeText(getActivity(), R.string.toast_emoji, Toast.LENGTH_LONG).show();
                break;
        }

        // Every tap, handled above or not, still reaches the superclass.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();

        final SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        // Paired with the unregister call in `onPause`.
        sp.registerOnSharedPreferenceChangeListener(this);

        // Set summary to be the user-selected value
        engineNames = getResources().getStringArray(R.array.entries_search_engine);
        // Cached in fields because `onSharedPreferenceChanged` reads both; they are set in the
        // same `onResume` that registers the listener.
        searchEnginePref = (ListPreference) findPreference(getString(R.string.sp_search_engine));
        // The list preference stores its value as a string, so it is parsed to an int. A missing
        // value defaults to "0", the first engine, and indexes outside 0–4 leave the summary
        // untouched.
        int index = Integer.valueOf(sp.getString(getString(R.string.sp_search_engine), "0"));
        if (index >= 0 && index <= 4) {
            String engine = engineNames[index];
            searchEnginePref.setSummary(engine);
        }

        // Version info
        Preference version = findPreference(getString(R.string.setting_title_version));
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Shows the package's `versionName`; if the lookup throws, the summary keeps its
            // previous value.
            version.setSummary(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // If search engine was just changed, change the summary
        if (key.equals(getString(R.string.sp_search_engine))) {
            // Parses and range-checks the index the same way `onResume` does.
            int index = Integer.valueOf(sp.getString(key, "0"));
            if (index >= 0 && index <= 4) {
                searchEnginePref.setSummary(engineNames[index]);
            }
        }
    }
}
