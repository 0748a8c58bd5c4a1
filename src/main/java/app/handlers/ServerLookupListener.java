/*
 * Reads the server lookup reply for LoginActivity. On success it sets SessionManager's base URL to
 * the returned host and then continues the login. The "result" array is stored on the activity,
 * and an "ERROR" key in element 0 shows a toast instead. The progress dialog stays up until the
 * reply has been handled, including the continueLogin call.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.SessionManager;
import shared.ui.ToastUtil;

public class ServerLookupListener implements Response.Listener
{
    public final LoginActivity activity;
    public final ProgressDialog dialog;

    public ServerLookupListener(LoginActivity paramLoginActivity, ProgressDialog paramProgressDialog)
    {
        this.activity = paramLoginActivity;
        this.dialog = paramProgressDialog;
    }

    @Override
    public void onResponse(Object paramObject)
    {
        JSONObject localJSONObject = (JSONObject)paramObject;
        try
        {
            this.activity.resultArray = localJSONObject.getJSONArray("result");
            // An empty array makes getJSONObject(0) throw; the outer catch logs it, and the dialog
            // is still dismissed.
            if (this.activity.resultArray.getJSONObject(0).has("ERROR"))
            {
               ToastUtil.show(activity.context, "Unable to Conect with Acme' Server.....");
            }
            else if (this.activity.resultArray.length() > 0)
            {
                // If reading an element's host throws, that element is skipped and the next one is
                // tried, so the first readable host is the one used.
                for (int i = 0; ; i++)
                {
                    if (i >= this.activity.resultArray.length())
                    {
                        break;
                    }
                    try
                    {
                        // The host is stored in a static field, so it stays set for the whole
                        // process. continueLogin runs once, with the first element's host.
                        SessionManager.baseUrl = this.activity.resultArray.getJSONObject(i).getString("kcsHostName");
                        LoginActivity.continueLogin(this.activity);
                        break;
                    }
                    catch (JSONException localJSONException)
                    {
                        localJSONException.printStackTrace();
                    }
                    catch (NullPointerException localNullPointerException)
                    {
                        localNullPointerException.printStackTrace();
                    }
                }
            }
        }
        catch (JSONException jsonException2)
        {
            jsonException2.printStackTrace();
        }
        // Runs after both catches, so the dialog closes on success, after the error toast and on a
        // malformed reply.
        this.dialog.dismiss();
    }
}
