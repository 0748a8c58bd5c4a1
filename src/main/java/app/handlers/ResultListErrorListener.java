/*
 * Handles a failed results-listing request for ResultListActivity. It closes the progress dialog,
 * shows a fixed alert through the activity's alertHelper and context, and logs the Volley error.
 * The alert text does not include any detail from the error.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.ResultListActivity;

public class ResultListErrorListener implements Response.ErrorListener
{
    public final ResultListActivity activity;
    public final ProgressDialog dialog;

    public ResultListErrorListener(ResultListActivity activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        this.dialog.dismiss();
        this.activity.alertHelper.showAlert(this.activity.context, "Results' Listing", "Unable to load listing for Results...", false);
        error.printStackTrace();
    }
}
