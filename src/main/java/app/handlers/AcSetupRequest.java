/*
 * Builds the JSON request for the setup lookup and adds a fixed set of headers.
 */
package app.handlers;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import com.gallefen.parentsportal.activities.AcSetupActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; the method, URL, body and both listeners go to JsonObjectRequest.
 */
public class AcSetupRequest extends JsonObjectRequest {

    /**
     * The listeners have raw types, so the success callback receives a plain Object, which
     * AcSetupResponseListener casts to JSONObject.
     */
    public AcSetupRequest(AcSetupActivity activity, int method, String URL, JSONObject jsonRequest,
                          Listener listener, ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    /**
     * Replaces Volley's default empty header map with a new map on each call, holding the JSON
     * content type and a fixed User-agent string.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My useragent");
        return headers;
    }

}
