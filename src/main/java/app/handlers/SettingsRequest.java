/*
 * A JSON-object Volley request used by ResetPwdActivity. Its only change from JsonObjectRequest is
 * getHeaders, which returns a UTF-8 JSON Content-Type and the User-agent "My Android Settings" on
 * every call.
 */
package app.handlers;

import shared.util.ViewUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallefen.parentsportal.activities.ResetPwdActivity;

import java.util.Map;

import org.json.JSONObject;

public class SettingsRequest extends JsonObjectRequest
{
    public SettingsRequest(ResetPwdActivity activity, int method, String URL, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(method, URL, jsonRequest, listener, errorListener);
    }
    @Override
    public Map<String, String> getHeaders()
    {
        return ViewUtils.mapOf("Content-Type",
                "application/json; charset=utf-8","User-agent","My Android Settings");
    }
}
