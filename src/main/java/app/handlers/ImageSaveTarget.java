/*
 * Picasso target that saves a student's downloaded photo as a JPEG on a background thread. The
 * StudentItem given at construction supplies the studentId used in the file name. The placeholder
 * and failure callbacks do nothing, so only a successful load writes a file.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import shared.util.ViewUtils;

import com.gallefen.parentsportal.activities.FamilyAttendanceActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaveTarget implements Target {

    /**
     * Student whose studentId names the saved file; only this is kept from the constructor
     * arguments.
     */
    public final FamilyAttendanceActivity.StudentItem student;

    public ImageSaveTarget(FamilyAttendanceActivity.StudentAdapter adapter, FamilyAttendanceActivity.StudentItem student) {
        this.student = student;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

        // Picasso delivers the bitmap on the main thread, so folder creation and compression run
        // on a separate thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File myDir = Environment.getExternalStorageDirectory();
                File folder = new File(myDir, "parentPortal");
                // The parentPortal folder is created under the external storage root on the first
                // save; the mkdirs result is not checked.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // Saves the student's picture as <student>.jpg inside the parentPortal folder
                StringBuilder stringBuilder = new StringBuilder();
                ViewUtils.append(stringBuilder, "/parentPortal/");
                String nameOfFile = ViewUtils.buildPath(stringBuilder, student.studentId, ".jpg");
                File file = new File(nameOfFile);
                try {
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    // JPEG at quality 75 gives a smaller file than lossless output. Any exception
                    // from creating or writing the file is printed, and the image is then not
                    // saved.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                    ostream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

}
