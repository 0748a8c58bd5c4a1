package app.handlers;

import c.a.b.p.a_2;
import c.a.b.p.b_2;
import c.a.b.v.g;

import com.gallefen.parentsportal.activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; the method, URL, body and listeners go to g.
 */
public class LoginRequest extends g {

    public LoginRequest(LoginActivity requestActivity, int methodPOST, String loginURLS, JSONObject params, b_2 jsonObjectListener, a_2 errorResponseListener) {
        super(methodPOST, loginURLS, params, jsonObjectListener, errorResponseListener);
    }

    @Override
    public Map<String, String> m() {
        // Built anew per call: a JSON content type and the User-agent value used for login.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My useragent");
        return headers;
    }

}
