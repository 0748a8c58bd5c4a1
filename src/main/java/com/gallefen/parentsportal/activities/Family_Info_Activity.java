/*
 * Shows a logged-in family's children as a list of cards, fetched from familyInfo.php. onCreate
 * reads the stored session and builds a POST body from its credentials and its campus, session and
 * family IDs. It then queues a SectionsRequest whose response and error handlers both receive this
 * activity and the progress dialog. Each StudentInfoRecord becomes one card through
 * StudentInfoAdapter, which shows the child's photo through ViewUtils.showPhoto. The banner ad is
 * loaded last and is paused, resumed and destroyed with the activity.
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
import app.handlers.FamilyImageSaveTarget;
import app.handlers.FamilyInfoErrorHandler;
import app.handlers.FamilyInfoResponseHandler;
import app.handlers.SectionsRequest;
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

/** Lists the family's children with their personal and class details (familyInfo.php). */
public class Family_Info_Activity extends AppCompatActivity {
    /**
     * Parsed from the session's strings in onCreate, then written back into the request body as
     * decimal strings.
     */
    public int campusID, sesID, familyID;
    public String email, password;
    public Context context;
    public SessionManager session;
    public HashMap<String, String> user;
    public List<StudentInfoRecord> records;
    public JSONArray resultArray;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public AlertHelper alertHelper = new AlertHelper();
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first, so a failure later in onCreate, such as a number parse below, reaches
        // CrashHandler. It replaces the process-wide default handler, not just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_family_info);
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // The return matters: without it the code below would read IDs from a logged-out session
        // and build a request anyway.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        user = session.getUserDetails();
        email = user.get("email");
        password = user.get("password");
        // Integer.parseInt throws NumberFormatException on a non-numeric or absent value; "1001"
        // becomes 1001.
        campusID = Integer.parseInt(user.get("campusID"));
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        // Built only for what its constructor does; the instance is not kept.
        new AppHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Created empty before the request is queued, so it already exists when a response
        // arrives.
        records = new ArrayList<>();

        // The same dialog goes to both the response handler and the error handler; nothing else in
        // this class dismisses it.
        final ProgressDialog pdia = new ProgressDialog(context);
        pdia.setMessage("Loading Family info...");
        pdia.show();
        HashMap<String, String> params = new HashMap<>();
        // schoolCode is a static field that LoginActivity.continueLogin sets, not a value from the
        // per-user session map.
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusID));
        params.put("sesID", Integer.toString(sesID));
        params.put("familyID", Integer.toString(familyID));

        SectionsRequest request = new SectionsRequest(
                Family_Info_Activity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/familyInfo.php"),
                new JSONObject(params),
                new FamilyInfoResponseHandler(Family_Info_Activity.this, pdia),
                new FamilyInfoErrorHandler(Family_Info_Activity.this, pdia)
        );
        // Volley runs the request off the main thread and calls the handlers back later; onCreate
        // carries on without waiting.
        VolleyQueues.getInstance(context).add(request);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /** One child as familyInfo.php returns it; only the shown values are kept. */
    public class StudentInfoRecord {
        public String studentID, studentName, fatherName, dob, gender, registrationID, grNo,
                classFullName, secFullName, imgStd;
        /** File name (without ".jpg") of the cached photo under parentPortal/. */
        public String imageName;

        /**
         * Takes every column of a child row, in order, but keeps only ten of them plus imageName.
         * The family ID, contact details, address, status, class and section IDs and short names
         * are dropped.
         */
        public StudentInfoRecord(String studentID, String familyID, String studentName, String shortName,
                                 String fatherName, String guardian, String dob, String gender, String pob,
                                 String birthCertificateNo, String cnic, String address, String phone,
                                 String mobile1, String mobile2, String email, String fax, String status,
                                 String registrationID, String grNo, String rollNo, String registrationStatus,
                                 String classID, String secID, String classFullName, String classShortName,
                                 String secFullName, String secShortName, String imgStd) {
            this.studentID = studentID;
            this.studentName = studentName;
            this.fatherName = fatherName;
            this.dob = dob;
            this.gender = gender;
            this.registrationID = registrationID;
            this.grNo = grNo;
            this.classFullName = classFullName;
            this.secFullName = secFullName;
            this.imgStd = imgStd;
            // The photo cache key is the student ID, so a child's file is
            // parentPortal/<studentID>.jpg, and records sharing an ID share one file.
            this.imageName = studentID;
        }
    }

    /**
     * Binds one card per record, in list order. It holds the list object it was given, not a copy
     * of it.
     */
    public class StudentInfoAdapter extends RecyclerView.Adapter<StudentInfoAdapter.StudentInfoViewHolder> {
        public final List<StudentInfoRecord> records;
        /** Picasso holds targets weakly: these keep the photo savers alive until they finish. */
        public final List<Target> targets = new ArrayList<>();

        public StudentInfoAdapter(List<StudentInfoRecord> records, Context context) {
            this.records = records;
        }

        @Override
        public StudentInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent only for layout params and not attached, because
            // RecyclerView adds item views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_family_info, parent, false);
            return new StudentInfoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StudentInfoViewHolder holder, int position) {
            StudentInfoRecord r = records.get(position);
            holder.studentNameView.setText(r.studentName);
            // Each label is built by string concatenation, so a null field shows as the word null,
            // e.g. "Father: null".
            holder.fatherNameView.setText("Father: " + r.fatherName);
            holder.studentIDView.setText("Student ID: " + r.studentID);
            holder.registrationIDView.setText("Reg. ID: " + r.registrationID + "   GR No: " + r.grNo);
            holder.classNameView.setText("Class: " + r.classFullName + " - " + r.secFullName);
            holder.dobView.setText("Date of birth: " + r.dob + "   " + r.gender);

            // While a photo is not yet cached, each bind creates a new saver, adds it to targets
            // and starts another download, as showPhoto shows.
            ViewUtils.showPhoto(holder.imageView, r.imageName, r.imgStd, new FamilyImageSaveTarget(this, r), targets);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Finds each view once per inflated card, so binding only has to set values.
         */
        public class StudentInfoViewHolder extends RecyclerView.ViewHolder {
            public TextView studentNameView, fatherNameView, studentIDView, registrationIDView, classNameView, dobView;
            public ImageView imageView;

            public StudentInfoViewHolder(View itemView) {
                super(itemView);
                studentNameView = (TextView) itemView.findViewById(R.id.tvStudentName);
                fatherNameView = (TextView) itemView.findViewById(R.id.tvFatherName);
                studentIDView = (TextView) itemView.findViewById(R.id.tvStudentID);
                registrationIDView = (TextView) itemView.findViewById(R.id.tvRegistrationID);
                classNameView = (TextView) itemView.findViewById(R.id.tvClassName);
                dobView = (TextView) itemView.findViewById(R.id.tvDob);
                imageView = (ImageView) itemView.findViewById(R.id.imgStd);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // onCreate returns before mAdView is assigned when the session is logged out, so these
        // callbacks can run with it still null.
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
        if (mAdView != null) {
            // The ad is paused before super.onPause and resumed after super.onResume, so it runs
            // only while the screen is in the foreground.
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
