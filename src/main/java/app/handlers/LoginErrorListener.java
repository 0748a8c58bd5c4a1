package app.handlers;

import android.app.ProgressDialog;

import c.a.b.p.a_2;
import c.a.b.t;

import com.gallefen.parentsportal.activities.LoginActivity;

public class LoginErrorListener implements a_2 {

    public final LoginActivity activity;
    public final ProgressDialog dialog;

    public LoginErrorListener(LoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(t error) {
        dialog.dismiss();
        activity.alertHelper.showAlertDialog(activity,
                "Sever Connection Faild",
                "Unable to connect with XYZ' Server..",
                false);
        error.printStackTrace();
    }

}
