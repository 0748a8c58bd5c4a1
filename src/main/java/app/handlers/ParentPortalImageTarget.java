/*
 * Receives a bitmap from Picasso and writes it as a JPEG, named after imageInfo.imageName, into a
 * parentPortal folder on external storage. The write runs on a new thread, so onBitmapLoaded
 * returns at once; failed and pending loads do nothing.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso.LoadedFrom;

import com.gallefen.parentsportal.activities.ExamActivity;
import app.models.DailyDiaryEntry;

import java.io.File;
import java.io.FileOutputStream;

public class ParentPortalImageTarget implements Target {

    /**
     * Source of the file name; it is read on the worker thread when the bitmap arrives.
     */
    public final DailyDiaryEntry imageInfo;

    // The adapter is accepted but not kept.
    public ParentPortalImageTarget(ExamActivity.ExamAdapter r, DailyDiaryEntry info) {
        imageInfo = info;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {}

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom from) {
        // Picasso calls onBitmapLoaded on the main thread, so the disk write is moved to its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File root = Environment.getExternalStorageDirectory();
                File ppRoot = new File(root, "parentPortal");
                // mkdirs also creates missing parent folders; if it fails, the later file write
                // throws and is caught below.
                if (!ppRoot.exists()) {
                    ppRoot.mkdirs();
                }
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(Environment.getExternalStorageDirectory());
                pathBuilder.append("/parentPortal/");
                pathBuilder.append(imageInfo.imageName);
                pathBuilder.append(".jpg");
                String filename = pathBuilder.toString();
                File file = new File(filename);
                try {
                    String basePath = ppRoot.getCanonicalPath() + File.separator;
                    // The resolved path must stay inside the parentPortal folder; an imageName
                    // such as "../x" resolves elsewhere and nothing is written. The trailing
                    // separator keeps a sibling folder such as parentPortalOld from passing the
                    // prefix test.
                    if (!file.getCanonicalPath().startsWith(basePath)) {
                        return;
                    }
                    // createNewFile returns false for an existing file, and FileOutputStream then
                    // overwrites it.
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    // JPEG quality 75 on Android's 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                    ostream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
