/*
 * Shows a short text message as a popup window near the bottom of the screen and removes it after
 * a delay in milliseconds. showToast inflates the layout, sets the text, sizes the popup to its
 * content, shows it, and then schedules the dismiss on a main-thread handler. If any exception
 * occurs, it is printed and the message is not shown.
 */
package com.dalteren.flag.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalteren.flag.R;

public class ToastHelper {
    /**
     * The handler is bound to the main looper, so the delayed dismiss runs on the UI thread
     * whichever thread called showToast.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    public static PopupWindow popup;

    /**
     * Show custom toast
     *
     * @param context application context
     * @param text    notification body
     * @param delay   toast duration
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showToast(Context context, String text, int delay) {
        try {
            // inflate toast item
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            View rootView = inflater.inflate(R.layout.toast_layout, null);
            popup = new PopupWindow(context);
            // initialize ui with data
            TextView textView = rootView.findViewById(R.id.toast_text);
            textView.setText(text);
            // set pop up dimens
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            // The popup is neither touchable nor focusable, so taps reach the views underneath
            // rather than the popup.
            popup.setTouchable(false);
            popup.setFocusable(false);
            popup.setContentView(rootView);
            popup.showAtLocation(rootView, Gravity.BOTTOM, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_menu));
            // dismiss pop up
            handler.postDelayed(popup::dismiss, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
