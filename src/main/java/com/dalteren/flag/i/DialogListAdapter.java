package com.dalteren.flag.i;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter of the context and shortcut menus: one row of the given layout per item.
 */
public class DialogListAdapter extends ArrayAdapter<String> {
    public DialogListAdapter(Context context, int layout, List<String> items) {
        super(context, layout, items);
    }
}
