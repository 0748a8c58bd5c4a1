/*
 * Dialog button handler that requests write access to external storage on MainActivity's behalf,
 * whichever button was pressed.
 */
package app.ui;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import com.gallefen.parentsportal.MainActivity;

public class PermissionClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public PermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 is the code MainActivity's onRequestPermissionsResult receives, so the
        // two must agree.
        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE},1);
    }

}
