/*
 * Shows the splash layout, then opens BrowserActivity and finishes itself, so back never returns
 * to the splash.
 */
package com.dalteren.flag.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.dalteren.flag.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (BrowserActivity.initializing) {
            // While BrowserActivity.initializing is true, the switch waits 1000 ms; otherwise it
            // happens at once.
            new Handler().postDelayed(this::openBrowser, 1000);
        } else {
            openBrowser();
        }
    }

    private void openBrowser() {
        startActivity(new Intent(this, BrowserActivity.class));
        finish();
    }
}
