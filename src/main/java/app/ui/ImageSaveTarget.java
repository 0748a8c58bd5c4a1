/*
 * Saves a Picasso-loaded bitmap as a PNG to the file given at construction, on a separate thread;
 * failed and pending loads are ignored.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveTarget implements Target {

    /**
     * Destination path; its parent folder must already exist, since only the file itself is
     * created.
     */
    public final File file;

    public ImageSaveTarget(File file) {
        this.file = file;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {}

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // The write runs off the main thread, which is where Picasso delivers onBitmapLoaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the file already exists, createNewFile returns false and the stream
                    // overwrites it.
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    // PNG is lossless, so Bitmap.compress ignores the quality value 80.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, ostream);
                    ostream.flush();
                    ostream.close();
                } catch (IOException e) {
                    Log.e("IOException", e.getLocalizedMessage());
                }
            }
        }).start();
    }

}
