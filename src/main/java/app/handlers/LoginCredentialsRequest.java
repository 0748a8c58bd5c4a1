/*
 * A JsonObjectRequest for LoginActivity whose only addition is a fixed set of headers.
 */
package app.handlers;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import com.gallefen.parentsportal.activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; method, URL, body and listeners are passed to JsonObjectRequest.
 */
public class LoginCredentialsRequest extends JsonObjectRequest {
    /**
     * Raw Listener types mean the success callback gets an Object; LoginResponseListener casts it
     * to JSONObject.
     */
    public LoginCredentialsRequest(LoginActivity requestActivity, int method, String URL, JSONObject jsonRequest,
                        Listener listener, ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    /**
     * Builds a fresh map on every call, overriding Volley's default empty headers with the same
     * two values that LoginRequest and AcSetupRequest send.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My useragent");
        return headers;
    }
}
