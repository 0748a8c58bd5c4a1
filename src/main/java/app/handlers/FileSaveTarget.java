/*
 * Picasso target that writes a loaded bitmap as PNG to the file given at construction, doing the
 * write on its own thread. The placeholder and failure callbacks are empty, so a failed load
 * leaves the file untouched.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaveTarget implements Target {

    public final File file;

    public FileSaveTarget(File file) {
        this.file = file;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // Picasso calls onBitmapLoaded on the main thread, so compression and disk I/O are moved
        // to a new thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // createNewFile returns false when the file already exists, and
                    // FileOutputStream then truncates it, so an earlier image is overwritten.
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, ostream);
                    ostream.flush();
                    ostream.close();
                } catch (IOException e) {
                    Log.e("IOException", e.getLocalizedMessage());
                }
            }
        });
        thread.start();
    }

}
