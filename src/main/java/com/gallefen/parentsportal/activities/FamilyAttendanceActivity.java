/*
 * Shows today's, this month's and this session's attendance status for each child of the logged-in
 * family. onCreate checks the session, then posts the stored credentials and ids to
 * familyAttendance.php through the shared Volley queue. It gives this activity and a progress
 * dialog to FamilyAttendanceResponseListener and FamilyAttendanceErrorListener. StudentItem holds
 * one child's values, and StudentAdapter renders them with the child's photo. Rows have no click
 * listener, so the list is display-only. The banner ad's pause, resume and destroy calls follow
 * the activity lifecycle.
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
import app.handlers.FamilyAttendanceErrorListener;
import app.handlers.FamilyAttendanceRequest;
import app.handlers.FamilyAttendanceResponseListener;
import app.handlers.ImageSaveTarget;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists each child's attendance: today, this month and this session (familyAttendance.php). */
public class FamilyAttendanceActivity extends AppCompatActivity {
    /**
     * These fields are public, so code holding the activity, such as the listeners it is passed
     * to, can reach the session values and the lists.
     */
    public int campusID, sesID, familyID;
    public String email, password;
    public Context context;
    public SessionManager session;
    public HashMap<String, String> user;
    /**
     * Created empty in onCreate before the request is queued, so it is never null when a reply
     * arrives.
     */
    public List<StudentItem> students;
    public JSONArray studentsArray;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public AlertHelper alertHelper = new AlertHelper();
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This installs a CrashHandler for this activity as the default handler for every thread
        // in the process, replacing any handler set earlier.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_family_attendance);
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // finish() does not end onCreate, so the return is what prevents the credential reads and
        // the network call for a logged-out user. On this path mAdView is never assigned, hence
        // the null checks further down.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        user = session.getUserDetails();
        email = user.get("email");
        password = user.get("password");
        // Each of these three parseInt calls throws NumberFormatException if its stored value is
        // missing or not numeric.
        campusID = Integer.parseInt(user.get("campusID"));
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        new AppHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The RecyclerView's size does not depend on its contents, which lets it skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        students = new ArrayList<>();

        // The dialog appears before the request is queued, and the same instance goes to both the
        // response listener and the error listener.
        final ProgressDialog pdia = new ProgressDialog(context);
        pdia.setMessage("Loading Attendance info...");
        pdia.show();
        // Because the map is String to String, the JSON body sends numbers as strings: sesID 7
        // becomes "sesID":"7".
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusID));
        params.put("sesID", Integer.toString(sesID));
        params.put("familyID", Integer.toString(familyID));

        FamilyAttendanceRequest request = new FamilyAttendanceRequest(
                FamilyAttendanceActivity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/familyAttendance.php"),
                new JSONObject(params),
                new FamilyAttendanceResponseListener(FamilyAttendanceActivity.this, pdia),
                new FamilyAttendanceErrorListener(FamilyAttendanceActivity.this, pdia)
        );
        // Volley sends the request off the main thread and calls back on the main thread later, so
        // onCreate continues immediately.
        VolleyQueues.getInstance(context).add(request);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /** One child's attendance as familyAttendance.php returns it; only the shown values are kept. */
    public class StudentItem {
        /** Also the file name (without ".jpg") of the cached photo under parentPortal/. */
        public int studentId;
        /**
         * The values are displayed together on one card as "Student ID: <studentId>   Reg. ID:
         * <registrationId>".
         */
        public int registrationId;
        public String studentName, fatherName, classShortName, secShortName, todayStatus, monthlyStatus,
                sessionStatus, imgStd;

        /**
         * Several neighbouring parameters are all Strings, so the caller's argument order must
         * match exactly. Swapping shortName and fatherName, or todayStatus and monthlyStatus,
         * would compile and silently show the wrong text. Because StudentItem is a non-static
         * inner class, each instance also holds the enclosing activity and has to be created
         * through one.
         */
        public StudentItem(int familyID, int studentID, int registrationID, String studentName, String shortName,
                           String fatherName, String guardian, String phone, String mobile1, String mobile2,
                           String email, String fax, String classShortName, String secShortName,
                           String todayStatus, String monthlyStatus, String sessionStatus, String imgStd) {
            this.studentId = studentID;
            this.registrationId = registrationID;
            this.studentName = studentName;
            this.fatherName = fatherName;
            this.classShortName = classShortName;
            this.secShortName = secShortName;
            this.todayStatus = todayStatus;
            this.monthlyStatus = monthlyStatus;
            this.sessionStatus = sessionStatus;
            this.imgStd = imgStd;
        }
    }

    /**
     * The adapter is a non-static inner class of the activity and shows the StudentItem list
     * passed in, not a copy of it.
     */
    public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
        public final List<StudentItem> students;
        /** Picasso holds targets weakly: these keep the photo savers alive until they finish. */
        public final List<Target> targets = new ArrayList<>();

        public StudentAdapter(List<StudentItem> students, Context context) {
            this.students = students;
        }

        @Override
        public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_family_attendance, parent, false);
            return new StudentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StudentViewHolder holder, int position) {
            StudentItem s = students.get(position);
            holder.studentNameView.setText(s.studentName);
            holder.fatherNameView.setText("Father: " + s.fatherName);
            // With studentId 1042 and registrationId 77 this shows "Student ID: 1042   Reg. ID:
            // 77", with three spaces between the parts.
            holder.studentIDView.setText("Student ID: " + s.studentId + "   Reg. ID: " + s.registrationId);
            holder.classNameView.setText("Class: " + s.classShortName + " - " + s.secShortName);
            // The three status strings are shown exactly as the server sent them, each after its
            // own label.
            holder.todayStatusView.setText("Today: " + s.todayStatus);
            holder.monthlyStatusView.setText("This month: " + s.monthlyStatus);
            holder.sessionStatusView.setText("This session: " + s.sessionStatus);

            // The int studentId is passed as the photo's cache name, in line with the field
            // comment on studentId. A new ImageSaveTarget for this item is created on each bind
            // and handed over with the targets list.
            ViewUtils.showPhoto(holder.imageView, s.studentId, s.imgStd, new ImageSaveTarget(this, s), targets);
        }

        @Override
        public int getItemCount() {
            return students.size();
        }

        /**
         * This holder sets no click listener, so tapping a row does nothing.
         */
        public class StudentViewHolder extends RecyclerView.ViewHolder {
            public TextView studentNameView, fatherNameView, studentIDView, classNameView, todayStatusView,
                    monthlyStatusView, sessionStatusView;
            public ImageView imageView;

            public StudentViewHolder(View itemView) {
                super(itemView);
                studentNameView = (TextView) itemView.findViewById(R.id.tvStudentName);
                fatherNameView = (TextView) itemView.findViewById(R.id.tvFatherName);
                studentIDView = (TextView) itemView.findViewById(R.id.tvStudentID);
                classNameView = (TextView) itemView.findViewById(R.id.tvClassName);
                todayStatusView = (TextView) itemView.findViewById(R.id.tvTodayStatus);
                monthlyStatusView = (TextView) itemView.findViewById(R.id.tvMonthlyStatus);
                sessionStatusView = (TextView) itemView.findViewById(R.id.tvSessionStatus);
                imageView = (ImageView) itemView.findViewById(R.id.imgStd);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is destroyed before back handling closes the screen, and onDestroy repeats the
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
        // The ad is paused before super.onPause and resumed after super.onResume, so it stays
        // active only while the screen is in the foreground.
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
