/*
 * Turns the server's JSON reply into DailyDiaryEntry objects and shows them in the extended
 * daily-diary activity's RecyclerView. It reads the "result" array. If the first element carries
 * an "ERROR" key, the message is shown in an alert and the list is left alone. Otherwise the
 * activity's records list is cleared, refilled with one entry per readable element, and a new
 * DailyDiaryAdapter over it is set on the recycler view. The handler reads and replaces public
 * fields of the activity directly, and Volley's default delivery runs it on the main thread, where
 * those UI calls belong.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.models.DailyDiaryEntry;

/**
 * Implements the raw Response.Listener, so onResponse receives Object and must cast it; the cast
 * holds only when the request delivers a JSONObject.
 */
public class DailyDiaryExtendedResponseHandler implements Response.Listener {

    /**
     * Activity whose records, adapter, recyclerView, alertHelper and context fields are read or
     * replaced on each response.
     */
    public final DailyDiaryExtendedActivity activity;
    /**
     * Dialog the caller shows before sending the request; closing it is the first step of every
     * response.
     */
    public final ProgressDialog progressDialog;


    public DailyDiaryExtendedResponseHandler(DailyDiaryExtendedActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onResponse(Object response) {

        // Throws ClassCastException if this listener is attached to a request that delivers
        // anything other than a JSONObject.
        JSONObject json = (JSONObject) response;
        // Dismissed before parsing so the dialog closes even when parsing throws.
        progressDialog.dismiss();

        try {
            // A missing or non-array "result" throws JSONException into the outer catch. The
            // dialog is then gone, but the list and adapter are untouched.
            JSONArray objects = json.getJSONArray("result");

            // The server signals failure with an element carrying an "ERROR" message. On an empty
            // array, getJSONObject(0) throws and the outer catch absorbs it, so an empty result
            // never clears the list.
            if (objects.getJSONObject(0).has("ERROR") == true) {

                // The message text is taken from the server reply as it is.
                activity.alertHelper.showAlert(activity, "Error!", objects.getJSONObject(0).getString("ERROR"), Boolean.FALSE);
            }
            else{
                // Cleared only on a good reply, so an error reply keeps the entries already shown.
                // Clearing before the loop keeps a repeated request from doubling the list.
                activity.records.clear();
                for(int i=0;i<objects.length();i++)
                {
                    // Each element has its own try, so one bad row is logged and skipped while the
                    // others still load. For example, with three rows where the second lacks
                    // "rollNo", records ends with two entries.
                    try {
                        JSONObject json_data = objects.getJSONObject(i);
                        // getInt accepts a number or a numeric string such as "12". A missing key
                        // or a value like "abc" throws and skips the row.
                        int familyDetailID          = json_data.getInt("familyDetailID");
                        int familyID                = json_data.getInt("familyID");
                        int studentDetailID         = json_data.getInt("studentDetailID");
                        int studentID               = json_data.getInt("studentID");
                        int registrationDetailID    = json_data.getInt("registrationDetailID");
                        int registrationID          = json_data.getInt("registrationID");
                        int rollNo                  = json_data.getInt("rollNo");
                        int classID                 = json_data.getInt("classID");
                        int secID                   = json_data.getInt("secID");

                        // getString turns any present value into text, so these string fields fail
                        // only when the key is absent.
                        String grNo                 = json_data.getString("grNo");
                        String studentName          = json_data.getString("studentName");
                        String shortName            = json_data.getString("shortName");
                        String fatherName           = json_data.getString("fatherName");
                        String guardian             = json_data.getString("guardian");
                        String dob                  = json_data.getString("dob");
                        String gender               = json_data.getString("gender");
                        String pob                  = json_data.getString("pob");
                        String birthCertificateNo   = json_data.getString("birthCertificateNo");
                        String cnic                 = json_data.getString("cnic");

                        String address              = json_data.getString("address");
                        String phone                = json_data.getString("phone");
                        String mobile1              = json_data.getString("mobile1");
                        String mobile2              = json_data.getString("mobile2");
                        String email                = json_data.getString("email");
                        String fax                  = json_data.getString("fax");
                        String registrationStatus   = json_data.getString("registrationStatus");
                        String classFullName        = json_data.getString("classFullName");
                        String classShortName       = json_data.getString("classShortName");
                        String secFullName          = json_data.getString("secFullName");
                        String secShortName         = json_data.getString("secShortName");
                        String imgStd               = json_data.getString("imgStd");

                        // Arguments are positional and must follow DailyDiaryEntry's constructor
                        // order. Swapping two arguments of the same type would still compile but
                        // would mislabel the fields.
                        DailyDiaryEntry item = new DailyDiaryEntry(
                                                                    familyDetailID  ,
                                                                    familyID        ,
                                                                    studentDetailID ,
                                                                    studentID       ,
                                                                    registrationDetailID,
                                                                    registrationID  ,
                                                                    rollNo          ,
                                                                    classID         ,
                                                                    secID           ,
                                                                    grNo            ,
                                                                    studentName     ,
                                                                    shortName       ,
                                                                    fatherName      ,
                                                                    guardian        ,
                                                                    dob             ,
                                                                    gender          ,
                                                                    pob             ,
                                                                    birthCertificateNo,
                                                                    cnic            ,
                                                                    address         ,
                                                                    phone           ,
                                                                    mobile1         ,
                                                                    mobile2         ,
                                                                    email           ,
                                                                    fax             ,
                                                                    registrationStatus,
                                                                    classFullName   ,
                                                                    classShortName  ,
                                                                    secFullName     ,
                                                                    secShortName    ,
                                                                    imgStd
                        );

                        activity.records.add(item);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter is built on every good reply instead of notifying the old one. The
                // "activity.new" form is needed because the adapter is an inner class of the
                // activity.
                activity.adapter = activity.new DailyDiaryAdapter(activity.records, activity.context);
                activity.recyclerView.setAdapter(activity.adapter);
            }

        } catch (JSONException e) {
            // Structural failures are only logged; the user sees no message.
            e.printStackTrace();
        }
    }
}
