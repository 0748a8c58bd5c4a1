/*
 * Turns a successful notifications JSON response into list items on the activity. The "result"
 * array is kept in notificationsArray, and each element becomes a NotificationItem with English
 * and Urdu title, body and authority text. A NotificationAdapter over the activity's notifications
 * list is then attached to its RecyclerView. Activity fields are shared state, so they must be set
 * up before the response arrives.
 */
package app.handlers;

import android.app.ProgressDialog;

import shared.ui.ToastUtil;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.NotificationParentsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationResponseListener implements Response.Listener<JSONObject> {

    public final NotificationParentsActivity activity;
    public final ProgressDialog dialog;

    public NotificationResponseListener(NotificationParentsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        JSONObject jo;
        try {
            activity.notificationsArray = response.getJSONArray("result");
            // A leading ERROR object carries the server's failure message, which is toasted before
            // returning. An empty array throws here and is printed by the outer catch.
            if (activity.notificationsArray.getJSONObject(0).has("ERROR")) {
                ToastUtil.show(activity.context, activity.notificationsArray.getJSONObject(0).getString("ERROR") );
                return;
            }
            for (int i = 0; i < activity.notificationsArray.length(); i++) {
                try{
                    jo = activity.notificationsArray.getJSONObject(i);
                    // isInEnglish is read with getInt while every other field stays a string. A
                    // missing key or a non-numeric value skips just this notification.
                    NotificationParentsActivity.NotificationItem notification = activity.new NotificationItem(jo.getString("notificationDate"), jo.getInt("isInEnglish"), jo.getString("englishTitle")
                            , jo.getString("englishNotification"), jo.getString("englishAuthority"), jo.getString("urduTitle"), jo.getString("urduNotification"), jo.getString("urduAuthority"));
                    // Items are appended to the existing list, so later responses add to earlier
                    // ones.
                    activity.notifications.add(notification);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.adapter = activity.new NotificationAdapter(activity.notifications, activity.context);
            activity.recyclerView.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
