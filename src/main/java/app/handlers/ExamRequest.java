/*
 * A JsonObjectRequest for ExamActivity that sends a fixed pair of headers.
 */
package app.handlers;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import com.gallefen.parentsportal.activities.ExamActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; every other argument is passed straight to JsonObjectRequest.
 */
public class ExamRequest extends JsonObjectRequest {

    /**
     * Listener and ErrorListener are raw types, so responses arrive as Object and must be cast by
     * the receiving listener.
     */
    public ExamRequest(ExamActivity requestActivity, int method, String URL, JSONObject jsonRequest,
                       Listener listener, ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    /**
     * Replaces Volley's default empty header map with a new one on each call, holding the JSON
     * content type and the User-agent "My Sections", which ResultListRequest also sends.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My Sections");
        return headers;
    }

}
