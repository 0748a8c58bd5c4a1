package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.ResultListActivity;

public class ResultListErrorListener implements Response.ErrorListener
{
    public final ResultListActivity activity;
    public final ProgressDialog dialog;

    public ResultListErrorListener(ResultListActivity paramResultListActivity, ProgressDialog paramProgressDialog)
    {
        this.activity = paramResultListActivity;
        this.dialog = paramProgressDialog;
    }

    /**
     * The progress dialog is dismissed first, then a fixed alert appears. The error details reach
     * only the stack trace.
     */
    @Override
    public void onErrorResponse(VolleyError paramVolleyError)
    {
        this.dialog.dismiss();
        this.activity.sessionHelper.showAlert(this.activity.context, "Results' Listing", "Unable to load listing for Results...", Boolean.valueOf(false));
        paramVolleyError.printStackTrace();
    }
}
