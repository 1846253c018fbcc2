package com.dalteren.flag.util2;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.a.m;
import com.a.a.n;

public class RequestHelper {
    private static n queue;

    /**
     * get Volley queue
     *
     * @param context application context
     * @return queue instance
     */
    private static n getQueue(Context context) {
        if (queue == null) queue = m.a(context);
        return queue;
    }

    /**
     * add a request to Volley queue
     *
     * @param <T>     generic request type
     * @param request queue request
     * @param tag     queue tag
     */
    public static <T> void addToQueue(Context context, com.a.a.m<T> request, String tag) {
        // set request tag
        tag = TextUtils.isEmpty(tag) ? "TAG" : tag;
        request.a((Object) tag);
        // add request to queue
        getQueue(context).a(request);
    }
}
