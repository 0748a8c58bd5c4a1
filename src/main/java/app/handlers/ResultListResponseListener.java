/*
 * Fills ResultListActivity's results list from a Volley JSON reply and attaches a new
 * ResultAdapter to its list view. The reply's "result" array holds either an error object at index
 * 0, which is shown as an alert, or one exam result per element. Each element is parsed into a
 * ResultItem. The progress dialog is dismissed before parsing, so it closes on any reply that
 * reaches this listener.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.ResultListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.models.ResultItem;

public class ResultListResponseListener implements Response.Listener
{
    public final ResultListActivity activity;
    public final ProgressDialog dialog;

    public ResultListResponseListener(ResultListActivity paramResultListActivity, ProgressDialog paramProgressDialog)
    {
        this.activity = paramResultListActivity;
        this.dialog = paramProgressDialog;
    }

    @Override
    public void onResponse(Object paramObject)
    {
        JSONObject localJSONObject1 = (JSONObject)paramObject;
        this.dialog.dismiss();
        JSONArray localJSONArray;
        try
        {
            localJSONArray = localJSONObject1.getJSONArray("result");
            // Only the first element is tested for "ERROR". An empty array throws here, and the
            // outer catch only logs it, so no adapter is set.
            if (localJSONArray.getJSONObject(0).has("ERROR"))
            {
                this.activity.alertHelper.showAlert(this.activity, "Error!", localJSONArray.getJSONObject(0).getString("ERROR"), false);
            }
            else
            {
                // Each parsed item is added to the list the activity already holds. The length
                // check below ends the loop and builds and sets the adapter once.
                for (int i = 0; ; i++)
                {
                    if (i >= localJSONArray.length())
                    {
                        this.activity.resultsAdapter = activity.new ResultAdapter(this.activity.results, this.activity.context);
                        this.activity.resultsView.setAdapter(this.activity.resultsAdapter);
                        break;
                    }
                    try
                    {
                        // A missing key, or a value that cannot be read as the requested type,
                        // throws JSONException, and the inner catch skips only that element.
                        JSONObject localJSONObject2 = localJSONArray.getJSONObject(i);
                        int j = localJSONObject2.getInt("sesID");
                        int k = localJSONObject2.getInt("campusID");
                        int l = localJSONObject2.getInt("classID");
                        int i1 = localJSONObject2.getInt("secID");
                        int i2 = localJSONObject2.getInt("examID");
                        int i3 = localJSONObject2.getInt("familyID");
                        int i4 = localJSONObject2.getInt("studentID");
                        int i5 = localJSONObject2.getInt("registrationDetailID");
                        String str1 = localJSONObject2.getString("examName");
                        String str2 = localJSONObject2.getString("sesName");
                        String str3 = localJSONObject2.getString("classFullName");
                        String str4 = localJSONObject2.getString("classShortName");
                        String str5 = localJSONObject2.getString("secFullName");
                        String str6 = localJSONObject2.getString("secShortName");
                        // total is read as an int, and obtained and per as doubles, so fractional
                        // values keep their decimals.
                        int i6 = localJSONObject2.getInt("total");
                        double d1 = localJSONObject2.getDouble("obtained");
                        double d2 = localJSONObject2.getDouble("per");
                        String str7 = localJSONObject2.getString("grade");
                        String str8 = localJSONObject2.getString("rank");
                        String str9 = localJSONObject2.getString("result");
                        String str10 = localJSONObject2.getString("imgStd");
                        // Arguments are passed by position and must follow the order of the
                        // ResultItem constructor.
                        ResultItem localResultItem = new ResultItem(j, k, l, i1, i2, i3, i4, i5, str1, str2, str3, str4, str5, str6, i6, d1, d2, str7, str8, str9, str10);
                        this.activity.results.add(localResultItem);
                    }
                    catch (JSONException localJSONException)
                    {
                        localJSONException.printStackTrace();
                    }
                }
            }
        }
        catch (JSONException jsonException)
        {
            jsonException.printStackTrace();
        }
    }
}
