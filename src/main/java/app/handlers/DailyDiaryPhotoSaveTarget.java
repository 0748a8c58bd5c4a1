/*
 * A Picasso target that saves a loaded diary photo to external storage as a JPEG. When the bitmap
 * arrives, a new background thread makes sure a parentPortal folder exists under the external
 * storage root. It then writes the image there at quality 75, named from the entry's imageName
 * plus ".jpg". Failed and pending loads do nothing.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.gallefen.parentsportal.activities.DailyDiaryActivity;

import java.io.File;
import java.io.FileOutputStream;

public class DailyDiaryPhotoSaveTarget implements com.squareup.picasso.Target {

    /**
     * Entry whose imageName sets the output file name. Two entries with the same name write to the
     * same file, and the later one wins.
     */
    public final DailyDiaryActivity.DiaryEntryItem item;

    public DailyDiaryPhotoSaveTarget(DailyDiaryActivity.DiaryAdapter adapter, DailyDiaryActivity.DiaryEntryItem item) {
        this.item = item;
    }


    /**
     * Left empty, as is onPrepareLoad; only onBitmapLoaded does any work.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    /**
     * Picasso calls this on the main thread, so the disk work is moved onto its own thread.
     */
    @Override
    public void onBitmapLoaded(final Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom source) {

        // Save the loaded photo as a JPEG under the external storage folder
        new Thread(new Runnable() {

            @Override
            public void run() {

                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard, "parentPortal");
                if (!dir.exists()) {
                    // If the folder cannot be created, opening the stream below throws and the
                    // catch logs it.
                    dir.mkdirs();
                }

                StringBuilder pathBuilder = new StringBuilder();

                // Builds the same location as dir plus the file name. For example, imageName "abc"
                // gives <external root>/parentPortal/abc.jpg.
                pathBuilder.append(Environment.getExternalStorageDirectory());
                pathBuilder.append("/parentPortal/");
                pathBuilder.append(item.imageName);
                pathBuilder.append(".jpg");

                String path = pathBuilder.toString();

                File file = new File(path);

                try {
                    // Returns false when the file already exists. FileOutputStream then truncates
                    // it, so the newest photo replaces the old one.
                    file.createNewFile();

                    FileOutputStream ostream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                    ostream.close();
                } catch (Exception e) {
                    // Any I/O failure is only logged; no caller is told.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
