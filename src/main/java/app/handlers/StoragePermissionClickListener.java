/*
 * Dialog button listener that asks the system for write access to external storage on behalf of
 * the web home activity.
 */
package app.handlers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.gallefen.parentsportal.activities.WebHomeActivity;

public class StoragePermissionClickListener implements DialogInterface.OnClickListener {

    public final WebHomeActivity activity;

    public StoragePermissionClickListener(WebHomeActivity activity) {
        this.activity = activity;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 is what the activity's onRequestPermissionsResult receives, and it is how
        // that result is matched to this request.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
