/*
 * A JSON request for the OTP screen whose headers declare a UTF-8 JSON body and a fixed
 * User-agent. The activity argument is not kept, and every other argument is passed to
 * JsonObjectRequest unchanged.
 */
package app.handlers;

import shared.util.ViewUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallefen.parentsportal.activities.AcSetupActivity;

import java.util.Map;

import org.json.JSONObject;

public class OtpRequest extends JsonObjectRequest {

    public OtpRequest(AcSetupActivity activity, int method, String URL
            , JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return ViewUtils.mapOf("Content-Type", "application/json; charset=utf-8", "User-agent", "My useragent");
    }
}
