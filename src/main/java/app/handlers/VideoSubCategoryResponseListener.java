/*
 * Fills the video activity's subcategory spinner from a successful JSON response. The "result"
 * array is stored on the activity, each element's subCategoryName is collected into the shared
 * subCategoryNames list, and a fresh ArrayAdapter over that list is set on the spinner.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;

import shared.ui.ToastUtil;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.VideoChanelActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSubCategoryResponseListener implements Response.Listener<JSONObject> {

    public final VideoChanelActivity activity;
    public final ProgressDialog dialog;

    public VideoSubCategoryResponseListener(VideoChanelActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        JSONObject jo;
        try {
            activity.subCategoryArray = response.getJSONArray("result");
            // A leading ERROR object is the server's failure signal; its text is toasted and the
            // spinner keeps its previous contents.
            if (activity.subCategoryArray.getJSONObject(0).has("ERROR")) {
                ToastUtil.show(activity.context, activity.subCategoryArray.getJSONObject(0).getString("ERROR") );
                return;
            }
            // The list is cleared only after the error check, so a rejected request does not empty
            // the spinner. This also stops names from a previously chosen category from piling up.
            activity.subCategoryNames.clear();
            for (int i = 0; i < activity.subCategoryArray.length(); i++) {
                try{
                    jo = activity.subCategoryArray.getJSONObject(i);
                    String name = jo.getString("subCategoryName");
                    activity.subCategoryNames.add(name);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new ArrayAdapter wraps the same names list each time, which the spinner shows as
            // dropdown items.
            activity.subCategorySpinner.setAdapter(new ArrayAdapter<>(activity.context, android.R.layout.simple_spinner_dropdown_item, activity.subCategoryNames));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
