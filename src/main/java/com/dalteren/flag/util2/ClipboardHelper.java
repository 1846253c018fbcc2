package com.dalteren.flag.util2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * helper class to manage clip board
 */
public class ClipboardHelper {
    public static void copyToClipboard(Context context, CharSequence copy) {
        if (copy != null) {
            // get clipboard item with the specified text as its data
            ClipData.Item item = new ClipData.Item(copy);
            // get text clip data format
            String[] MIME = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            // create an instance of ClipData holding ClipData.Item
            ClipData clipData = new ClipData("text_data", MIME, item);
            // get clipboard manager and set the clip
            ClipboardManager editor = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (editor != null) editor.setPrimaryClip(clipData);
        }
    }
}
