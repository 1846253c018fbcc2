/*
 * Runs the login and account screens under Robolectric against the Backend rule. Backend is seeded
 * with tab-separated account rows whose fields the tests read as id, coins, money and a
 * pending-request flag. Helpers fill the login field, start each activity the previous one
 * launched, and wait for Backend to answer before views, toasts, dialogs or stored session state
 * are read.
 */
package com.dalteren.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteren.flag.activity.BrowserActivity;
import com.dalteren.flag.activity.DetailNews;
import com.dalteren.flag.activity.DetailsActivity;
import com.dalteren.flag.activity.LoginActivity;
import com.dalteren.flag.util2.FlagDatabase;
import com.dalteren.flag.util2.ServerUrls;
import com.dalteren.flag.util2.SessionPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 (log in) and 17 (account details). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String REJECTED = "Please enter vaild Phone Number/UPI ID!";
    @Rule
    public Backend backend = new Backend("rich_1@upi\t12\t300\t0", "poor_1@upi\t3\t299.99\t0");
    private final Context app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the started intent names the expected class before building that activity,
        // so a wrong navigation fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types in the login field, sends (by the button, or the keyboard's Done) and returns the toast shown. */
    private static String submit(LoginActivity login, String entry, boolean button) {
        // Cleared first so a toast from an earlier submit is never returned; null then means no
        // toast was shown.
        ShadowToast.reset();
        TextView input = login.findViewById(R.id.regIdEditText);
        // The field gets focus as it would for a typing user; one test presses the button before
        // any focus to cover the other case.
        shadowOf(login).setCurrentFocus(input);
        input.setText(entry);
        if (button) {
            login.findViewById(R.id.registerButton).performClick();
        } else {
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        TestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the login screen and opens the details screen it starts. */
    private DetailsActivity logIn(LoginActivity login, String entry) throws Exception {
        // A null toast means the entry passed the checks, and the login reply is awaited before
        // the started details intent is read.
        assertNull(submit(login, entry, true));
        backend.waitForAnswers();
        DetailsActivity details = start(DetailsActivity.class, shadowOf(login).getNextStartedActivity());
        // The second wait covers the requests the details screen makes as it opens.
        backend.waitForAnswers();
        return details;
    }

    private DetailsActivity logIn(String entry) throws Exception {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), entry);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps withdraw and returns the message of the dialog that follows. */
    private String withdraw(DetailsActivity details) throws Exception {
        // The previous dialog is kept so the assert can prove the tap opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        details.findViewById(R.id.withDrawButton).performClick();
        backend.waitForAnswers();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void indianSimLogsInWithPhoneNumber() throws Exception {
        // Sets the SIM country to India through Robolectric's TelephonyManager shadow; the login
        // button's visibility depends on it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        BrowserActivity browser = TestSupport.startBrowser();
        browser.findViewById(R.id.log_in_activity).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(browser).getNextStartedActivity());

        logIn(login, "9876543210");
        // The phone number is saved under the "email" key of the stored user.
        assertEquals("9876543210", new FlagDatabase(app).getUser().get("email"));
        assertTrue(new SessionPreferences(app).isLoggedIn());
    }

    @Test
    public void loginButtonHiddenOutsideIndia() {
        assertEquals(View.GONE, TestSupport.startBrowser().findViewById(R.id.log_in_activity).getVisibility());
    }

    @Test
    public void onlyPhoneNumbersAndUpiIdsAreSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerButton).performClick(); // before the field ever had focus
        assertEquals(REJECTED, ShadowToast.getTextOfLatestToast());
        // "1234567" is rejected and "12345678" accepted, which puts the length boundary at eight
        // digits; "98765 43210" and "ram_k @upi" show that a space anywhere is refused.
        String[] accepted = {"12345678", "+919876543210", "ram_k@upi", "ram@upi"};
        // Every case runs through both the button and the keyboard's Done action.
        for (boolean button : new boolean[] {true, false}) {
            for (String entry : new String[] {"abc", " ", "1234567", "98765 43210", "ram_k @upi"}) {
                assertEquals(entry, REJECTED, submit(login, entry, button));
            }
            for (String entry : accepted) {
                assertNull(entry, submit(login, entry, button));
            }
        }
        // Accepted entries were sent without waiting; once all answers are in, each must exist as
        // a backend account.
        backend.waitForAnswers();
        for (String entry : accepted) {
            assertNotNull(entry, backend.account(entry));
        }
    }

    @Test
    public void failedRequestGetsNetworkMessage() throws Exception {
        // Appending to the static register URL points the request at a path the test expects to
        // fail, which should bring up the network message.
        ServerUrls.REGISTER_URL += ".missing";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "9876543210", true);
        backend.waitForAnswers();
        assertEquals("Network Error: Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionPreferences(app).isLoggedIn());
    }

    @Test
    public void withdrawUnder300OnlyShowsThreshold() throws Exception {
        DetailsActivity details = logIn("poor_1@upi");
        // 299.99 is below 300, so only the threshold dialog appears and the payment URL is never
        // queued.
        assertEquals("Payment threshold is ₹300 INR!", withdraw(details));
        assertFalse(backend.queued.contains(ServerUrls.REQUEST_PAYMENT_URL));
    }

    @Test
    public void detailsRefreshFromBackendAndWithdrawGetsItsAnswer() throws Exception {
        // Stored by a login made before the account reached 300 INR.
        new FlagDatabase(app).insertUser("rich_1@upi", "0", "0", "0");
        // A stored session with zeroed figures sends the login screen straight to details, so the
        // values checked below can only come from the backend.
        new SessionPreferences(app).setLoggedIn(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DetailsActivity details = start(DetailsActivity.class, shadowOf(login).getNextStartedActivity());
        backend.waitForAnswers();
        assertEquals("rich_1@upi", text(details, R.id.loginIDTextView));
        assertEquals(" 12 Coins", text(details, R.id.pointsTextView));
        assertEquals("₹ 300", text(details, R.id.moneyTextView));

        assertTrue(withdraw(details).startsWith("Payment request sent.\n"));
        // The row's fourth field becomes "1" once the request is accepted, so a second tap gets
        // the pending answer.
        assertEquals("1", backend.account("rich_1@upi")[3]);
        assertTrue(withdraw(details).startsWith("A payment request is already pending\n"));
    }

    @Test
    public void passbookShowsTheUsersPageAndLogOutReturnsToLogin() throws Exception {
        DetailsActivity details = logIn("ram_k@upi");
        details.findViewById(R.id.passbookButton).performClick();
        DetailNews passbook = start(DetailNews.class, shadowOf(details).getNextStartedActivity());
        String url = shadowOf((WebView) passbook.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The user id is URL-encoded into the passbook path, so "ram_k@upi" appears as
        // "ram_k%40upi".
        assertTrue(url, url.startsWith("https://") && url.endsWith("/browser/passbook/?email=" + Uri.encode("ram_k@upi")));

        details.findViewById(R.id.logOutButton).performClick();
        // Logging out clears the stored user and the session flag, then starts the login screen.
        assertTrue(new FlagDatabase(app).getUser().isEmpty());
        assertFalse(new SessionPreferences(app).isLoggedIn());
        start(LoginActivity.class, shadowOf(details).getNextStartedActivity());
    }
}
