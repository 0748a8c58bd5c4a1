package app.handlers;

import android.content.DialogInterface;

/** OK on the "Invalid Authentication!" dialog: closes it, so that the form can be corrected. */
public class InvalidAuthDialogListener implements DialogInterface.OnClickListener {

    public final OtpResponseListener listener;

    public InvalidAuthDialogListener(OtpResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
