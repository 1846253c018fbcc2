package com.dalteren.flag.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Class to handle session and account preferences of the users
 */
public class SessionPreferences {
    // Shared Preferences
    private SharedPreferences preferences;

    // Preferences editor
    private SharedPreferences.Editor editor;

    // Log tag
    private static String TAG = "SessionPreferences";

    /**
     * Constructor class for session manager
     *
     * @param c application context
     */
    @SuppressLint("CommitPrefEdits")
    public SessionPreferences(Context c) {
        preferences = c.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * set the status of user login session
     *
     * @param isLoggedIn true if user is loggedIn
     */
    public void setLoggedIn(boolean isLoggedIn) {
        // Save login status in shared preferences file
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    /**
     * check user if is user is logged in
     *
     * @return true if user is logged in
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean("isLoggedIn", false);
    }
}
