package com.dalteren.flag.search;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestManager {
    /**
     * instance of request manager class
     */
    @SuppressLint("StaticFieldLeak")
    private static RequestManager instance;
    /**
     * application context
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Volley request queue
     */
    private RequestQueue requestQueue;

    /**
     * constructor for request manager class
     * set context
     * initialize request queue
     *
     * @param con application context
     */
    private RequestManager(Context con) {
        context = con;
        requestQueue = getRequestQueue();
    }

    /**
     * get instance of the request manager class
     * creates new instance if no active instance already exist
     *
     * @param con application context
     * @return active instance
     */
    public static synchronized RequestManager getInstance(Context con) {
        if (instance == null) instance = new RequestManager(con);
        return instance;
    }

    /**
     * get request queue
     * create new instance of it no active instance exist
     *
     * @return active request queue
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }
}
