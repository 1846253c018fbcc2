package com.dalteren.flag.tab;

import android.view.View;

/**
 * listen for all the events happening in a browser tab
 */
public interface TabListener {
    View getTabView();

    void onSelect();

    void onClose();
}
