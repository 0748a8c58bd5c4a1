/*
 * A JsonObjectRequest for login that adds fixed headers.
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
 * The activity is not kept; the method, URL, body and listeners go to JsonObjectRequest.
 */
public class LoginRequest extends JsonObjectRequest {

    /**
     * The arguments go to JsonObjectRequest in the given order; whatever Volley method constant is
     * passed as methodPOST is used as is.
     */
    public LoginRequest(LoginActivity requestActivity, int methodPOST, String loginURLS, JSONObject params, Listener jsonObjectListener, ErrorListener errorResponseListener) {
        super(methodPOST, loginURLS, params, jsonObjectListener, errorResponseListener);
    }

    /**
     * A new map on each call replaces Volley's default empty headers; the values match
     * LoginCredentialsRequest's.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My useragent");
        return headers;
    }

}
