/*
 * JsonObjectRequest for VideoChanelActivity that adds a fixed header set and nothing else.
 */
package app.handlers;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import com.gallefen.parentsportal.activities.VideoChanelActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity argument is dropped; the remaining arguments are passed to JsonObjectRequest unchanged.
 */
public class VideoChannelRequest extends JsonObjectRequest {

    /**
     * With raw Listener types, VideoChannelResponseListener receives an Object and casts it to
     * JSONObject itself.
     */
    public VideoChannelRequest(VideoChanelActivity activity, int method, String URL, JSONObject jsonRequest,
                               Listener listener, ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    /**
     * A fresh map on each call replaces Volley's default empty headers; its values match
     * PlayListRequest's, including the User-agent "My subCategories".
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My subCategories");
        return headers;
    }

}
