/*
 * JsonObjectRequest for VideoChanelActivity that only adds fixed headers.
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
 * The activity argument is dropped; all other arguments are handed to JsonObjectRequest as they are.
 */
public class PlayListRequest extends JsonObjectRequest {

    /**
     * Raw Listener types mean the success callback is handed an Object, which the receiving
     * listener must cast.
     */
    public PlayListRequest(VideoChanelActivity activity, int method, String URL, JSONObject jsonRequest,
                               Listener listener, ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    /**
     * Built anew on each call, replacing Volley's default empty headers; the User-agent "My
     * subCategories" is the same one VideoChannelRequest sends.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My subCategories");
        return headers;
    }

}
