/*
 * Runs the browser's main screen, which holds the tab strip, the page area, the home shortcut
 * grid, the address bar with its progress bar, and the popup menu. Tabs are WebCacheCleaner views
 * kept in ComponentRegistry and mirrored as child views of tabContainer. createTab, switchTab and
 * closeTab keep the registry order, the container order and the static currentTab in step. Many
 * methods cast currentTab to WebCacheCleaner without checking, so onCreate makes sure a tab
 * exists. showUrl and updateProgress switch between the page frame and the shortcut grid with its
 * banner ad, depending on whether the url equals homeUrl. When the user is logged in, actions are
 * reported to a server after a 10-second debounce.
 */
package com.dalteren.flag.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dalteren.flag.R;
import com.dalteren.flag.registry.ComponentRegistry;
import com.dalteren.flag.b.HistoryFragment;
import com.dalteren.flag.b.SearchFragment;
import com.dalteren.flag.home.HomeAdapter;
import com.dalteren.flag.home.HomeDatabase;
import com.dalteren.flag.home.HomeItem;
import com.dalteren.flag.util.BrowsingDataCleaner;
import com.dalteren.flag.util.WebUtils;
import com.dalteren.flag.tab.TabListener;
import com.dalteren.flag.util2.ClipboardHelper;
import com.dalteren.flag.util2.FlagDatabase;
import com.dalteren.flag.util2.RequestHelper;
import com.dalteren.flag.util2.ServerUrls;
import com.dalteren.flag.util2.SessionPreferences;
import com.dalteren.flag.util2.ToastHelper;
import com.dalteren.flag.i.DialogListAdapter;
import com.dalteren.flag.web.WebCacheCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class BrowserActivity extends AppCompatActivity {
    /**
     * Static references to this activity, set in onCreate. Other classes can read them, but only
     * after onCreate has run.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    /**
     * Any tab whose url equals this value is shown as the home screen: the shortcut grid and
     * banner are visible, the page frame is hidden, the address bar is empty and progress is
     * forced to 100.
     */
    public static String homeUrl = "file:///android_asset/home.html";
    /**
     * Stays true until onCreate has bound views and preferences.
     */
    public static boolean initializing = true;
    /**
     * The tab whose view is currently inside contentFrame. It is null until the first switchTab,
     * and it is static, so it outlives this activity instance.
     */
    public static TabListener currentTab = null;
    /**
     * mainHandler only runs the short tab-count animations. delayHandler only holds activity
     * reports, so scheduleReport can clear all of its messages without cancelling an animation.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Double-press guards for back. The first press sets the flag, a Timer clears it after 1000
     * ms, and a second press inside that window exits or closes the tab.
     */
    private static boolean exitPending = false;
    private static boolean closeTabPending = false;
    RelativeLayout inputBox;
    private LinearLayout mainView;
    private ScrollView tabScroller;
    /**
     * Non-null only while a page's fullscreen video view is attached to the decor view. The two
     * saved values below let exitCustomView restore the system UI flags and orientation.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int originalUiVisibility;
    private int originalOrientation;
    private FrameLayout contentFrame;
    private LinearLayout tabContainer;
    private Bitmap defaultIcon;
    private LinearLayout findInPageLayout;
    private EditText findInput;
    /**
     * The find bar views are looked up lazily on first use. findInPageLayout and findInput stay
     * null until this flag is true, so handleBack checks it before reading them.
     */
    private boolean findInPageInitialized = false;
    public TextView urlTextView;
    private ImageView inputCancelButton;
    private TextView tabCountView;
    private ProgressBar progressBar;
    /**
     * Pending callback from a page's file chooser, answered in onActivityResult for request code
     * 100. uploadCallback is answered on the pre-Lollipop branch instead.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadCallback;
    Button addTabButton;
    ImageView moreButton;
    AdView bannerAd;
    AdRequest adRequest;
    ImageView loginButton;
    RecyclerView shortcutList;
    HomeAdapter shortcutAdapter;
    /**
     * The shortcut IDs passed to openShortcut and showShortcutMenu are positions in getAllItems(),
     * not stored row ids. Only deleteItem uses the row id, taken from HomeItem.
     */
    private HomeDatabase shortcutManager;
    FlagDatabase accountStore;
    /**
     * defaultPrefs is read only for SP_CLEAR_DATA_EXIT. appPrefs ("myPref") holds key_text_size,
     * key_private_mode and key_desktop_mode.
     */
    SharedPreferences defaultPrefs;
    SharedPreferences appPrefs;
    SessionPreferences sessionManager;

    /**
     * Looks up the shortcut by its position in the list. "Edit" opens the add-to-home layout
     * prefilled and saves through updateShortcut. "Delete" removes the row by its stored id and
     * rebuilds the grid. The labels matched here must equal the literals added in
     * showShortcutMenu, or a tap does nothing except dismiss the list. The edit dialog is a
     * separate window, so it stays open after the list is dismissed.
     */
    private void onShortcutMenuClick(int shortcutID, List listItem, Dialog dialog, AdapterView adapterView, View view, int i, long l) {
        final HomeItem item = shortcutManager.getAllItems().get(shortcutID);
        switch ((String) listItem.get(i)) {
            case "Edit":
                AlertDialog.Builder builderAdd = new AlertDialog.Builder(this);
                builderAdd.setCancelable(true);

                LayoutInflater inflaterAdd = LayoutInflater.from(this);
                @SuppressLint("InflateParams") final LinearLayout layoutAdd = (LinearLayout) inflaterAdd.inflate(R.layout.dialog_add_to_home, null, false);

                // This layout reuses ids named for sign-in fields. The first field holds the title
                // and the second holds the url.
                final EditText titleInputAdd = layoutAdd.findViewById(R.id.dialog_sign_in_username);
                titleInputAdd.setText(item.getTitle());
                final EditText urlInputAdd = layoutAdd.findViewById(R.id.dialog_sign_in_password);
                urlInputAdd.setText(item.getUrl());

                builderAdd.setView(layoutAdd);
                builderAdd.setPositiveButton(R.string.dialog_button_positive, (editDialog, which) -> updateShortcut(titleInputAdd, urlInputAdd, item, editDialog, which));
                builderAdd.setNegativeButton(R.string.dialog_button_negative, (editDialog, which) -> cancelDialog(editDialog, which));
                AlertDialog dialogAdd = builderAdd.create();
                dialogAdd.show();
                break;
            case "Delete":
                shortcutManager.deleteItem(item.getId());
                refreshShortcuts();
                break;
        }
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Focuses the view first so that the force-shown soft keyboard types into it. Used when the
     * find bar opens.
     */
    private void showKeyboard(View source) {
        source.requestFocus();
        InputMethodManager imm = (InputMethodManager) BrowserActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Stores the trimmed text exactly as typed, including empty strings, then rebuilds the grid so
     * the new item gets a position.
     */
    private void addShortcut(EditText titleInputAdd, EditText urlInputAdd, DialogInterface dialog, int which) {
        String addTitle = titleInputAdd.getText().toString().trim();
        String addUrl = urlInputAdd.getText().toString().trim();

        shortcutManager.insertItem(addTitle, addUrl);
        refreshShortcuts();
    }

    /**
     * Mutates the same HomeItem that the grid was built from, persists it, then rebuilds the
     * adapter from fresh rows.
     */
    private void updateShortcut(EditText titleInputAdd, EditText urlInputAdd, HomeItem item, DialogInterface dialog, int which) {
        String title = titleInputAdd.getText().toString().trim();
        String url = urlInputAdd.getText().toString().trim();

        item.setTitle(title);
        item.setUrl(url);
        shortcutManager.updateItem(item);
        refreshShortcuts();
    }

    /**
     * Cleanup runs before ExitActivity so the registry is cleared, and browsing data wiped if that
     * setting is on, before the process is asked to finish.
     */
    private void exitApp(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        onExitCleanup();
        ExitActivity.exitApplication(BrowserActivity.this);
    }

    /**
     * Stops any load in progress, then reloads the tab's current url.
     */
    private static void reloadPage(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        tab.stopLoading();
        tab.loadUrl(tab.getUrl());
    }

    /**
     * Steps key_text_size (default 100) by 5 while it is below 150. Starting from 100, ten taps
     * reach 150. apply() updates the in-memory preferences at once, so the value re-read for the
     * label is already the new one before the tab's zoom is applied.
     */
    private void zoomIn(TextView zoomText, WebCacheCleaner tab, View view) {
        if (appPrefs.getInt("key_text_size", 100) < 150) {
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putInt("key_text_size", (appPrefs.getInt("key_text_size", 100) + 5));
            editor.apply();
            zoomText.setText("Zoom: " + appPrefs.getInt("key_text_size", 100));
            tab.applyTextZoom();
        }
    }

    /**
     * Report failures are discarded. Reporting never affects browsing.
     */
    private static void ignoreError(VolleyError error) {
    }

    /**
     * Sends a form-encoded POST whose fields come from getParams. It is queued under the tag
     * "req_edit_activity", and both the response and any error are ignored.
     */
    private void sendEditActivityRequest(final String email, final String activity) {
        RequestHelper.addToQueue(BrowserActivity.this, new StringRequest(StringRequest.Method.POST, ServerUrls.EDIT_ACTIVITY_URL, response -> ignoreResponse(response), error -> ignoreError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("activity", activity);
                return params;
            }
        }, "req_edit_activity");
    }

    private void onContextMenuClick(List listItem, String url, WebView.HitTestResult result, String contentDisposition, Dialog dialog, AdapterView adapterView, View view, int i, long l) {
        String clickedItem = (String) listItem.get(i);
        if (clickedItem.equals(getString(R.string.main_menu_new_tab))) {
            createTab(url, true);
        } else if (clickedItem.equals(getString(R.string.main_menu_new_back))) {
            createTab(url, false);
        } else if (clickedItem.equals(getString(R.string.main_menu_copy_link))) {
            ClipboardHelper.copyToClipboard(BrowserActivity.this, url);
        } else if (clickedItem.equals(getString(R.string.main_menu_copy_image_link))) {
            if (result != null && result.getExtra() != null) {
                ClipboardHelper.copyToClipboard(BrowserActivity.this, result.getExtra());
            } else {
                ClipboardHelper.copyToClipboard(BrowserActivity.this, url);
            }
        } else if (clickedItem.equals(getString(R.string.main_menu_save))) {
            if (result != null && result.getExtra() != null) {
                WebUtils.startDownload(BrowserActivity.this, result.getExtra(), null, contentDisposition);
            } else {
                WebUtils.startDownload(BrowserActivity.this, url, null, contentDisposition);
            }
        }
        dialog.dismiss();
    }

    /**
     * Any key or touch on the popup closes it. Returning true consumes the event.
     */
    private static boolean dismissOnKey(PopupWindow menuPopup, View v, int keyCode, KeyEvent event) {
        menuPopup.dismiss();
        return true;
    }

    private static boolean dismissOnTouch(PopupWindow menuPopup, View v, MotionEvent event) {
        menuPopup.dismiss();
        return true;
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Clears focus before hiding the keyboard, so the view does not keep a blinking cursor. The
     * window token ties the hide request to this window.
     */
    private void hideKeyboard(View source) {
        source.clearFocus();
        InputMethodManager imm = (InputMethodManager) BrowserActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(source.getWindowToken(), 0);
    }

    private void openSettings(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        startActivity(new Intent(BrowserActivity.this, SettingActivity.class));
    }

    private void shareLink(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        Intent shareUrlIntent = new Intent(Intent.ACTION_SEND);
        shareUrlIntent.setType("text/plain");
        shareUrlIntent.putExtra(Intent.EXTRA_TEXT, tab.getUrl());
        startActivity(Intent.createChooser(shareUrlIntent, "Share Link"));
    }

    /**
     * Mirror of zoomIn. The value goes down by 5 while it is above 50, so from 100 it reaches 50
     * after ten taps.
     */
    private void zoomOut(TextView zoomText, WebCacheCleaner tab, View view) {
        if (appPrefs.getInt("key_text_size", 100) > 50) {
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putInt("key_text_size", (appPrefs.getInt("key_text_size", 100) - 5));
            editor.apply();
            zoomText.setText("Zoom: " + appPrefs.getInt("key_text_size", 100));
            tab.applyTextZoom();
        }
    }

    /**
     * Hides the keyboard so matches are not covered. true searches forward, and findPreviousMatch
     * passes false.
     */
    private void findNextMatch(View view) {
        hideKeyboard(findInput);
        if (BrowserActivity.currentTab instanceof WebCacheCleaner) {
            ((WebCacheCleaner) BrowserActivity.currentTab).findNext(true);
        }
    }

    private void onCancelFindClick(View view) {
        hideFindBar();
    }

    /**
     * Opens a home-page tab and switches to it.
     */
    private void openNewTab(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        createTab(homeUrl, true);
    }

    private static void scrollPageDown(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        tab.pageDown(true);
    }

    /**
     * Fullscreen and keep-screen-on are set and cleared together. showCustomView turns them on for
     * video and exitCustomView turns them off.
     */
    private void setFullscreen(boolean value) {
        WindowManager.LayoutParams attributes;
        if (value) {
            attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            attributes = getWindow().getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        getWindow().setAttributes(attributes);
    }

    /**
     * Only stores the preference. Nothing here reloads the page, so the current page stays as
     * loaded.
     */
    private void enableDesktopMode(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("key_desktop_mode", true);
        editor.apply();
    }

    private static void scrollPageUp(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        tab.pageUp(true);
    }

    private void findPreviousMatch(View view) {
        hideKeyboard(findInput);
        if (BrowserActivity.currentTab instanceof WebCacheCleaner) {
            ((WebCacheCleaner) BrowserActivity.currentTab).findNext(false);
        }
    }

    private void disableDesktopMode(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("key_desktop_mode", false);
        editor.apply();
    }

    /**
     * When the current tab is on the home page, the forward entry is a real page, so the page
     * frame is revealed and the grid and ad are hidden before navigating.
     */
    private void goForward(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        if (tab.getUrl().equals(homeUrl)) {
            contentFrame.setVisibility(View.VISIBLE);
            shortcutList.setVisibility(View.GONE);
            bannerAd.setVisibility(View.GONE);
        }
        tab.stopLoading();
        tab.goForward();
    }

    /**
     * Does nothing unless a session exists. The email comes from the locally stored user map, and
     * a missing key sends null.
     */
    private void reportActivity(String activity) {
        if (sessionManager.isLoggedIn()) {
            HashMap<String, String> user = accountStore.getUser();
            sendEditActivityRequest(user.get("email"), activity);
        }
    }

    /**
     * Hides mainView. handleBack and switchTab make it visible again.
     */
    private void hideMainView(View view) {
        mainView.setVisibility(View.GONE);
    }

    /**
     * Only stores the preference. The popup reads it to draw the checkbox next time it opens.
     */
    private void enablePrivateMode(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("key_private_mode", true);
        editor.apply();
    }

    /**
     * Static because it needs only the popup and the tab, not activity state.
     */
    private static void loadHome(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        tab.loadUrl(BrowserActivity.homeUrl);
    }

    private static void ignoreResponse(String response) {
    }

    /**
     * The add-tab button restores mainView and opens a new home tab.
     */
    private void showMainView(View view) {
        mainView.setVisibility(View.VISIBLE);
        createTab(homeUrl, true);
    }

    private void disablePrivateMode(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("key_private_mode", false);
        editor.apply();
    }

    /**
     * On the home page the fields start empty. On any other page they are prefilled with the tab's
     * title and url. Saving goes through addShortcut.
     */
    private void showAddToHomeDialog(PopupWindow menuPopup, WebCacheCleaner tab, View view) {
        menuPopup.dismiss();
        AlertDialog.Builder builderAdd = new AlertDialog.Builder(this);
        builderAdd.setCancelable(true);

        LayoutInflater inflaterAdd = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final LinearLayout layoutAdd = (LinearLayout) inflaterAdd.inflate(R.layout.dialog_add_to_home, null, false);

        final EditText titleInputAdd = layoutAdd.findViewById(R.id.dialog_sign_in_username);
        final EditText urlInputAdd = layoutAdd.findViewById(R.id.dialog_sign_in_password);

        if (homeUrl.equals(tab.getUrl())) {
            titleInputAdd.setText("");
            urlInputAdd.setText("");
        } else {
            titleInputAdd.setText(tab.getTitle());
            urlInputAdd.setText(tab.getUrl());
        }

        builderAdd.setView(layoutAdd);
        builderAdd.setPositiveButton(R.string.dialog_button_positive, (dialog, which) -> addShortcut(titleInputAdd, urlInputAdd, dialog, which));
        builderAdd.setNegativeButton(R.string.dialog_button_negative, (dialog, which) -> dismissDialog(dialog, which));
        AlertDialog dialogAdd = builderAdd.create();
        dialogAdd.show();
    }

    private void openLogin(View view) {
        startActivity(new Intent(BrowserActivity.this, LoginActivity.class));
    }

    /**
     * Does nothing unless the current tab is a WebCacheCleaner. The find bar is wired once, then
     * shown on every call.
     */
    private void openFindInPage(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        if (BrowserActivity.currentTab instanceof WebCacheCleaner) {
            if (!findInPageInitialized) {
                initFindInPage();
                findInPageInitialized = true;
            }
            showFindBar();
        }
    }

    /**
     * Bound to the address bar's cancel button, which updateProgress shows only while progress is
     * below 100.
     */
    private static void stopPageLoading(View view) {
        ((WebCacheCleaner) BrowserActivity.currentTab).stopLoading();
    }

    /**
     * Shares a fixed text with a store link built from this app's package name.
     */
    private void shareApp(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Flag Browser and Earn Money.\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Replaces the content of mainFrame without adding to the back stack. handleBack therefore
     * closes the fragment through closeFragment rather than popping it. A NEW_SEARCH report is
     * scheduled.
     */
    private void showSearchFragment(View view) {
        SearchFragment searchFragment = new SearchFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrame, searchFragment);
        transaction.commit();
        scheduleReport("NEW_SEARCH");
    }

    /**
     * Shows the history fragment in mainFrame the same way as the search fragment.
     */
    private void showFragmentPage(PopupWindow menuPopup, View view) {
        menuPopup.dismiss();
        HistoryFragment historyFragment = new HistoryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrame, historyFragment);
        transaction.commit();
    }

    private void onMenuClick(View view) {
        showMenuPopup();
    }

    /**
     * Rebuilds the layout manager (4 columns) and the adapter from the rows just loaded, so grid
     * positions match the list that openShortcut and showShortcutMenu index into. Nested scrolling
     * is turned off so the grid does not scroll separately from its parent.
     */
    private void refreshShortcuts() {
        List<HomeItem> allItems = shortcutManager.getAllItems();
        shortcutList.setLayoutManager(new GridLayoutManager(BrowserActivity.this, 4));
        shortcutAdapter = new HomeAdapter(BrowserActivity.this, allItems);
        shortcutList.setAdapter(shortcutAdapter);
        shortcutList.setNestedScrollingEnabled(false);
    }

    /**
     * Every text change runs findAllAsync, so highlights update as the user types. The buttons
     * step through matches.
     */
    private void initFindInPage() {
        findInPageLayout = findViewById(R.id.layout_findInPage);
        findInput = findViewById(R.id.inputbox_findInPage);

        ImageView findInPagePre = findViewById(R.id.pre_findInPage);
        ImageView findInPageNext = findViewById(R.id.next_findInPage);
        ImageView findInPageCancel = findViewById(R.id.cancel_findInPage);

        findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentTab instanceof WebCacheCleaner) {
                    ((WebCacheCleaner) currentTab).findAllAsync(s.toString());
                }
            }
        });
        findInPagePre.setOnClickListener(this::findPreviousMatch);
        findInPageNext.setOnClickListener(this::findNextMatch);
        findInPageCancel.setOnClickListener(this::onCancelFindClick);
    }

    /**
     * Setting the text to "" fires afterTextChanged, which runs findAllAsync with an empty string.
     * The bar is then swapped back for the address box.
     */
    private void hideFindBar() {
        hideKeyboard(findInput);
        findInput.setText("");
        findInPageLayout.setVisibility(View.GONE);
        inputBox.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the address box for the find bar and opens the keyboard on its input.
     */
    private void showFindBar() {
        inputBox.setVisibility(View.GONE);
        findInPageLayout.setVisibility(View.VISIBLE);
        showKeyboard(findInput);
    }

    /**
     * For a non-home url, shows the tab's real progress and url and the page frame. For homeUrl,
     * forces progress to 100 and falls through to show the grid. For a null url, progress is not
     * touched and showUrl(null) shows the grid and ad.
     */
    private void updateTabState() {
        WebCacheCleaner tab = ((WebCacheCleaner) BrowserActivity.currentTab);
        Log.d("RUNNING", "RUNNING");
        if (tab.getUrl() != null) {
            if (!tab.getUrl().equals(homeUrl)) {
                updateProgress(tab.getProgress());
                showUrl(tab.getUrl());
                contentFrame.setVisibility(View.VISIBLE);
                shortcutList.setVisibility(View.GONE);
                bannerAd.setVisibility(View.GONE);
                return;
            }
            updateProgress(100);
        }
        showUrl(null);
        contentFrame.setVisibility(View.GONE);
        shortcutList.setVisibility(View.VISIBLE);
        bannerAd.setVisibility(View.VISIBLE);
    }

    /**
     * The first press shows a toast and arms a 1000 ms window. The Timer thread clears the flag
     * and cancels itself. A second press inside the window dismisses the toast popup, cleans up
     * and exits.
     */
    private void confirmExit() {
        if (!exitPending) {
            ToastHelper.showToast(this, "Press again to exit", 1000);
            exitPending = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 1000);
        } else {
            ToastHelper.popup.dismiss();
            onExitCleanup();
            ExitActivity.exitApplication(this);
        }
    }

    /**
     * Same double-press pattern as confirmExit, but the second press closes the current tab.
     */
    private void confirmCloseTab() {
        if (!closeTabPending) {
            ToastHelper.showToast(this, "Press again to close tab", 1000);
            closeTabPending = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    closeTabPending = false;
                    timer.cancel();
                }
            }, 1000);
        } else {
            closeTab(currentTab);
        }
    }

    /**
     * Handles back in priority order: search fragment, history fragment, fullscreen video, open
     * find bar, hidden mainView, page history, then closing the tab (when more than one exists) or
     * exiting. Tab close and exit are offered only when progress is 100. While a page without
     * history is still loading, back does nothing. It always returns true, so the system never
     * handles back.
     */
    private boolean handleBack() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        if (currentFragment instanceof SearchFragment) {
            SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.mainFrame);
            Objects.requireNonNull(searchFragment).closeFragment();
        } else if (currentFragment instanceof HistoryFragment) {
            HistoryFragment historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentById(R.id.mainFrame);
            Objects.requireNonNull(historyFragment).closeFragment();
        } else if (customView != null) {
            exitCustomView();
        } else if (findInPageInitialized && findInPageLayout.getVisibility() == View.VISIBLE) {
            hideFindBar();
        } else if (mainView.getVisibility() == View.GONE) {
            mainView.setVisibility(View.VISIBLE);
        } else if (BrowserActivity.currentTab instanceof WebCacheCleaner) {
            WebCacheCleaner tab = (WebCacheCleaner) BrowserActivity.currentTab;
            if (tab.canGoBack()) {
                tab.stopLoading();
                tab.goBack();
            } else if (ComponentRegistry.getTabCount() > 1 && tab.getProgress() == 100) {
                confirmCloseTab();
            } else if (tab.getProgress() == 100) {
                confirmExit();
            }
        }
        return true;
    }

    /**
     * Posted 200 ms after a zoom-in on the tab counter so the counter shrinks back.
     */
    private void animateCountOut() {
        Animation zoomOut = AnimationUtils.loadAnimation(BrowserActivity.this, R.anim.zoom_out);
        tabCountView.startAnimation(zoomOut);
    }

    /**
     * After the counter animation, scrolls the switcher so the top of the current tab's view is
     * visible.
     */
    private void animateTabSwitch() {
        Animation zoomOut = AnimationUtils.loadAnimation(BrowserActivity.this, R.anim.zoom_out);
        tabCountView.startAnimation(zoomOut);
        tabScroller.smoothScrollTo(0, currentTab.getTabView().getTop());
    }

    /**
     * A second call while a custom view is shown exits the video instead of stacking another view.
     * UI visibility and orientation are saved before they are changed, then the view is added to
     * the decor view at full size and the sensor picks the orientation.
     */
    public void showCustomView(View contentVideoViewLayout, WebChromeClient.CustomViewCallback customViewCallback) {
        if (customView != null) {
            exitCustomView();
            return;
        }
        inputBox.setVisibility(View.GONE);
        setFullscreen(true);
        customView = contentVideoViewLayout;
        originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        originalOrientation = getRequestedOrientation();
        this.customViewCallback = customViewCallback;
        ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().getDecorView().setSystemUiVisibility(8);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Any earlier callback still waiting is answered with null before it is replaced. The request
     * code 100 must match onActivityResult. If no app can handle the intent, the callback is
     * dropped and a toast is shown.
     */
    public void openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        filePathCallback = callback;
        Intent intent = fileChooserParams.createIntent();
        try {
            startActivityForResult(intent, 100);

        } catch (ActivityNotFoundException e) {
            filePathCallback = null;
            ToastHelper.showToast(appContext, "Cannot Open File Chooser", 2000);
        }
    }

    /**
     * Has three cases. If this is the last tab (or there is no current tab), it is removed and a
     * fresh home tab is created. A tab that is not current is simply removed. For the current tab,
     * the one before it is selected. Example: with A,B,C and B current at index 1, B is removed
     * and getTab(0)=A is selected. Closing A at index 0 sets the index to 1, so getTab(0) after
     * removal is B.
     */
    public synchronized void closeTab(TabListener tab) {
        if (currentTab == null || ComponentRegistry.getTabCount() <= 1) {
            tabContainer.removeView(tab.getTabView());
            ComponentRegistry.removeTab(tab);
            createTab(homeUrl, true);
        } else if (tab != currentTab) {
            tabContainer.removeView(tab.getTabView());
            ComponentRegistry.removeTab(tab);
        } else {
            tabContainer.removeView(tab.getTabView());
            int currentIndex = ComponentRegistry.indexOfTab(tab);
            if (currentIndex == 0) {
                currentIndex = 1;
            }
            ComponentRegistry.removeTab(tab);
            switchTab(ComponentRegistry.getTab(currentIndex - 1), false);
            Animation zoomIn = AnimationUtils.loadAnimation(BrowserActivity.this, R.anim.zoom_in);
            tabCountView.startAnimation(zoomIn);
            mainHandler.postDelayed(this::animateCountOut, 200);
        }
        tabCountView.setText(String.valueOf(ComponentRegistry.getTabCount()));
    }

    /**
     * A null or unchanged tab only shows mainView. Otherwise the old tab gets onClose and its view
     * is removed, so the frame holds one page. currentTab is set before onSelect and
     * updateTabState, which read it. With hideMain true, mainView is made visible. The banner ad
     * is loaded when the new tab has no url or is on the home page.
     */
    public synchronized void switchTab(TabListener newTab, boolean hideMain) {
        if (newTab == null || newTab == currentTab) {
            mainView.setVisibility(View.VISIBLE);
        } else {
            if (currentTab != null) {
                currentTab.onClose();
                contentFrame.removeAllViewsInLayout();
            }
            contentFrame.addView((View) newTab);
            currentTab = newTab;
            newTab.onSelect();
            updateTabState();
            if (hideMain) {
                mainView.setVisibility(View.VISIBLE);
            }
            WebCacheCleaner newPage = ((WebCacheCleaner) BrowserActivity.currentTab);
            if (newPage.getUrl() == null || newPage.getUrl().equals(homeUrl)) {
                bannerAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Debounces reports: each call drops any pending report, so only the last activity within 10 s
     * is sent. Example: NEW_TAB at 0 s and NEW_SEARCH at 3 s result in one NEW_SEARCH report at 13
     * s.
     */
    public void scheduleReport(String activity) {
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(() -> reportActivity(activity), 10000);
    }

    /**
     * With switchTo, the tab is appended to the registry and the container, then switched to and
     * animated. Otherwise it is inserted right after the current tab, at the same index in both,
     * which keeps registry and container order aligned. Example: if the current tab is at index 2,
     * the new tab goes to 3. Either way the counter is updated and NEW_TAB is reported.
     */
    public synchronized void createTab(String url, boolean switchTo) {
        WebCacheCleaner tab = new WebCacheCleaner(this);
        tab.loadUrl(url);
        View view = tab.getTabView();
        if (switchTo) {
            ComponentRegistry.addTab(tab);
            tabContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Animation zoomIn = AnimationUtils.loadAnimation(BrowserActivity.this, R.anim.zoom_in);
            switchTab(tab, true);
            tabCountView.startAnimation(zoomIn);
            mainHandler.postDelayed(this::animateTabSwitch, 200);
        } else {
            int i = (ComponentRegistry.indexOfTab(BrowserActivity.currentTab)) + 1;
            ComponentRegistry.insertTab(tab, i);
            tabContainer.addView(view, i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tabCountView.setText(String.valueOf(ComponentRegistry.getTabCount()));
        scheduleReport("NEW_TAB");
    }

    /**
     * A null url or homeUrl clears the address bar and shows the grid and ad. Any other url is
     * passed through WebUtils.highlightScheme, rendered as HTML into a spannable, and the page
     * frame is shown.
     */
    public void showUrl(String url) {
        if (url == null || url.equals(homeUrl)) {
            urlTextView.setText(null);
            contentFrame.setVisibility(View.GONE);
            shortcutList.setVisibility(View.VISIBLE);
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            urlTextView.setText(Html.fromHtml(WebUtils.highlightScheme(url)), TextView.BufferType.SPANNABLE);
            contentFrame.setVisibility(View.VISIBLE);
            shortcutList.setVisibility(View.GONE);
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * shortcutID is a position in getAllItems(), and the url opens in the current tab.
     */
    public void openShortcut(int shortcutID) {
        HomeItem homeItem = shortcutManager.getAllItems().get(shortcutID);
        loadUrl(homeItem.getUrl());
    }

    /**
     * Loads into the current tab, then refreshes the address bar, progress and visible panel.
     */
    public synchronized void loadUrl(String url) {
        ((WebCacheCleaner) BrowserActivity.currentTab).loadUrl(url);
        updateTabState();
    }

    /**
     * The literal labels here must match the cases in onShortcutMenuClick. The click listener is
     * attached after show(), which still takes effect before any tap.
     */
    public void showShortcutMenu(int shortcutID) {
        List listItem = new ArrayList();
        listItem.add("Edit");
        listItem.add("Delete");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_list);
        ListView listView = dialog.findViewById(R.id.dialog_list);
        DialogListAdapter adapter = new DialogListAdapter(this, R.layout.dialog_item, listItem);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.show();
        listView.setOnItemClickListener((adapterView, view, i, l) -> onShortcutMenuClick(shortcutID, listItem, dialog, adapterView, view, i, l));
    }

    /**
     * "Open in new tab" and "Open in background" are always listed. Copy link is added for anchor
     * hits, and copy image link and save are added for image hits. If url is null, the hit-test
     * extra is used. When neither is present, the dialog is built but never shown.
     */
    public void showContextMenu(String url) {
        if (!(currentTab instanceof WebCacheCleaner)) {
            return;
        }
        WebView.HitTestResult result = ((WebCacheCleaner) currentTab).getHitTestResult();
        final String contentDisposition = "image/*";

        List<String> listItem = new ArrayList<>();
        listItem.add(getString(R.string.main_menu_new_tab));
        listItem.add(getString(R.string.main_menu_new_back));

        if (result != null && (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            listItem.add(getString(R.string.main_menu_copy_link));
        }

        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            listItem.add(getString(R.string.main_menu_copy_image_link));
        }

        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            listItem.add(getString(R.string.main_menu_save));
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_list);
        ListView listView = dialog.findViewById(R.id.dialog_list);
        DialogListAdapter adapter = new DialogListAdapter(this, R.layout.dialog_item, listItem);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (url != null || (result != null && result.getExtra() != null)) {
            if (url == null) {
                url = result.getExtra();
            }
            dialog.show();
        }

        // The lambda below needs an effectively final copy, because url may have been reassigned
        // above.
        final String finalUrl = url;

        listView.setOnItemClickListener((adapterView, view, i, l) -> onContextMenuClick(listItem, finalUrl, result, contentDisposition, dialog, adapterView, view, i, l));
    }

    /**
     * The home page always reports 100. At 100, both the progress bar and the stop button are
     * hidden.
     */
    public void updateProgress(int progress) {
        WebCacheCleaner tab = ((WebCacheCleaner) BrowserActivity.currentTab);
        if (tab.getUrl() != null && tab.getUrl().equals(homeUrl)) {
            progress = 100;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
        inputCancelButton.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called from onDestroy and from both exit paths, so on exit it can run more than once.
     * Clearing browsing data happens only when SP_CLEAR_DATA_EXIT is set in the default
     * preferences.
     */
    public void onExitCleanup() {
        ComponentRegistry.clearTabs();
        if (defaultPrefs.getBoolean("SP_CLEAR_DATA_EXIT", false)) {
            BrowsingDataCleaner.clearBrowsingData();
        }
    }

    /**
     * Opens a full-screen focusable popup whose top lines up with the address bar, because the
     * negative offset equals the bar's height. Items depend on state: forward appears only with
     * history, the home page swaps find and page moving for "Share app", and the private and
     * desktop checkboxes show their preference and toggle it. Any exception is caught and printed,
     * so a menu failure does not end the activity.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void showMenuPopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            View layout = inflater.inflate(R.layout.menu_layout, findViewById(R.id.layout123));
            PopupWindow menuPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            menuPopup.showAsDropDown(urlTextView, 0, -urlTextView.getHeight());
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(true);
            menuPopup.getContentView().setFocusableInTouchMode(true);
            layout.setOnTouchListener((v, event) -> dismissOnTouch(menuPopup, v, event));
            menuPopup.getContentView().setOnKeyListener((v, keyCode, event) -> dismissOnKey(menuPopup, v, keyCode, event));

            // initializing the button widget
            final WebCacheCleaner tab = (WebCacheCleaner) BrowserActivity.currentTab;
            ImageView actionHome = layout.findViewById(R.id.action_home);
            ImageView actionHistory = layout.findViewById(R.id.action_history);
            ImageView actionRefresh = layout.findViewById(R.id.action_refresh);
            ImageView actionSettings = layout.findViewById(R.id.action_settings);
            TextView actionForward = layout.findViewById(R.id.action_forward);
            TextView actionPrivate = layout.findViewById(R.id.action_private);
            TextView actionDesktop = layout.findViewById(R.id.action_desktop);
            TextView actionNewTab = layout.findViewById(R.id.action_newtab);
            TextView actionAddToHome = layout.findViewById(R.id.action_add_to_home);
            TextView actionShareUrl = layout.findViewById(R.id.action_share_url);
            TextView actionFind = layout.findViewById(R.id.action_find);
            LinearLayout actionMovePage = layout.findViewById(R.id.action_move_page);
            ImageView actionUp = layout.findViewById(R.id.action_up);
            ImageView actionDown = layout.findViewById(R.id.action_down);
            TextView actionExit = layout.findViewById(R.id.action_exit);
            TextView zoomText = layout.findViewById(R.id.ad_interval_view);
            ImageView zoomOutButton = layout.findViewById(R.id.action_neg_ad_i);
            ImageView zoomInButton = layout.findViewById(R.id.action_plus_ad_i);

            actionHistory.setOnClickListener(view -> showFragmentPage(menuPopup, view));

            actionAddToHome.setOnClickListener(view -> showAddToHomeDialog(menuPopup, tab, view));

            actionHome.setOnClickListener(view -> loadHome(menuPopup, tab, view));

            zoomText.setText("Zoom: " + appPrefs.getInt("key_text_size", 100));

            zoomOutButton.setOnClickListener(view -> zoomOut(zoomText, tab, view));

            zoomInButton.setOnClickListener(view -> zoomIn(zoomText, tab, view));

            // The forward item and its listener exist only when the tab has forward history.
            if (tab.canGoForward()) {
                actionForward.setVisibility(View.VISIBLE);
                actionForward.setOnClickListener(view -> goForward(menuPopup, tab, view));
            } else {
                actionForward.setVisibility(View.GONE);
            }

            if (homeUrl.equals(tab.getUrl())) {
                actionFind.setVisibility(View.GONE);
                actionMovePage.setVisibility(View.GONE);
                actionShareUrl.setText("Share app");
                actionShareUrl.setOnClickListener(view -> shareApp(menuPopup, view));

            } else {
                actionFind.setVisibility(View.VISIBLE);
                actionMovePage.setVisibility(View.VISIBLE);
                actionShareUrl.setText("Share page");

                actionFind.setOnClickListener(view -> openFindInPage(menuPopup, view));

                actionUp.setOnClickListener(view -> scrollPageUp(menuPopup, tab, view));

                actionDown.setOnClickListener(view -> scrollPageDown(menuPopup, tab, view));

                actionShareUrl.setOnClickListener(view -> shareLink(menuPopup, tab, view));
            }

            // The checked icon means the preference is on, and tapping switches it to the opposite
            // value.
            if (appPrefs.getBoolean("key_private_mode", false)) {
                actionPrivate.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_check_box_black_24dp), null, null, null
                );
                actionPrivate.setOnClickListener(view -> disablePrivateMode(menuPopup, view));
            } else {
                actionPrivate.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_check_box_outline_blank_black_24dp), null, null, null
                );
                actionPrivate.setOnClickListener(view -> enablePrivateMode(menuPopup, view));
            }

            if (appPrefs.getBoolean("key_desktop_mode", false)) {
                actionDesktop.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_check_box_black_24dp), null, null, null
                );
                actionDesktop.setOnClickListener(view -> disableDesktopMode(menuPopup, view));
            } else {
                actionDesktop.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_check_box_outline_blank_black_24dp), null, null, null
                );
                actionDesktop.setOnClickListener(view -> enableDesktopMode(menuPopup, view));
            }

            actionNewTab.setOnClickListener(view -> openNewTab(menuPopup, view));

            actionSettings.setOnClickListener(view -> openSettings(menuPopup, view));

            actionExit.setOnClickListener(view -> exitApp(menuPopup, view));

            actionRefresh.setOnClickListener(view -> reloadPage(menuPopup, tab, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the address-bar buttons. Tapping the url opens the search fragment rather than editing
     * in place. The stop button is the only one bound to a static method.
     */
    public void setupListeners() {
        moreButton.setOnClickListener(this::onMenuClick);

        urlTextView.setOnClickListener(this::showSearchFragment);

        inputCancelButton.setOnClickListener(BrowserActivity::stopPageLoading);

        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        assert tMgr != null;
        // The login entry is only offered for SIM cards from India
        String countryCodeValue = tMgr.getSimCountryIso();
        if (countryCodeValue.equals("in")) {
            loginButton.setOnClickListener(this::openLogin);
        } else {
            loginButton.setVisibility(View.GONE);
        }

        // The add button shows mainView and opens a home tab. The tab counter hides mainView.
        addTabButton.setOnClickListener(this::showMainView);

        tabCountView.setOnClickListener(this::hideMainView);
    }

    /**
     * Decoded on first request and cached for later calls.
     */
    public Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = BitmapFactory.decodeResource(BrowserActivity.this.getResources(), R.drawable.ic_photo);
        }
        return defaultIcon;
    }

    /**
     * Reverses showCustomView: detaches the view, restores the saved UI flags and orientation,
     * tells the WebView through the callback that the view is hidden, restores the address box and
     * leaves fullscreen. Callers reach it only while customView is non-null.
     */
    public void exitCustomView() {
        ((FrameLayout) getWindow().getDecorView()).removeView(customView);
        customView = null;
        getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
        setRequestedOrientation(originalOrientation);
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        inputBox.setVisibility(View.VISIBLE);
        setFullscreen(false);
    }

    /**
     * On Lollipop and later, only request code 100 is answered, using
     * FileChooserParams.parseResult. The callback is then cleared so the next chooser starts
     * fresh. On older versions, request code 1 returns the raw data uri, or null when cancelled or
     * empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 100) {
                return;
            }
            if (filePathCallback == null) {
                return;
            }
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        } else {
            if (requestCode != 1) {
                ToastHelper.showToast(appContext, "Failed to Upload Image", 2000);
                return;
            }
            if (uploadCallback == null) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /**
     * Order matters here. Views, preferences and adRequest are set up before onNewIntent, because
     * createTab and switchTab use them. The launch intent may open a tab for a url or search, and
     * a home tab is created only if the registry still has none. Listeners, the service and the
     * APP_START report follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        mainView = findViewById(R.id.main_view);
        contentFrame = findViewById(R.id.main_content);
        tabScroller = findViewById(R.id.switcher_scroller);
        tabContainer = findViewById(R.id.switcher_container);
        inputBox = findViewById(R.id.main_inputbox);
        urlTextView = findViewById(R.id.main_inputbox_input);
        inputCancelButton = findViewById(R.id.main_inputbox_cancel);
        loginButton = findViewById(R.id.log_in_activity);
        tabCountView = findViewById(R.id.tabMenu);
        progressBar = findViewById(R.id.main_progress_bar);
        addTabButton = findViewById(R.id.add_tab);
        moreButton = findViewById(R.id.more);
        bannerAd = findViewById(R.id.adView);
        shortcutList = findViewById(R.id.rvNumbers);


        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(BrowserActivity.this);
        appPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE); // access app preferences
        accountStore = new FlagDatabase(BrowserActivity.this);
        sessionManager = new SessionPreferences(BrowserActivity.this);

        currentActivity = BrowserActivity.this;
        appContext = BrowserActivity.this;
        initializing = false;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(BrowserActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adRequest = new AdRequest.Builder().build();

        onNewIntent(getIntent());

        shortcutManager = new HomeDatabase(BrowserActivity.this);
        refreshShortcuts();

        // When the launch intent already opened a tab, or the registry still holds tabs, no extra
        // home tab is added.
        if (ComponentRegistry.getTabCount() < 1) {
            createTab(homeUrl, true);
        }
        setupListeners();

        startService(new Intent(BrowserActivity.this, OnClearFromRecentService.class));
        scheduleReport("APP_START");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onExitCleanup();
    }

    /**
     * Back is always handed to handleBack and consumed. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return false;
    }

    /**
     * For a web search, the raw query text becomes the new tab's url. For VIEW, the intent's data
     * uri is used. Other actions open nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String url;
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.WEB_SEARCH")) {
            url = intent.getStringExtra(SearchManager.QUERY);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            assert data != null;
            url = data.toString();
        } else {
            return;
        }
        createTab(url, true);
    }

    /**
     * Pauses the current tab's timers and hides any open keyboard while the activity is in the
     * background. onResume resumes the timers.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentTab instanceof WebCacheCleaner) {
            ((WebCacheCleaner) currentTab).pauseTimers();
        }
        View v = getCurrentFocus();
        if (v != null) {
            hideKeyboard(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentTab instanceof WebCacheCleaner) {
            ((WebCacheCleaner) currentTab).resumeTimers();
        }
    }
}
