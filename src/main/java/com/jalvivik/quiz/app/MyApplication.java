/*
 * Keeps the process-wide Application instance and one Volley request queue, created on first use.
 * Form POSTs are sent through it: their string answers go to the caller's listener, and failures
 * are logged and shown in a toast. The backend base addresses are read from system properties on
 * every call, with built-in defaults, so a property set before a request redirects that request.
 */
package com.jalvivik.quiz.app;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Created on first use, not in onCreate; later requests reuse this queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    // POSTs the form to the page; a failure is shown in a Toast.
    public void post(String url, final Map<String, String> form, Response.Listener<String> listener) {
        // Volley delivers the listener's answer on the main thread. An HTTP error status, such as
        // a 404 for an unknown page, goes to the error listener below and not to the caller's
        // listener.
        addToRequestQueue(new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body, in key=value pairs joined by
                // &.
                return form;
            }
        });
    }

    // The backends' base addresses: settings (system properties), so that a run can point them elsewhere.
    public static String rewardsBackend() {
        // Read on every call, so a property that Host sets before launching takes effect for the
        // next request.
        return System.getProperty("rewards.backend", "https://rewards-backend.example");
    }

    public static String quizBackend() {
        return System.getProperty("quiz.backend", "https://quiz-rewards.example/app");
    }
}
