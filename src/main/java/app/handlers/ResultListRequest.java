/*
 * JsonObjectRequest for ResultListActivity whose only change is a fixed header set.
 */
package app.handlers;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import com.gallefen.parentsportal.activities.ResultListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; every other argument goes to JsonObjectRequest's constructor.
 */
public class ResultListRequest extends JsonObjectRequest {

    /**
     * The listeners are raw types, so whichever listener receives the response gets an Object to
     * cast.
     */
    public ResultListRequest(ResultListActivity requestActivity, int method, String URL, JSONObject jsonRequest,
                             Listener listener, ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    /**
     * Builds a new map on every call, replacing Volley's empty default, with the JSON content type
     * and the User-agent "My Sections" that ExamRequest also uses.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My Sections");
        return headers;
    }

}
