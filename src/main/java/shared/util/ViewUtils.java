/*
 * Helpers for building label text, URLs and external-storage paths in StringBuilders, and for
 * showing a child's photo. Several methods append to a builder the caller passes in, so a builder
 * used twice keeps its earlier text.
 */
package shared.util;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Small helpers that the screens and handlers share. */
public class ViewUtils {

    public static StringBuilder newLabel(String label) {
        return new StringBuilder(label);
    }

    /**
     * Appends to label itself, so reusing one builder for two views stacks the values: "Class: "
     * with 5 and then 6 shows "Class: 5" and then "Class: 56".
     */
    public static void setStringText(StringBuilder label, String value, TextView view) {
        view.setText(label.append(value).toString());
    }

    public static void setIntText(StringBuilder label, int value, TextView view) {
        view.setText(label.append(value).toString());
    }

    public static String buildUrl(StringBuilder builder, String base, String path) {
        return builder.append(base).append(path).toString();
    }

    /**
     * Uses parent only for its context; the view is inflated against root, which can be a
     * different group.
     */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    /**
     * If both keys are equal, the second put replaces the first value, leaving a single entry.
     */
    public static Map<String, String> mapOf(String key1, String value1, String key2, String value2) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /** Starts a path under external storage, e.g. append(builder, "/parentPortal/"). */
    public static StringBuilder append(StringBuilder builder, String path) {
        return builder.append(Environment.getExternalStorageDirectory()).append(path);
    }

    /**
     * Appends the name's text and the extension: a builder from append(builder, "/parentPortal/")
     * with 1001 and ".jpg" ends in "/parentPortal/1001.jpg".
     */
    public static String buildPath(StringBuilder builder, Object name, String extension) {
        return builder.append(name).append(extension).toString();
    }

    /**
     * Shows a child's photo: its cached file under parentPortal/ when there is one, else the URL's
     * image, which saver then caches. keep holds the saver, since Picasso holds targets weakly.
     */
    public static void showPhoto(ImageView view, Object name, String url, Target saver, List<Target> keep) {
        // The name is turned into text, so a student ID "1001" maps to parentPortal/1001.jpg under
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "parentPortal/" + name + ".jpg");
        Picasso picasso = Picasso.with(view.getContext());
        // A cached file is used even when url now names a different image.
        if (file.exists()) {
            picasso.load(file).into(view);
        } else if (url != null && !url.isEmpty()) {
            picasso.load(url).into(view);
            // The URL is loaded twice, once into the view and once into saver. saver is added to
            // keep before its load starts, so it is strongly held for the whole download.
            keep.add(saver);
            picasso.load(url).into(saver);
        }
    }
}
