package app.handlers;

import android.app.ProgressDialog;

import c.a.b.p.a_2;
import c.a.b.t;

import com.gallefen.parentsportal.activities.VideoChanelActivity;

public class VideoChannelErrorListener implements a_2 {

    public final VideoChanelActivity activity;
    public final ProgressDialog dialog;

    public VideoChannelErrorListener(VideoChanelActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(t error) {
        dialog.dismiss();
        activity.alertHelper.showAlertDialog(activity.context,
                "Play List",
                "Unable to load Play list for selected Subcategory...",
                false);
        error.printStackTrace();
    }

}
