/*
 * Writes a family member's image, once Picasso has loaded it, to external storage as a JPEG.
 * Picasso hands the decoded bitmap to onBitmapLoaded, which starts a new thread to do the file
 * work. The file is named from the held record's imageName.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import shared.util.ViewUtils;

import com.gallefen.parentsportal.activities.Family_Info_Activity;

import java.io.File;
import java.io.FileOutputStream;

public class FamilyImageSaveTarget implements com.squareup.picasso.Target
{
    /**
     * Record whose imageName names the saved file; the worker thread reads it when the path is
     * built.
     */
    public final Family_Info_Activity.StudentInfoRecord familyDetail;

    public FamilyImageSaveTarget(Family_Info_Activity.StudentInfoAdapter paramStudentInfoAdapter, Family_Info_Activity.StudentInfoRecord paramStudentInfoRecord)
    {
        this.familyDetail = paramStudentInfoRecord;
    }

    /**
     * onBitmapFailed and onPrepareLoad are empty; nothing happens when a load fails or starts.
     */
    @Override
    public void onBitmapFailed(Drawable paramDrawable)
    {
    }
    // Saves the loaded bitmap as a JPEG in the parentPortal folder on a background thread.
    @Override
    public void onBitmapLoaded(Bitmap paramB, com.squareup.picasso.Picasso.LoadedFrom paramLoadedFrom)
    {
        // A final copy so the anonymous Runnable can capture the bitmap.
        final Bitmap bitmap = paramB;

        // Compressing and writing the file happens off the thread that delivered the bitmap.
        new Thread(new Runnable()
        {
            public void run()
            {
                File localFile1 = new File(Environment.getExternalStorageDirectory(), "parentPortal");
                // mkdirs also creates missing parents; its boolean result is ignored, so a failure
                // only surfaces when the file is opened.
                if (!localFile1.exists())
                {
                    localFile1.mkdirs();
                }
                StringBuilder localStringBuilder = new StringBuilder();
                ViewUtils.append(localStringBuilder, "/parentPortal/");
                String str = ViewUtils.buildPath(localStringBuilder, familyDetail.imageName, ".jpg");
                File localFile2 = new File(str);
                try
                {
                    // For an existing file createNewFile returns false and the stream below
                    // truncates it, so a reload overwrites the old image.
                    localFile2.createNewFile();
                    FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
                    // JPEG quality 75 on the 0–100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, localFileOutputStream);
                    localFileOutputStream.close();
                }
                catch (Exception localException)
                {
                    // Failures are only logged; nothing reports them back.
                    localException.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    public void onPrepareLoad(Drawable paramDrawable)
    {
    }
}
