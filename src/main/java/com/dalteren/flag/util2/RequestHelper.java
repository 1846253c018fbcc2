package com.dalteren.flag.util2;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestHelper {
    private static RequestQueue queue;

    /**
     * get Volley queue
     *
     * @param context application context
     * @return queue instance
     */
    private static RequestQueue getQueue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context);
        return queue;
    }

    /**
     * add a request to Volley queue
     *
     * @param <T>     generic request type
     * @param request queue request
     * @param tag     queue tag
     */
    public static <T> void addToQueue(Context context, Request<T> request, String tag) {
        // set request tag
        tag = TextUtils.isEmpty(tag) ? "TAG" : tag;
        request.setTag(tag);
        // add request to queue
        getQueue(context).add(request);
    }
}
