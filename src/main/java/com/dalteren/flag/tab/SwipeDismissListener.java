package com.dalteren.flag.tab;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch callback for swipe dismissing tabs
 */
public class SwipeDismissListener implements View.OnTouchListener {
    /**
     * swipe dismiss callback
     */
    private DismissListener callback;

    /**
     * variable to manage touch transition
     */
    private boolean swiping;
    private float downX;
    private int touchSlop;
    private VelocityTracker velocityTracker;

    SwipeDismissListener(View view, DismissListener listener) {
        // initialize callback
        callback = listener;
        // set touch slop
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // record start screen press coordinate
                downX = event.getRawX();
                // get velocity tracker instance
                velocityTracker = VelocityTracker.obtain();
                // add first coordinate point to velocity tracker
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // last screen touch was not recorded, ignore it
                if (velocityTracker == null) break;
                // add last coordinate point to velocity tracker
                velocityTracker.addMovement(event);
                // release the tracker first: closing the tab cancels this touch again
                velocityTracker.recycle();
                velocityTracker = null;
                // calculate difference between start and end coordinates
                double distance = Math.abs(event.getRawX() - downX);
                // get view height
                double viewHeight = v.getHeight();
                // swiped far enough, and not cancelled
                if (distance > viewHeight * 1.4 && swiping && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // perform dismiss operation
                    callback.onDismiss();
                } else if (swiping) {
                    // snap back to position
                    v.animate().scaleX(1f).scaleY(1f)
                            .translationX(0).setDuration(200);
                }
                // reset variables
                downX = 0;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // last screen touch was not recorded, ignore it
                if (velocityTracker == null) break;
                // add new coordinates to velocity tracker
                velocityTracker.addMovement(event);
                // calculate difference between start and current coordinate positions
                float transition = event.getRawX() - downX;
                if (Math.abs(transition) > touchSlop) {
                    swiping = true;
                    // stop the parent from intercepting touch events
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // cancel view contact
                    MotionEvent cancelEvent = MotionEvent.obtainNoHistory(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    v.onTouchEvent(cancelEvent);
                    // recycle the cancel event
                    cancelEvent.recycle();
                    // scale view
                    v.setScaleX(Math.max(0f,
                            Math.min(1f, 1f - Math.abs(transition) * 2 / v.getWidth())));
                    v.setScaleY(Math.max(0f,
                            Math.min(1f, 1f - Math.abs(transition) * 2 / v.getWidth())));
                    v.setTranslationX(transition * 2);
                }
                break;
        }
        // false will let the view process touch event
        // true will let it consume touch event
        return false;
    }

    public interface DismissListener {
        /**
         * perform the dismiss operation from here
         */
        void onDismiss();
    }
}
