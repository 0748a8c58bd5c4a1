package app.handlers;

import c.a.b.p.a_2;
import c.a.b.p.b_2;
import c.a.b.v.g;

import com.gallefen.parentsportal.activities.VideoChanelActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity argument is dropped; the remaining arguments are passed to g unchanged.
 */
public class VideoChannelRequest extends g {

    public VideoChannelRequest(VideoChanelActivity activity, int method, String URL, JSONObject jsonRequest,
                               b_2 listener, a_2 errorListener) {
        super(method, URL, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> m() {
        // Each call returns a new map with a JSON content type and its own User-agent value.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-agent", "My subCategories");
        return headers;
    }

}
