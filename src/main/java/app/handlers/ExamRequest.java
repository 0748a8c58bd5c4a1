package app.handlers;

import c.a.b.p.a_2;
import c.a.b.p.b_2;
import c.a.b.v.g;

import com.gallefen.parentsportal.activities.ExamActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is not kept; every other argument is passed straight to g.
 */
public class ExamRequest extends g {

    public ExamRequest(ExamActivity requestActivity, int method, String URL, JSONObject jsonRequest,
                       b_2 listener, a_2 errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> m() {
        // A fresh map on each call: JSON in UTF-8 and a fixed User-agent value.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My Sections");
        return headers;
    }

}
