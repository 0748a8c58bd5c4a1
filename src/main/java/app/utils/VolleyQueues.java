/*
 * Lazily creates one shared Volley queue and forwards requests to it.
 */
package app.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** One Volley queue for the whole app, on the application context. */
public class VolleyQueues {

    public static VolleyQueues instance;
    public RequestQueue queue;

    public VolleyQueues(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized, so two threads racing on first use build one instance. Later calls ignore
     * their context and return the first instance.
     */
    public static synchronized VolleyQueues getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueues(context);
        }
        return instance;
    }

    public <T> void add(Request<T> request) {
        queue.add(request);
    }
}
