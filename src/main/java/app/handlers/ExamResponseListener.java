/*
 * Turns a Volley JSON reply into the list that ExamActivity shows. The reply's "result" array
 * holds either an error object at index 0, which is shown in an alert, or one record per element.
 * Each record is parsed into a DailyDiaryEntry and stored in the activity's entries list. Once
 * every element has been read, a new ExamAdapter over that list is attached to the activity's list
 * view. The progress dialog is dismissed before any parsing starts.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.ExamActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.models.DailyDiaryEntry;

public class ExamResponseListener implements Response.Listener
{
    /**
     * Activity whose entries, adapter and listView fields are read and replaced here, and whose
     * alertHelper shows server errors.
     */
    public final ExamActivity activity;
    public final ProgressDialog dialog;

    public ExamResponseListener(ExamActivity paramExamActivity, ProgressDialog paramProgressDialog)
    {
        this.activity = paramExamActivity;
        this.dialog = paramProgressDialog;
    }

    @Override
    public void onResponse(Object paramObject)
    {
        // The cast assumes a JSON-object request; any other type throws ClassCastException before
        // the dialog is dismissed.
        JSONObject jobject1 = (JSONObject)paramObject;
        this.dialog.dismiss();
        JSONArray localJSONArray;
        try
        {
            localJSONArray = jobject1.getJSONArray("result");
            // Only element 0 is checked for an "ERROR" key. An empty array makes getJSONObject(0)
            // throw, which the outer catch only logs, so the old list and adapter stay in place.
            if (localJSONArray.getJSONObject(0).has("ERROR"))
            {
                this.activity.alertHelper.showAlert(this.activity, "Error!", localJSONArray.getJSONObject(0).getString("ERROR"), false);
            }
            else
            {
                // Clearing first means each reply replaces the previous list instead of adding to
                // it.
                this.activity.entries.clear();
                // The loop has no condition of its own. The length check below ends it and builds
                // the adapter at that point, so the adapter is built once per reply, even when
                // every element fails to parse.
                for (int i = 0; ; i++)
                {
                    if (i >= localJSONArray.length())
                    {
                        this.activity.adapter = activity.new ExamAdapter(this.activity.entries, this.activity.context);
                        this.activity.listView.setAdapter(this.activity.adapter);
                        break;
                    }
                    try
                    {
                        // Every key below is required: getInt or getString throws JSONException
                        // when a key is missing or cannot be read as that type, and the inner
                        // catch then drops just that element.
                        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
                        int j = localJSONObject.getInt("familyDetailID");
                        int k = localJSONObject.getInt("familyID");
                        int l = localJSONObject.getInt("studentDetailID");
                        int i1 = localJSONObject.getInt("studentID");
                        int i2 = localJSONObject.getInt("registrationDetailID");
                        int i3 = localJSONObject.getInt("registrationID");
                        int i4 = localJSONObject.getInt("rollNo");
                        int i5 = localJSONObject.getInt("classID");
                        int i6 = localJSONObject.getInt("secID");
                        String str1 = localJSONObject.getString("grNo");
                        String str2 = localJSONObject.getString("studentName");
                        String str3 = localJSONObject.getString("shortName");
                        String str4 = localJSONObject.getString("fatherName");
                        String str5 = localJSONObject.getString("guardian");
                        String str6 = localJSONObject.getString("dob");
                        String str7 = localJSONObject.getString("gender");
                        String str8 = localJSONObject.getString("pob");
                        String str9 = localJSONObject.getString("birthCertificateNo");
                        String str10 = localJSONObject.getString("cnic");
                        String str11 = localJSONObject.getString("address");
                        String str12 = localJSONObject.getString("phone");
                        String str13 = localJSONObject.getString("mobile1");
                        String str14 = localJSONObject.getString("mobile2");
                        String str15 = localJSONObject.getString("email");
                        String str16 = localJSONObject.getString("fax");
                        String str17 = localJSONObject.getString("registrationStatus");
                        String str18 = localJSONObject.getString("classFullName");
                        String str19 = localJSONObject.getString("classShortName");
                        String str20 = localJSONObject.getString("secFullName");
                        String str21 = localJSONObject.getString("secShortName");
                        String str22 = localJSONObject.getString("imgStd");
                        // The 31 values are passed by position, so their order must match the
                        // DailyDiaryEntry constructor.
                        DailyDiaryEntry localDailyDiaryEntry = new DailyDiaryEntry(j, k, l, i1, i2, i3, i4, i5, i6, str1, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, str14, str15, str16, str17, str18, str19, str20, str21, str22);
                        this.activity.entries.add(localDailyDiaryEntry);
                    }
                    catch (JSONException localJSONException1)
                    {
                        localJSONException1.printStackTrace();
                    }
                }
            }
        }
        catch (JSONException jsonException2)
        {
            jsonException2.printStackTrace();
        }
    }
}
