/*
 * A JSON-object Volley request for Family_Info_Activity that differs from JsonObjectRequest only
 * in its headers. Each call to getHeaders returns a UTF-8 JSON Content-Type and the User-agent "My
 * Sections".
 */
package app.handlers;

import shared.util.ViewUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallefen.parentsportal.activities.Family_Info_Activity;

import java.util.Map;

import org.json.JSONObject;

public class SectionsRequest extends JsonObjectRequest
{
    public SectionsRequest(Family_Info_Activity activity, int method, String URL, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(method, URL, jsonRequest, listener, errorListener);
    }
    @Override
    public Map<String, String> getHeaders()
    {
        return ViewUtils.mapOf("Content-Type",
                "application/json; charset=utf-8","User-agent","My Sections");
    }
}
