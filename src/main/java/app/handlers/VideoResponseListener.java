/*
 * Fills VideoChanelActivity's list from the playlist reply. It closes the progress dialog, stores
 * the "result" array, and then either toasts the server's ERROR text or turns each element into a
 * VideoItem. Each item is appended to activity.videos, and a new VideoAdapter over that list is
 * set on the RecyclerView.
 */
package app.handlers;

import android.app.ProgressDialog;

import shared.ui.ToastUtil;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.VideoChanelActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponseListener implements Response.Listener<JSONObject> {

    public final VideoChanelActivity activity;
    public final ProgressDialog dialog;

    public VideoResponseListener(VideoChanelActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        JSONObject jo;
        try {
            activity.videosArray = response.getJSONArray("result");
            // An empty array makes getJSONObject(0) throw; the outer catch prints it, and no
            // adapter is set.
            if (activity.videosArray.getJSONObject(0).has("ERROR")) {
                ToastUtil.show(activity.context, activity.videosArray.getJSONObject(0).getString("ERROR") );
                return;
            }
            for (int i = 0; i < activity.videosArray.length(); i++) {
                // A broken element is skipped on its own: its JSONException is printed and the
                // loop goes on. For example, a reply of 5 items with one bad item shows 4.
                try{
                    jo = activity.videosArray.getJSONObject(i);
                    VideoChanelActivity.VideoItem video = activity.new VideoItem(jo.getString("youtubeChanelID"), jo.getString("youtubePlaylistID")
                            , jo.getString("videoLink"), jo.getString("videoName"), jo.getString("shortDesc")
                            , jo.getString("longDesc"), jo.getString("sortID"), jo.getString("createDate")
                            , jo.getInt("active"), jo.getString("imgUrl"));
                    activity.videos.add(video);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // videos is appended to and never cleared here, so a second reply on the same activity
            // adds its items after the first ones.
            activity.adapter = activity.new VideoAdapter(activity.videos, activity.context);
            activity.recyclerView.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
