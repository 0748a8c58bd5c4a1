/*
 * Turns a successful daily-diary JSON response into list rows on the activity. The "result" array
 * is stored on the activity, and each element becomes a DiaryEntryItem appended to the activity's
 * diaryEntries list. A DiaryAdapter built over that list is then attached to the activity's
 * RecyclerView. The listener writes straight into the activity's fields, so diaryEntries, context
 * and recyclerView must be set before the response arrives.
 */
package app.handlers;

import android.app.ProgressDialog;

import shared.ui.ToastUtil;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.DailyDiaryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyDiaryResponseListener implements Response.Listener<JSONObject> {

    public final DailyDiaryActivity activity;
    public final ProgressDialog dialog;

    public DailyDiaryResponseListener(DailyDiaryActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        JSONObject jo;
        try {
            activity.diaryArray = response.getJSONArray("result");
            // The server reports failure as an object with an ERROR key at index 0; its message is
            // toasted and no adapter is built. An empty array makes getJSONObject(0) throw, which
            // the outer catch prints.
            if (activity.diaryArray.getJSONObject(0).has("ERROR")) {
                ToastUtil.show(activity.context, activity.diaryArray.getJSONObject(0).getString("ERROR") );
                return;
            }
            for (int i = 0; i < activity.diaryArray.length(); i++) {
                // Per-element catch: an element missing any key is skipped while the remaining
                // entries still load.
                try{
                    jo = activity.diaryArray.getJSONObject(i);
                    DailyDiaryActivity.DiaryEntryItem entry = activity.new DiaryEntryItem(Integer.parseInt(jo.getString("familyID"))
                            , Integer.parseInt(jo.getString("studentID")), Integer.parseInt(jo.getString("registrationID")), jo.getString("shortName")
                            , jo.getString("fatherName"), jo.getString("classShortName"), jo.getString("secShortName")
                            , jo.getString("englishDiary"), jo.getString("extraEnglishNote"), jo.getString("urduDiary")
                            , jo.getString("extraUrduNote"), jo.getString("diaryDate"), jo.getString("imgStd"));
                    // Entries are appended, never cleared, so a second response adds to the rows
                    // already held.
                    activity.diaryEntries.add(entry);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.adapter = activity.new DiaryAdapter(activity.diaryEntries, activity.context);
            activity.recyclerView.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
