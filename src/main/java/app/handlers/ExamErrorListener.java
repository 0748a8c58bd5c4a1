package app.handlers;

import android.app.ProgressDialog;

import c.a.b.p.a_2;
import c.a.b.t;

import com.gallefen.parentsportal.activities.ExamActivity;

public class ExamErrorListener implements a_2 {

    public final ExamActivity activity;
    public final ProgressDialog dialog;

    public ExamErrorListener(ExamActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(t error) {
        dialog.dismiss();
        activity.alertHelper.showAlertDialog(activity.context,
                "Kids Listing",
                "Unable to load listing for Kids...",
                false);
        error.printStackTrace();
    }

}
