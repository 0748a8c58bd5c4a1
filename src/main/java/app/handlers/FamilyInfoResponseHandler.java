/*
 * Handles a good family-info reply. It stores the "result" array on the activity, builds one
 * StudentInfoRecord per element into the activity's records list, and installs a new
 * StudentInfoAdapter on the recycler view. A first element with an "ERROR" key is shown as a toast
 * instead, leaving the list untouched. Records are appended without clearing, so earlier rows
 * remain after a repeat request.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.Family_Info_Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyInfoResponseHandler implements Response.Listener {

    public final Family_Info_Activity activity;
    public final ProgressDialog progressDialog;


    public FamilyInfoResponseHandler(Family_Info_Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onResponse(Object response) {

        // Holds only when the request delivers a JSONObject; anything else throws
        // ClassCastException.
        JSONObject json = (JSONObject) response;
        // Closed before parsing so it cannot stay open when parsing throws.
        progressDialog.dismiss();

        try {

            // Replaces the activity's stored array even when the reply is an error reply.
            activity.resultArray = json.getJSONArray("result");

            // On an empty array, getJSONObject(0) throws into the outer catch, so nothing is shown
            // and the adapter is not replaced.
            if (activity.resultArray.getJSONObject(0).has("ERROR")) {

                shared.ui.ToastUtil.show(activity.context, activity.resultArray.getJSONObject(0).getString("ERROR"));
            }
            else{
                // Extract data from json and store into the list as class objects
                for(int i=0;i<activity.resultArray.length();i++){
                    // Each row has its own try; a row missing any key is logged and skipped, and
                    // the rest still load.
                    try {
                        JSONObject json_data = activity.resultArray.getJSONObject(i);
                        // Every field, including IDs such as studentID and rollNo, is taken as
                        // text, so no number parsing can fail here. The 29 arguments are
                        // positional and must match StudentInfoRecord's constructor order.
                        Family_Info_Activity.StudentInfoRecord studentRecord = activity.new StudentInfoRecord
                                (
                                        json_data.getString("studentID"),
                                        json_data.getString("familyID") ,
                                        json_data.getString("studentName") ,
                                        json_data.getString("shortName") ,
                                        json_data.getString("fatherName") ,
                                        json_data.getString("guardian") ,
                                        json_data.getString("dob") ,
                                        json_data.getString("gender") ,
                                        json_data.getString("pob"),
                                        json_data.getString("birthCertificateNo"),
                                        json_data.getString("cnic"),
                                        json_data.getString("address"),
                                        json_data.getString("phone"),
                                        json_data.getString("mobile1"),
                                        json_data.getString("mobile2"),
                                        json_data.getString("email"),
                                        json_data.getString("fax"),
                                        json_data.getString("status"),
                                        json_data.getString("registrationID"),
                                        json_data.getString("grNo"),
                                        json_data.getString("rollNo"),
                                        json_data.getString("registrationStatus"),
                                        json_data.getString("classID"),
                                        json_data.getString("secID"),
                                        json_data.getString("classFullName"),
                                        json_data.getString("classShortName"),
                                        json_data.getString("secFullName"),
                                        json_data.getString("secShortName"),
                                        json_data.getString("imgStd")
                                );
                        activity.records.add(studentRecord);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Setup and Handover data to recycler view
                activity.adapter = activity.new StudentInfoAdapter(activity.records, activity.context);
                // A new adapter is made each time over the whole list, including rows kept from
                // earlier replies.
                activity.recyclerView.setAdapter(activity.adapter);
            }
        } catch (JSONException e) {
            // Structural failures such as a missing "result" are only logged.
            e.printStackTrace();
        }
    }
}
