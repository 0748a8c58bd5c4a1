/*
 * Loads and lists a family's fee payment history. onCreate leaves at once if the session is logged
 * out. Otherwise it reads the email, password, session ID and family ID from the stored user
 * details, sets up a vertical RecyclerView and an empty record list, shows a progress dialog and
 * posts those values to the paymentHistory endpoint through the shared Volley queue. The reply
 * goes to the response handler or the error handler, each given the activity and the dialog.
 * PaymentRecord holds one row of string fields, and PaymentHistoryAdapter binds a list of them
 * into cv_item_payment_history rows through its view holder. A banner ad follows the activity's
 * pause, resume and destroy callbacks.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import app.ui.CrashHandler;
import app.handlers.AdEventListener;
import app.handlers.PaymentHistoryErrorHandler;
import app.handlers.PaymentHistoryRequest;
import app.handlers.PaymentHistoryResponseHandler;
import app.utils.ActivityRegistry;
import app.utils.AlertHelper;
import app.utils.AppHelper;
import app.utils.SessionManager;
import app.utils.VolleyQueues;
import shared.util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryActivity extends AppCompatActivity {
    /**
     * Request inputs filled once in onCreate; campusID is fixed there rather than read from the
     * session.
     */
    public int campusID,sesID,familyID;
    public String email,password;
    public Context c;
    public SessionManager session;
    /**
     * Created empty in onCreate; holds the PaymentRecord rows meant for display.
     */
    public List<PaymentRecord> records;
    public JSONArray resultArray;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public HashMap<String, String> user;
    public AlertHelper alertHelper = new AlertHelper();
    public AdView mAdView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that an uncaught exception during the rest of setup goes to CrashHandler
        // instead of the default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_payment_history);
        ActivityRegistry.activities.add(this);
        c = this;
        /**gettting session data*/
        session = new SessionManager(this);
        // With a logged-out session the activity finishes, and the return skips the rest of
        // onCreate, so no session value is read, no request is sent and no ad is loaded.
        if(session.isLoggedOut()){
            finish();
            return;
        }
        user = session.getUserDetails();
        campusID = 1;
        email = user.get("email");
        password = user.get("password");
        // Integer.parseInt throws NumberFormatException if the stored sesID or familyID is missing
        // or not a number, for example "" or "12a".
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        new AppHelper(getApplicationContext());

        //implementation of recyclerview object
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change; LinearLayoutManager stacks the rows vertically.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(c));
        //implementation of list object
        records = new ArrayList<>();
            // The fetch starts right in onCreate, so each creation of the activity, recreation
            // included, sends a fresh request and shows a new dialog.
            final ProgressDialog pdia = new ProgressDialog(c);
            pdia.setMessage("Loading Student's Balance info...");
            pdia.show();
            HashMap<String, String> params = new HashMap<>();
            // schoolCode comes from the static SessionManager field, while the credentials and IDs
            // come from the per-session user map.
            params.put("schoolCode",SessionManager.schoolCode);
            params.put("email", email);
            params.put("pwd", password);
            params.put("campusID", Integer.toString(campusID));
            params.put("sesID", Integer.toString(sesID));
            params.put("familyID", Integer.toString(familyID));

            // The params map becomes the JSON body, and both handlers get the same activity and
            // dialog.
            PaymentHistoryRequest request = new PaymentHistoryRequest(
                PaymentHistoryActivity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/paymentHistory.php"),
                new JSONObject(params),
                new PaymentHistoryResponseHandler(PaymentHistoryActivity.this,pdia),
                new PaymentHistoryErrorHandler(PaymentHistoryActivity.this,pdia)
            );
            VolleyQueues.getInstance(c).add(request);
        //---------------------------------Implementaion of Admob Ad Requests---------------------------------------------
        mAdView = (AdView) findViewById(R.id.adView);
        // The listener gets this activity; the ad loads independently of the payment request.
        mAdView.setAdListener(new AdEventListener(PaymentHistoryActivity.this));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    //--------------------Inner Class for a payment record-------------------------------------
    public class PaymentRecord{
        /**
         * Every value is kept as the string it arrives as, fees included, so the adapter puts them
         * on screen without any formatting.
         */
        public String studentID,registrationID,transactionID,
                particulars,classFee,studentFee,receivedFee,receiptNo,monthName;

        public PaymentRecord(String studentID, String registrationID, String transactionID, String particulars, String classFee, String studentFee, String receivedFee, String receiptNo, String monthName) {
            this.studentID = studentID;
            this.registrationID = registrationID;
            this.transactionID = transactionID;
            this.particulars = particulars;
            this.classFee = classFee;
            this.studentFee = studentFee;
            this.receivedFee = receivedFee;
            this.receiptNo = receiptNo;
            this.monthName = monthName;
        }
    }

    //--------------------Inner Class for Controls of List Items----------------------------
    public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryViewHolder>{

        /**
         * The adapter keeps the list it is given, not a copy, so each bind reads that list's
         * current contents.
         */
        public final List<PaymentRecord> records;

        public PaymentHistoryAdapter(List<PaymentRecord> records, Context context) {
            this.records = records;
        }
        @Override
        public PaymentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new row view is built from cv_item_payment_history and wrapped in a holder that
            // looks up its nine TextViews once.
            View v = ViewUtils.inflate(parent, R.layout.cv_item_payment_history, parent, false);
            PaymentHistoryViewHolder soldItemsViewHolder = new PaymentHistoryViewHolder(v);
            return soldItemsViewHolder;
        }

        @Override
        public void onBindViewHolder(PaymentHistoryViewHolder holder, int position) {
            // position indexes straight into records, so it runs from 0 to getItemCount() - 1.
            PaymentRecord _record = records.get(position);

            //Prepairing Textviews in the List Items
            TextView tvStudnetID,tvRegistrationID,tvFdID,tvParticulars,
                    tvClassFee,tvStudentFee,tvReceivedFee,tvReceiptNo,tvMonthName;

            tvStudnetID = holder.studentIDView;
            tvRegistrationID = holder.registrationIdView;
            tvFdID = holder.fdIdView;
            tvParticulars = holder.particularsView;
            tvClassFee = holder.classFeeView;
            tvStudentFee = holder.studentFeeView;
            tvReceivedFee = holder.receivedFeeView;
            tvReceiptNo = holder.receiptNoView;
            tvMonthName = holder.monthNameView;

            // ID and receipt fields get a label prefix through ViewUtils; particulars, fees and
            // month are shown as bare text.
            ViewUtils.setStringText(ViewUtils.newLabel("Student ID: "), _record.studentID, tvStudnetID);
            ViewUtils.setStringText(ViewUtils.newLabel("Reg. ID: "), _record.registrationID, tvRegistrationID);
            ViewUtils.setStringText(ViewUtils.newLabel("Trans. ID: "), _record.transactionID, tvFdID);
            tvParticulars.setText(_record.particulars);
            tvClassFee.setText(_record.classFee);
            tvStudentFee.setText(_record.studentFee);
            tvReceivedFee.setText(_record.receivedFee);
            ViewUtils.setStringText(ViewUtils.newLabel("Receipt No: "), _record.receiptNo, tvReceiptNo);
            tvMonthName.setText(_record.monthName);
        }
        @Override
        public int getItemCount() {
            // The row count follows the list's current size, so an empty list shows no rows.
            return records.size();
        }
        /**
         * Caches the row's TextViews, so binding, which repeats as rows scroll and are reused,
         * does no view lookups.
         */
        public class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView studentIDView;
            public TextView registrationIdView;
            public TextView fdIdView;
            public TextView particularsView;
            public TextView classFeeView;
            public TextView studentFeeView;
            public TextView receivedFeeView;
            public TextView receiptNoView;
            public TextView monthNameView;
            /**
             * Each id is looked up inside this row's own view, so a holder refers only to its own
             * row.
             */
            public PaymentHistoryViewHolder(View itemView){
                super(itemView);
                studentIDView = (TextView) itemView.findViewById(R.id.tvStudentID);
                registrationIdView = (TextView) itemView.findViewById(R.id.tvRegistrationID);
                fdIdView = (TextView) itemView.findViewById(R.id.tvFdID);
                particularsView = (TextView) itemView.findViewById(R.id.tvParticulars);
                classFeeView = (TextView) itemView.findViewById(R.id.tvClassFee);
                studentFeeView = (TextView) itemView.findViewById(R.id.tvStudentFee);
                receivedFeeView = (TextView) itemView.findViewById(R.id.tvReceivedFee);
                receiptNoView = (TextView) itemView.findViewById(R.id.tvReceiptNo);
                monthNameView = (TextView) itemView.findViewById(R.id.tvMonthName);
            }
        }//ViewHolder Class
    }//PaymentHistoryAdapter

    @Override
    public void onBackPressed() {
        // The ad view is destroyed before back navigation; onDestroy repeats the null check and
        // destroy when the activity ends.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the screen is in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
