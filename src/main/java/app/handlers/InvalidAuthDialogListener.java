package app.handlers;

import android.content.DialogInterface;

/** OK on the "Invalid Authentication!" dialog: closes it, so that the form can be corrected. */
public class InvalidAuthDialogListener implements DialogInterface.OnClickListener {

    public final AcSetupResponseListener2 listener;

    public InvalidAuthDialogListener(AcSetupResponseListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
