/*
 * Turns a successful student-listing JSON response into attendance rows on the activity. The
 * "result" array is kept in the activity's studentsArray, and each element is mapped to a
 * StudentItem and appended to the activity's students list. A StudentAdapter is then built over
 * that list and set on the RecyclerView. The listener shares the activity's fields directly, so
 * students, context and recyclerView must exist before the response is delivered.
 */
package app.handlers;

import android.app.ProgressDialog;

import shared.ui.ToastUtil;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.FamilyAttendanceActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAttendanceResponseListener implements Response.Listener<JSONObject> {

    public final FamilyAttendanceActivity activity;
    public final ProgressDialog dialog;

    public FamilyAttendanceResponseListener(FamilyAttendanceActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        JSONObject jo;
        try {
            activity.studentsArray = response.getJSONArray("result");
            // An ERROR key in the first element means the server rejected the request; the message
            // is toasted and the method returns before any row is built. An empty array throws
            // from getJSONObject(0) and lands in the outer catch.
            if (activity.studentsArray.getJSONObject(0).has("ERROR")) {
                ToastUtil.show(activity.context, activity.studentsArray.getJSONObject(0).getString("ERROR") );
                return;
            }
            for (int i = 0; i < activity.studentsArray.length(); i++) {
                // An element lacking any of the eighteen keys throws JSONException here, so only
                // that student is skipped and the loop continues.
                try{
                    jo = activity.studentsArray.getJSONObject(i);
                    // familyID, studentID and registrationID arrive as strings and are parsed to
                    // int; the other fields, including the three attendance statuses, stay
                    // strings.
                    FamilyAttendanceActivity.StudentItem student = activity.new StudentItem(Integer.parseInt(jo.getString("familyID"))
                            , Integer.parseInt(jo.getString("studentID")), Integer.parseInt(jo.getString("registrationID")), jo.getString("studentName"), jo.getString("shortName")
                            , jo.getString("fatherName"), jo.getString("guardian"), jo.getString("phone"), jo.getString("mobile1"), jo.getString("mobile2"), jo.getString("email")
                            , jo.getString("fax"), jo.getString("classShortName"), jo.getString("secShortName"), jo.getString("todayStatus"), jo.getString("monthlyStatus")
                            , jo.getString("sessionStatus"), jo.getString("imgStd"));
                    // The list is only appended to, so repeated responses accumulate students.
                    activity.students.add(student);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new adapter is created on each response rather than notifying an existing one.
            activity.adapter = activity.new StudentAdapter(activity.students, activity.context);
            activity.recyclerView.setAdapter(activity.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
