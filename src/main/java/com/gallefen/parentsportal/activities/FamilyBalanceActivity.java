/*
 * Shows each child of the logged-in family with their fee balance and the server's balance and fee
 * detail text. onCreate checks the session, then posts the stored credentials and ids to
 * familyBalance.php through the shared Volley queue. The reply goes to
 * FamilyBalanceResponseHandler, or to FamilyBalanceErrorHandler on failure, and both receive this
 * activity and the progress dialog. FamilyBalanceRecord holds one child's values, and
 * FamilyBalanceAdapter renders them with a photo cached by student ID. Rows take no taps, and the
 * banner ad follows the activity lifecycle.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.AdEventListener;
import app.handlers.FamilyBalanceErrorHandler;
import app.handlers.FamilyBalanceRequest;
import app.handlers.FamilyBalanceResponseHandler;
import app.handlers.FamilyPhotoSaveTarget;
import app.ui.CrashHandler;
import app.utils.ActivityRegistry;
import app.utils.AlertHelper;
import app.utils.AppHelper;
import app.utils.SessionManager;
import app.utils.VolleyQueues;
import shared.util.ViewUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.R;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists each child's fee balance with its detail (familyBalance.php). */
public class FamilyBalanceActivity extends AppCompatActivity {
    /**
     * These fields are public so code holding this activity, including the handlers passed it in
     * onCreate, can read the session values and list state.
     */
    public int campusID, sesID, familyID;
    public String email, password;
    public Context context;
    public SessionManager session;
    public HashMap<String, String> user;
    /**
     * Created before the request is queued, so it already exists whenever a reply comes back.
     */
    public List<FamilyBalanceRecord> records;
    public JSONArray resultArray;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public AlertHelper alertHelper = new AlertHelper();
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the default uncaught-exception handler for the whole process to a CrashHandler
        // bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_family_balance);
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // finish() only schedules the close, so the return stops the credential reads and the
        // request for a logged-out user. mAdView stays null on this path, which the lifecycle
        // methods check for.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        user = session.getUserDetails();
        email = user.get("email");
        password = user.get("password");
        // parseInt throws NumberFormatException on a missing or non-numeric stored value, ending
        // onCreate at this point.
        campusID = Integer.parseInt(user.get("campusID"));
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        new AppHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Declares that the list's own size does not change with its contents, so the RecyclerView
        // can avoid full relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        records = new ArrayList<>();

        // The same dialog is passed to both handlers and is already showing before the request is
        // sent.
        final ProgressDialog pdia = new ProgressDialog(context);
        pdia.setMessage("Loading Student's Balance info...");
        pdia.show();
        // The map is String to String, so each id goes into the JSON body as a string: campusID 3
        // is sent as "3".
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusID));
        params.put("sesID", Integer.toString(sesID));
        params.put("familyID", Integer.toString(familyID));

        FamilyBalanceRequest request = new FamilyBalanceRequest(
                FamilyBalanceActivity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/familyBalance.php"),
                new JSONObject(params),
                new FamilyBalanceResponseHandler(FamilyBalanceActivity.this, pdia),
                new FamilyBalanceErrorHandler(FamilyBalanceActivity.this, pdia)
        );
        // Volley handles the request in the background and delivers its result on the main thread
        // after onCreate has finished, so the ad loads without waiting for the reply.
        VolleyQueues.getInstance(context).add(request);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /** One child's balance as familyBalance.php returns it; only the shown values are kept. */
    public class FamilyBalanceRecord {
        /**
         * balance is an int, so only whole amounts are stored.
         */
        public int studentID, registrationID, balance;
        public String studentName, fatherName, classShortName, secShortName, balanceDetail, feeDetail, imgStd;
        /** File name (without ".jpg") of the cached photo under parentPortal/. */
        public String imageName;

        /**
         * Adjacent String parameters have no type checks between them, so the caller must pass
         * them in exactly this order. For example, balanceDetail and feeDetail swapped would still
         * compile and would show under the wrong labels. This is a non-static inner class, so each
         * record is tied to an instance of this activity.
         */
        public FamilyBalanceRecord(int familyID, int studentID, int registrationID, String studentName,
                                   String shortName, String fatherName, String guardian, String phone,
                                   String mobile1, String mobile2, String email, String fax,
                                   String classShortName, String secShortName, int balance,
                                   String balanceDetail, String feeDetail, String imgStd) {
            this.studentID = studentID;
            this.registrationID = registrationID;
            this.studentName = studentName;
            this.fatherName = fatherName;
            this.classShortName = classShortName;
            this.secShortName = secShortName;
            this.balance = balance;
            this.balanceDetail = balanceDetail;
            this.feeDetail = feeDetail;
            this.imgStd = imgStd;
            // Derives the photo's cache name from the ID: studentID 1042 gives "1042", which by
            // the field comment means parentPortal/1042.jpg.
            this.imageName = String.valueOf(studentID);
        }
    }

    /**
     * The adapter is a non-static inner class, so it keeps a reference to this activity, and it
     * uses the caller's list directly.
     */
    public class FamilyBalanceAdapter extends RecyclerView.Adapter<FamilyBalanceAdapter.FamilyBalanceViewHolder> {
        public final List<FamilyBalanceRecord> records;
        /** Picasso holds targets weakly: these keep the photo savers alive until they finish. */
        public final List<Target> targets = new ArrayList<>();

        public FamilyBalanceAdapter(List<FamilyBalanceRecord> records, Context context) {
            this.records = records;
        }

        @Override
        public FamilyBalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_family_balance, parent, false);
            return new FamilyBalanceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FamilyBalanceViewHolder holder, int position) {
            FamilyBalanceRecord r = records.get(position);
            holder.studentNameView.setText(r.studentName);
            holder.fatherNameView.setText("Father: " + r.fatherName);
            holder.studentIDView.setText("Student ID: " + r.studentID + "   Reg. ID: " + r.registrationID);
            holder.classNameView.setText("Class: " + r.classShortName + " - " + r.secShortName);
            // The int is shown as-is with no formatting: a balance of 2500 reads "Balance: 2500".
            holder.balanceView.setText("Balance: " + r.balance);
            // balanceDetail and feeDetail are shown raw, with no label added.
            holder.balanceDetailView.setText(r.balanceDetail);
            holder.feeDetailView.setText(r.feeDetail);

            // Uses imageName, the string form of studentID, as the cache name, with a new
            // FamilyPhotoSaveTarget for this record and the targets list that keeps savers alive.
            ViewUtils.showPhoto(holder.imageView, r.imageName, r.imgStd, new FamilyPhotoSaveTarget(this, r), targets);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * No click listener is set on these rows, so they are display-only.
         */
        public class FamilyBalanceViewHolder extends RecyclerView.ViewHolder {
            public TextView studentNameView, fatherNameView, studentIDView, classNameView, balanceView,
                    balanceDetailView, feeDetailView;
            public ImageView imageView;

            public FamilyBalanceViewHolder(View itemView) {
                super(itemView);
                studentNameView = (TextView) itemView.findViewById(R.id.tvStudentName);
                fatherNameView = (TextView) itemView.findViewById(R.id.tvFatherName);
                studentIDView = (TextView) itemView.findViewById(R.id.tvStudentID);
                classNameView = (TextView) itemView.findViewById(R.id.tvClassName);
                balanceView = (TextView) itemView.findViewById(R.id.tvBalance);
                balanceDetailView = (TextView) itemView.findViewById(R.id.tvBalanceDetail);
                feeDetailView = (TextView) itemView.findViewById(R.id.tvFeeDetail);
                imageView = (ImageView) itemView.findViewById(R.id.imgStd);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is destroyed before the default back handling, and onDestroy still runs its own
        // destroy afterwards.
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
        // Pausing before super.onPause and resuming after super.onResume keeps the ad running only
        // while the activity is in the foreground.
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
