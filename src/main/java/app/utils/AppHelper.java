package app.utils;

import android.content.Context;

import java.util.HashMap;

public class AppHelper {

    /** Restores the school server's address and code from the stored login when they are unset. */
    public AppHelper(Context context) {
        HashMap<String, String> user = new SessionManager(context).getUserDetails();
        if (SessionManager.baseUrl == null) {
            SessionManager.baseUrl = user.get("baseUrl");
        }
        if (SessionManager.schoolCode == null) {
            SessionManager.schoolCode = user.get("schoolCode");
        }
    }
}
