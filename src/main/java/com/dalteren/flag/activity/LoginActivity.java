/*
 * Login screen: takes an email-like or phone-like ID, checks its form, and posts it to
 * ServerUrls.REGISTER_URL. Any reply that parses with a boolean "error" leads to a second post to
 * ServerUrls.LOGIN_URL. A successful login reply clears the cached user, sets the login flag,
 * stores the returned user and opens DetailsActivity. A non-cancelable progress dialog covers both
 * requests and is hidden on every reply or network error. If the flag is already set when created,
 * it opens DetailsActivity and finishes. Back goes to BrowserActivity.
 */
package com.dalteren.flag.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalteren.flag.R;
import com.dalteren.flag.util2.FlagDatabase;
import com.dalteren.flag.util2.RequestHelper;
import com.dalteren.flag.util2.ServerUrls;
import com.dalteren.flag.util2.SessionPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private EditText emailInput;
    private ProgressDialog progressDialog;
    private FlagDatabase session;
    private SessionPreferences loginState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        session = new FlagDatabase(this);
        loginState = new SessionPreferences(this);

        if (loginState.isLoggedIn()) {
            Intent i = new Intent(this, DetailsActivity.class);
            startActivity(i);
            finish();
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable so the user cannot dismiss it mid-request; each response and error
        // handler calls hideProgress.
        progressDialog.setCancelable(false);

        emailInput = findViewById(R.id.regIdEditText);
        Button registerButton = findViewById(R.id.registerButton);

        emailInput.setOnEditorActionListener((v, id, event) -> onEditorAction(v, id, event));

        registerButton.setOnClickListener(this::onLoginClicked);
    }

    private boolean onEditorAction(TextView v, int id, KeyEvent event) {
        String email = emailInput.getText().toString().trim();
        // Accepts text containing "@" and no space, or more than seven characters made only of
        // digits and "+". After trimming, "name@bank" and "98765432" pass, while "1234567" (seven
        // digits) and "+91 98765" fail. onLoginClicked repeats this check, so the two must change
        // together.
        if (email.isEmpty() || !(((email.contains("@") && !email.contains(" ")) || (email.length() > 7 && email.matches("^[0-9+]*$"))))) {
            showToast("Please enter vaild Phone Number/UPI ID!");
        } else {
            register(email);
        }
        View view = this.getCurrentFocus();
        hideKeyboard(view);
        // Returning true consumes every editor action, whatever its id.
        return true;
    }

    private boolean goToBrowser() {
        Intent i = new Intent(this, BrowserActivity.class);
        startActivity(i);
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goToBrowser();
        }

        return false;
    }


    private void showProgress() {
        // The isShowing guards make repeated show or hide calls harmless when steps follow each
        // other.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert inputMethodManager != null;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void onLoginClicked(View view) {
        String email = emailInput.getText().toString().trim();

        if (email.isEmpty() || !(((email.contains("@") && !email.contains(" ")) || (email.length() > 7 && email.matches("^[0-9+]*$"))))) {
            showToast("Please enter vaild Phone Number/UPI ID!");
        } else {
            register(email);
        }

        hideKeyboard(emailInput);
    }

    private void register(final String email) {
        progressDialog.setMessage("Registering...");
        showProgress();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ServerUrls.REGISTER_URL, response -> LoginActivity.this.onRegisterResponse(email, response), this::onRegisterNetworkError) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);

                return params;
            }

        };

        RequestHelper.addToQueue(this, strReq, "req_register");

    }

    private void onLoginNetworkError(VolleyError error) {
        hideProgress();
        showToast("Network Error: Please check your internet connection!");
    }

    private void onRegisterNetworkError(VolleyError error) {
        hideProgress();
        showToast("Network Error: Please check your internet connection!");
    }

    private void onRegisterResponse(final String email, String response) {
        hideProgress();
        try {
            JSONObject jObj = new JSONObject(response);
            // Only parsing matters here: a missing or non-boolean "error" throws and shows the
            // server-error toast, while either boolean value goes on to login.
            jObj.getBoolean("error");
            login(email);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("Server Error: Please try again later!");
        }

    }

    private void login(final String email) {
        progressDialog.setMessage("Logging in...");
        showProgress();

        // Same single "email" parameter as register, but sent to the login endpoint with its own
        // queue tag.
        StringRequest strReq = new StringRequest(Request.Method.POST, ServerUrls.LOGIN_URL, this::onLoginResponse, this::onLoginNetworkError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }
        };

        RequestHelper.addToQueue(this, strReq, "req_login");
    }

    private void onLoginResponse(String response) {
        hideProgress();
        try {
            JSONObject jObj = new JSONObject(response);
            boolean error = jObj.getBoolean("error");

            // A false "error" needs a "user" object with string fields email, points, money and
            // request. Otherwise the server's "error_msg" is shown and the cached user is left as
            // it was.
            if (!error) {

                session.clearUser();
                loginState.setLoggedIn(true);

                JSONObject user = jObj.getJSONObject("user");
                String email = user.getString("email");
                String points = user.getString("points");
                String money = user.getString("money");
                String request = user.getString("request");


                session.insertUser(email, points, money, request);

                Intent intent = new Intent(LoginActivity.this, DetailsActivity.class);
                startActivity(intent);
                finish();
            } else {
                String errorMsg = jObj.getString("error_msg");
                showToast(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("Server Error: Please try again later!");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
