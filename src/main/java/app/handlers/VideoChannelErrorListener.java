/*
 * On a failed playlist request, dismisses the caller's progress dialog, shows a playlist alert
 * through VideoChanelActivity's alertHelper using activity.context, and prints the stack trace.
 * The spinner and playlistNames are left unchanged.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import com.gallefen.parentsportal.activities.VideoChanelActivity;

public class VideoChannelErrorListener implements ErrorListener {

    public final VideoChanelActivity activity;
    public final ProgressDialog dialog;

    public VideoChannelErrorListener(VideoChanelActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        activity.alertHelper.showAlert(activity.context,
                "Play List",
                "Unable to load Play list for selected Subcategory...",
                false);
        error.printStackTrace();
    }

}
