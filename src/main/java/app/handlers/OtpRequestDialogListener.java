package app.handlers;

import android.content.DialogInterface;

/** OK on the "OTP REQUEST" dialog: on to the login, as the registered-user button does. */
public class OtpRequestDialogListener implements DialogInterface.OnClickListener {

    public final OtpResponseListener listener;

    public OtpRequestDialogListener(OtpResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.btnRegisteredUser_click(null);
    }
}
