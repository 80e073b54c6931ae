/*
 * Publishes the running application through a static field in onCreate. It builds its Volley queue
 * on first use, so requests from any screen share one queue and can be cancelled by tag.
 */
package com.zaldevel.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application; it keeps the one Volley request queue that every screen sends through.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs, which happens before any activity starts.
     */
    public static MyApplication volleyQueueInstance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        volleyQueueInstance = this;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public void cancelRequestInQueue(Object tag) {
        // Cancels every request in the queue whose tag equals the given one.
        getRequestQueue().cancelAll(tag);
    }
}
