package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the login in the "KCSMobiParents" preferences, and the state the screens share in static
 * fields.
 */
public class SessionManager {

    // Address of the server that maps a school code to the school's server; a run or a test
    // points it elsewhere with -Dportal.lookupUrl or by setting it.
    public static String lookupUrl = System.getProperty("portal.lookupUrl", "https://portal-server.example/parents/getServer.php");
    public static String baseUrl, schoolCode;
    public static boolean linked, loggedIn, otpMode, resetPassword;

    // The values of saveLoginData, in the order LoginResponseListener passes them.
    public static final String[] KEYS = {"schoolCode", "schoolName", "schoolAddress", "schoolContact", "familyID",
            "campusID", "sesID", "password", "studentIDs", "registrationIDs", "studentNames", "fatherName",
            "guardian", "classes", "fatherCNIC", "fatherAddress", "fatherPhone", "fatherFax", "email",
            "fatherMobile1", "fatherMobile2", "fatherOfficeAddress", "fatherOfficePhone", "fatherOfficeMobile1",
            "fatherOfficeMobile2", "motherName", "motherCNIC", "motherPhone", "motherEmail", "motherMobile1",
            "motherMobile2", "motherOfficeAddress", "motherOfficePhone", "motherOfficeMobile1", "motherOfficeMobile2"};

    public SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("KCSMobiParents", Context.MODE_PRIVATE);
    }

    public void saveLoginData(Object... values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], String.valueOf(values[i]));
        }
        editor.putString("baseUrl", baseUrl);
        editor.putBoolean("loggedIn", true);
        editor.commit();
        schoolCode = String.valueOf(values[0]);
        loggedIn = true;
    }

    public boolean isLoggedOut() {
        return !prefs.getBoolean("loggedIn", false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            user.put(key, prefs.getString(key, null));
        }
        user.put("baseUrl", prefs.getString("baseUrl", null));
        return user;
    }

    public void logout() {
        prefs.edit().clear().commit();
        loggedIn = false;
    }
}
