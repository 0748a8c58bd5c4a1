/*
 * Handles a good payment-history reply. It stores the "result" array on the activity and adds one
 * PaymentRecord per element to the activity's records. It then installs a new
 * PaymentHistoryAdapter on the recycler view. A first element with an "ERROR" key is shown as a
 * toast instead. Records are appended without clearing, so earlier rows remain.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.PaymentHistoryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryResponseHandler implements Response.Listener {

    public final PaymentHistoryActivity activity;
    public final ProgressDialog progressDialog;


    public PaymentHistoryResponseHandler(PaymentHistoryActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onResponse(Object response) {

        JSONObject json = (JSONObject) response;
        // Closed before parsing so it cannot stay open when parsing throws.
        progressDialog.dismiss();

        try {

            // Replaces the stored array even when the reply is an error reply.
            activity.resultArray = json.getJSONArray("result");
            // On an empty array, getJSONObject(0) throws into the outer catch, so no toast is
            // shown and the adapter stays as it was.
            if (activity.resultArray.getJSONObject(0).has("ERROR") == true) {

                shared.ui.ToastUtil.show(activity.c, activity.resultArray.getJSONObject(0).getString("ERROR"));
            }
            else{
                // Extract data from json and store into the list as class objects
                for(int i=0;i<activity.resultArray.length();i++){
                    // Per-row try: a row missing a key is logged and skipped while the rest load.
                    try {
                        JSONObject json_data = activity.resultArray.getJSONObject(i);
                        // All nine values, including amounts and IDs, are kept as text, so only a
                        // missing key can fail. Their order must match PaymentRecord's
                        // constructor.
                        PaymentHistoryActivity.PaymentRecord paymentRecord = activity.new PaymentRecord(
                                json_data.getString("familyID"),
                                json_data.getString("registrationID"),
                                json_data.getString("feeDetailID"),
                                json_data.getString("particulars"),
                                json_data.getString("actualSecFee"),
                                json_data.getString("studentFee"),
                                json_data.getString("receivedFee"),
                                json_data.getString("receiptID"),
                                json_data.getString("receivedValueDate")
                        );
                        activity.records.add(paymentRecord);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Setup and Handover data to recycler view
                activity.adapter = activity.new PaymentHistoryAdapter(activity.records, activity.c);
                // A new adapter over the whole list, including any rows kept from earlier replies.
                activity.recyclerView.setAdapter(activity.adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
