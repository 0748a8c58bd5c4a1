/*
 * Handles a good family-balance reply. It stores the server's "result" array on the activity and
 * turns each element into a FamilyBalanceRecord appended to the activity's records list. It then
 * installs a new FamilyBalanceAdapter on the recycler view. If the first element has an "ERROR"
 * key, that text is shown as a toast instead and the list is not touched. The records list is
 * appended to without being cleared, so rows from earlier replies stay in it.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.FamilyBalanceActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyBalanceResponseHandler implements Response.Listener {

    public final FamilyBalanceActivity activity;
    public final ProgressDialog progressDialog;


    public FamilyBalanceResponseHandler(FamilyBalanceActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onResponse(Object response) {

        // The raw Listener hands over Object; only a JSONObject reply can pass this cast.
        JSONObject json = (JSONObject) response;
        // Dismissed before parsing, so the dialog closes even if the reply is malformed.
        progressDialog.dismiss();

        try {

            // Replaces the activity's previous array even when the reply turns out to be an error.
            activity.resultArray = json.getJSONArray("result");

            // On an empty array, getJSONObject(0) throws and the outer catch logs it, with no
            // toast and no change to the adapter.
            if (activity.resultArray.getJSONObject(0).has("ERROR")) {

                shared.ui.ToastUtil.show(activity.context, activity.resultArray.getJSONObject(0).getString("ERROR"));
            }
            else{
                // Extract data from json and store into the list as class objects
                for(int i=0;i<activity.resultArray.length();i++){
                    // The try sits inside the loop, so a failure on one row leaves the earlier and
                    // later rows in place.
                    try {
                        JSONObject json_data = activity.resultArray.getJSONObject(i);
                        // Arguments are positional and must follow the record constructor's order.
                        // The IDs and balance must be whole-number text, e.g. "1500";
                        // Integer.parseInt rejects "1500.00", and such a row is skipped too.
                        FamilyBalanceActivity.FamilyBalanceRecord studentBalanceRecord = activity.new FamilyBalanceRecord
                                (
                                        Integer.parseInt(json_data.getString("familyID")) ,
                                        Integer.parseInt(json_data.getString("studentID")) ,
                                        Integer.parseInt(json_data.getString("registrationID")) ,
                                        json_data.getString("studentName") ,
                                        json_data.getString("shortName") ,
                                        json_data.getString("fatherName") ,
                                        json_data.getString("guardian") ,
                                        json_data.getString("phone") ,
                                        json_data.getString("mobile1") ,
                                        json_data.getString("mobile2") ,
                                        json_data.getString("email") ,
                                        json_data.getString("fax") ,
                                        json_data.getString("classShortName") ,
                                        json_data.getString("secShortName") ,
                                        Integer.parseInt(json_data.getString("balance")) ,
                                        json_data.getString("balanceDetail") ,
                                        json_data.getString("feeDetail"),
                                        json_data.getString("imgStd")
                                );
                        activity.records.add(studentBalanceRecord);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Setup and Handover data to recycler view
                activity.adapter = activity.new FamilyBalanceAdapter(activity.records, activity.context);
                // Set after the loop, so the adapter sees every row added this time plus any kept
                // from before.
                activity.recyclerView.setAdapter(activity.adapter);
            }
        } catch (JSONException e) {
            // A missing "result" array ends here: it is logged, with nothing shown to the user.
            e.printStackTrace();
        }
    }
}
