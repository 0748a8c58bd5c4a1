/*
 * Screens add themselves to a static list. logout clears the stored session and then redirects. A
 * redirect finishes each listed screen, empties the list and starts LoginActivity.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallefen.parentsportal.activities.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens, so that a logout can close them all. */
public class ActivityRegistry {

    public static List<Activity> activities = new ArrayList<>();

    public static void logout(Context context) {
        new SessionManager(context).logout();
        redirectToLogin(context);
    }

    public static void redirectToLogin(Context context) {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the login, and CLEAR_TASK drops any task left
        // behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
