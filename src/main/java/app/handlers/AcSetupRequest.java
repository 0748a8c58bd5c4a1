package app.handlers;

import c.a.b.p.a_2;
import c.a.b.p.b_2;
import c.a.b.v.g;

import com.gallefen.parentsportal.activities.AcSetupActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; the method, URL, body and both listeners go to g.
 */
public class AcSetupRequest extends g {

    public AcSetupRequest(AcSetupActivity activity, int method, String URL, JSONObject jsonRequest,
                          b_2 listener, a_2 errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> m() {
        // Built anew on each call: a JSON content type and a fixed User-agent value.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My useragent");
        return headers;
    }

}
