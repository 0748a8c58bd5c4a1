package app.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertHelper {

    /** An alert with the title and message, and an OK button that closes it. */
    public void showAlert(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }
}
