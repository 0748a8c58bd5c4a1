/*
 * Saves a student image, once Picasso has loaded it, to external storage as a JPEG named from the
 * DailyDiaryEntry's imageName. Only onBitmapLoaded acts on the image, and it hands the file
 * writing to a new thread.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import shared.util.ViewUtils;
import app.models.DailyDiaryEntry;

import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;

import java.io.File;
import java.io.FileOutputStream;

public class StudentImageSaveTarget implements com.squareup.picasso.Target
{
    /**
     * Entry whose imageName is read on the worker thread when the file path is built.
     */
    public final DailyDiaryEntry student;
    public StudentImageSaveTarget(DailyDiaryExtendedActivity.DailyDiaryAdapter paramDailyDiaryAdapter, DailyDiaryEntry paramDailyDiaryEntry)
    {
        this.student = paramDailyDiaryEntry;
    }

    /**
     * onBitmapFailed and onPrepareLoad do nothing; only onBitmapLoaded acts on a loaded image.
     */
    @Override
    public void onBitmapFailed(Drawable paramDrawable)
    {
    }
    @Override
    public void onPrepareLoad(Drawable paramDrawable)
    {
    }
    // Saves the loaded bitmap as a JPEG in the parentPortal folder on a background thread.
    @Override
    public void onBitmapLoaded(Bitmap paramBitmap, com.squareup.picasso.Picasso.LoadedFrom paramLoadedFrom)
    {
        // A final copy lets the anonymous Runnable below capture the bitmap.
        final Bitmap bitmap = paramBitmap;

        // Compressing and writing the file run off the thread that delivered the bitmap.
        new Thread(new Runnable()
        {
            public void run()
            {
                File localFile1 = new File(Environment.getExternalStorageDirectory(), "parentPortal");
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // only shows when the file is opened.
                if (!localFile1.exists())
                {
                    localFile1.mkdirs();
                }
                StringBuilder localStringBuilder = new StringBuilder();
                ViewUtils.append(localStringBuilder, "/parentPortal/");
                String str = ViewUtils.buildPath(localStringBuilder, student.imageName, ".jpg");
                File localFile2 = new File(str);
                try
                {
                    // createNewFile returns false for an existing file, and the FileOutputStream
                    // then overwrites it, so a reload replaces the old image.
                    localFile2.createNewFile();
                    FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
                    // JPEG quality 75 on the 0–100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, localFileOutputStream);
                    localFileOutputStream.close();
                }
                catch (Exception localException)
                {
                    // Any I/O failure is only logged; the caller is not told.
                    localException.printStackTrace();
                }
            }
        }).start();
    }
}
