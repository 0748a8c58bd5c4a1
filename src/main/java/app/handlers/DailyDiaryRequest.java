/*
 * A Volley JSON-object request for the daily-diary screen. It hands its arguments to
 * JsonObjectRequest unchanged and sends a fixed JSON content type with UTF-8 charset and a
 * constant User-agent.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallefen.parentsportal.activities.DailyDiaryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DailyDiaryRequest extends JsonObjectRequest {

    public DailyDiaryRequest(DailyDiaryActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener , errorListener);
    }


    @Override
    public Map<String, String> getHeaders() {

        // A fresh map on each call replaces, rather than extends, whatever headers the superclass
        // would send.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My Sections");
        return headers;
    }
}
