/*
 * Fills VideoChanelActivity's playlist spinner from a reply. The "result" array is stored in
 * playlistArray, and an ERROR key in its first row shows the server's message. Otherwise, each
 * row's playlistName is collected into playlistNames, which backs a new spinner adapter.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;

import com.android.volley.Response.Listener;

import com.gallefen.parentsportal.activities.VideoChanelActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChannelResponseListener implements Listener {

    public final VideoChanelActivity activity;
    public final ProgressDialog dialog;

    public VideoChannelResponseListener(VideoChanelActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject d = (JSONObject) response;
        // Dismissed before parsing, so the dialog closes whatever the reply holds.
        dialog.dismiss();
        try {
            activity.playlistArray = d.getJSONArray("result");
            // playlistArray is replaced even when the reply is an error; an empty array throws
            // here and leaves the spinner unchanged.
            if (activity.playlistArray.getJSONObject(0).has("ERROR")) {
                shared.ui.ToastUtil.show(activity.context, activity.playlistArray.getJSONObject(0).getString("ERROR"));
            } else {
                // Cleared first so that names from an earlier reply are not kept.
                activity.playlistNames.clear();
                for (int i = 0; i < activity.playlistArray.length(); i++) {
                    try {
                        JSONObject jsnobject = activity.playlistArray.getJSONObject(i);
                        // A row without playlistName is skipped, so positions in playlistNames
                        // match playlistArray only while every row has the key; for example, rows
                        // A, {}, C give the names [A, C].
                        activity.playlistNames.add(jsnobject.getString("playlistName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                activity.playlistSpinner.setAdapter(new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_dropdown_item, activity.playlistNames));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
