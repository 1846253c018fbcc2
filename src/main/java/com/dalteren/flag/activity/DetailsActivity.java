/*
 * Account screen for a logged-in user: it shows the points and money cached in FlagDatabase at
 * once, then posts the email to ServerUrls.LOGIN_URL and, on a good reply, replaces the cached row
 * and the shown values. The withdraw button checks the cached money against 300 and posts a
 * payment request. The passbook button opens DetailNews. Back goes to BrowserActivity, and logout
 * clears both the login flag and the cached user before opening LoginActivity. Without the login
 * flag, onCreate logs out and returns before any view is set up.
 */
package com.dalteren.flag.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalteren.flag.R;
import com.dalteren.flag.util2.FlagDatabase;
import com.dalteren.flag.util2.RequestHelper;
import com.dalteren.flag.util2.ServerUrls;
import com.dalteren.flag.util2.SessionPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity {

    SharedPreferences preferences;
    FlagDatabase session;

    SessionPreferences loginState;
    TextView pointsView, moneyView;
    Button withdrawButton;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        session = new FlagDatabase(this);
        loginState = new SessionPreferences(this);

        if (!loginState.isLoggedIn()) {
            logout();
            return;
        }

        TextView loginIDView = findViewById(R.id.loginIDTextView);
        pointsView = findViewById(R.id.pointsTextView);
        moneyView = findViewById(R.id.moneyTextView);
        withdrawButton = findViewById(R.id.withDrawButton);
        AdView mAdView = findViewById(R.id.adView);

        Button passBookButton = findViewById(R.id.passbookButton);
        Button logOutButton = findViewById(R.id.logOutButton);


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Cached values are shown first so the screen is filled before the network reply; loadUser
        // later overwrites them.
        HashMap<String, String> user = session.getUser();
        String email = user.get("email");
        String points = user.get("points");
        String money = user.get("money");

        loadUser(email);
        moneyView.setText("₹ " + money);
        pointsView.setText(" " + points + " Coins");
        loginIDView.setText(email);

        // Money is read from the database on each click, so a value refreshed by onUserLoaded is
        // used. The email stays the one captured here.
        withdrawButton.setOnClickListener(view -> onWithdrawClicked(session.getUser().get("money"), email, view));
        passBookButton.setOnClickListener(this::openPassbook);
        logOutButton.setOnClickListener(this::onLogoutClicked);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goToBrowser();
        }

        return false;
    }

    private void onLogoutClicked(View view) {
        logout();
    }

    @SuppressLint("SetTextI18n")
    private void loadUser(final String email) {
        // Network errors go to ignoreNetworkError, so on failure the cached values simply stay on
        // screen.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ServerUrls.LOGIN_URL, DetailsActivity.this::onUserLoaded, DetailsActivity::ignoreNetworkError) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);

                return params;
            }

        };

        RequestHelper.addToQueue(this, strReq, "req_update");
    }

    /**
     * Expects JSON with a boolean "error" and, when it is false, a "user" object with string
     * fields email, points, money and request. All four are read before clearUser, so a missing
     * field throws first and leaves the old row. A true "error" changes nothing.
     */
    private void onUserLoaded(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            boolean error = jObj.getBoolean("error");

            if (!error) {
                JSONObject user = jObj.getJSONObject("user");

                String email = user.getString("email");
                String points = user.getString("points");
                String money = user.getString("money");
                String request = user.getString("request");

                session.clearUser();
                session.insertUser(email, points, money, request);

                moneyView.setText("₹ " + money);
                pointsView.setText(" " + points + " Coins");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onWithdrawClicked(String money, String email, View view) {
        assert money != null;
        // Threshold is inclusive: "300" or "450.5" sends the request, while "299.99" only shows
        // the alert.
        if (Double.valueOf(money) >= 300) {
            requestPayment(email);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("Payment threshold is ₹300 INR!").create();
            alertDialog.show();
        }
    }

    private void openPassbook(View view) {
        Intent i = new Intent(this, DetailNews.class);
        startActivity(i);
    }

    private void requestPayment(final String email) {
        // Posts the email with request set to "1"; replies go to showPaymentResult, and network
        // failures show a dialog.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ServerUrls.REQUEST_PAYMENT_URL, DetailsActivity.this::showPaymentResult, DetailsActivity.this::showRequestError) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("request", "1");
                return params;
            }

        };

        RequestHelper.addToQueue(this, strReq, "req_edit_payment");
    }

    private void showRequestError(VolleyError error) {
        new AlertDialog.Builder(this).setMessage("Network Error: Please check your internet connection!").create().show();
    }

    private static void ignoreNetworkError(VolleyError error) {
    }

    /**
     * Finishing here means back from BrowserActivity does not return to this screen.
     */
    private boolean goToBrowser() {
        Intent i = new Intent(this, BrowserActivity.class);
        startActivity(i);
        finish();
        return true;
    }

    /**
     * Success and server error both append the same payout note; on error the server's "error_msg"
     * leads. An unparsable reply shows a generic server-error dialog.
     */
    private void showPaymentResult(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            boolean error = jObj.getBoolean("error");

            AlertDialog alertDialog;
            if (!error) {
                alertDialog = new AlertDialog.Builder(this)
                        .setMessage("Payment request sent.\nYour earnings will be transferred to your UPI/Paytm id in multiple of 300 INR.")
                        .create();

            } else {
                String errorMsg = jObj.getString("error_msg");
                alertDialog = new AlertDialog.Builder(this)
                        .setMessage(errorMsg + "\nYour earnings will be transferred to your UPI/Paytm id in multiple of 300 INR.")
                        .create();

            }

            alertDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setMessage("Server Error: Please try again later!").create().show();
        }

    }

    /**
     * The flag and cached user are cleared before LoginActivity starts, so its isLoggedIn check
     * does not send the user straight back here.
     */
    private void logout() {
        loginState.setLoggedIn(false);
        session.clearUser();
        Intent intent = new Intent(DetailsActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
