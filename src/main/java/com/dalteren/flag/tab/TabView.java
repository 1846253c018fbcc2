package com.dalteren.flag.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteren.flag.R;
import com.dalteren.flag.activity.BrowserActivity;

/**
 * the visual representation of a BrowserTab
 * the UI members and gestures are defined here
 */
public class TabView {
    /**
     * reference application context
     */
    private Context context;
    /**
     * root view of this class
     */
    private View root;
    /**
     * tab view parent container
     */
    private LinearLayout container;
    /**
     * text viewer for title
     */
    private TextView titleText;
    /**
     * text viewer for url
     */
    private TextView urlText;
    /**
     * close current tab button
     */
    private ImageView closeButton;

    private TabListener tab;

    /**
     * instance of the TabView class
     *
     * @param context appContext
     */
    public TabView(Context context, TabListener tab) {
        // set context
        this.context = context;
        // tab to which this instance is attached to
        this.tab = tab;
        // initialize UI elements
        init();
    }

    /**
     * close tab button click callback
     *
     * @param v close button view
     */
    private void onCloseClick(View v) {
        // get browser activity instance
        BrowserActivity activity = (BrowserActivity) BrowserActivity.appContext;
        // close this tab
        activity.closeTab(tab);
    }

    /**
     * on user tab, switch to this tab
     *
     * @param v tab view
     */
    private void onTabClick(View v) {
        // get browser activity
        BrowserActivity activity = (BrowserActivity) BrowserActivity.appContext;
        // switch to this tab
        activity.switchTab(tab, true);
    }

    /**
     * initialize UI elements
     */
    @SuppressLint("InflateParams")
    private void init() {
        // create root view
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.tab_item, null, false);
        // initialize root and other views
        container = root.findViewById(R.id.tab_view);
        titleText = root.findViewById(R.id.tab_title);
        urlText = root.findViewById(R.id.tab_url);
        closeButton = root.findViewById(R.id.close_tab);
        // set button click listeners
        closeButton.setOnClickListener(v -> onCloseClick(v));
        // add touch listener to menu item
        root.setOnTouchListener(new SwipeDismissListener(root, () -> onSwipeDismiss()));
        root.setOnClickListener(v -> onTabClick(v));
    }

    /**
     * swipe dismiss task completion event callback
     */
    private void onSwipeDismiss() {
        // get browser activity instance
        BrowserActivity activity = (BrowserActivity) BrowserActivity.appContext;
        // close this tab
        activity.closeTab(tab);
    }

    /**
     * get tab view in a parent layout
     *
     * @return root view of the tab
     */
    public View getView() {
        return root;
    }

    /**
     * set tab view title
     *
     * @param title new text
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * set current tab as active
     * changes the active tab styles
     */
    public void setActive() {
        container.setBackgroundColor(Color.parseColor("#0099BC"));
        closeButton.setBackgroundColor(Color.parseColor("#0099BC"));
    }

    /**
     * set current tab as inactive
     * changes the active tab styles
     */
    public void setInactive() {
        container.setBackgroundColor(Color.parseColor("#BDBDBD"));
        closeButton.setBackgroundColor(Color.parseColor("#BDBDBD"));
    }

    public void setUrl(String url) {
        if (url.equals("file:///android_asset/home.html"))
            urlText.setText("");
        else
            urlText.setText(url);
    }
}
