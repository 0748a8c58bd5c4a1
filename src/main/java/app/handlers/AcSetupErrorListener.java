package app.handlers;

import android.app.ProgressDialog;

import c.a.b.p.a_2;
import c.a.b.t;

import com.gallefen.parentsportal.activities.AcSetupActivity;

public class AcSetupErrorListener implements a_2 {

    public final AcSetupActivity activity;
    public final ProgressDialog dialog;

    public AcSetupErrorListener(AcSetupActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(t error) {
        dialog.dismiss();
        activity.alertHelper.showAlertDialog(activity,
                "Sever Connection Faild",
                "Unable to connect with Acme's Server..",
                false);
        error.printStackTrace();
    }

}
