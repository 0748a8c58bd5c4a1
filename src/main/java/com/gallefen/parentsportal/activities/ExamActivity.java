/*
 * Lists the logged-in family's children for the results section and opens ResultListActivity for
 * the child that is tapped. onCreate checks the session, then posts the stored credentials and ids
 * to kidsList.php as an ExamRequest on the shared Volley queue. ExamResponseListener and
 * ExamErrorListener both receive this activity and the progress dialog. ExamAdapter renders
 * DailyDiaryEntry rows with photos, and a tap on a row calls openStudent through the enclosing
 * activity. The banner ad's pause, resume and destroy calls follow the activity lifecycle.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import app.handlers.ExamErrorListener;
import app.handlers.ExamRequest;
import app.handlers.ExamResponseListener;
import app.handlers.ParentPortalImageTarget;
import app.models.DailyDiaryEntry;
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

import org.json.JSONObject;

/** Results, first step: lists the family's children (kidsList.php); a tap opens that child's results. */
public class ExamActivity extends AppCompatActivity {
    /**
     * These fields are public, so code holding this activity can read them, such as the listeners
     * that receive it in onCreate.
     */
    public int campusID, sesID, familyID;
    public String email, password;
    public Context context;
    public SessionManager session;
    public HashMap<String, String> user;
    public List<DailyDiaryEntry> entries;
    public RecyclerView listView;
    public RecyclerView.Adapter adapter;
    public AlertHelper alertHelper = new AlertHelper();
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the default uncaught-exception handler for the whole process, not just for
        // this screen, every time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_exam);
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // Returning after finish() is required because finish() does not end onCreate. Without it
        // the credentials would be read and the request sent for a logged-out user. mAdView also
        // stays null on this path, which the lifecycle methods allow for.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        user = session.getUserDetails();
        email = user.get("email");
        password = user.get("password");
        // parseInt throws NumberFormatException if the stored value is absent or not numeric.
        campusID = Integer.parseInt(user.get("campusID"));
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        new AppHelper(getApplicationContext());

        listView = (RecyclerView) findViewById(R.id.recyclerView);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The list exists before the request is queued, so a reply never finds it null.
        entries = new ArrayList<>();

        // One dialog is shared by the response listener and the error listener, and it is shown
        // before the request goes out.
        final ProgressDialog pdia = new ProgressDialog(context);
        pdia.setMessage("Loading Kids info...");
        pdia.show();
        // All values are Strings, so the JSON body carries ids as strings: a familyID of 58 is
        // sent as "58".
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusID));
        params.put("sesID", Integer.toString(sesID));
        params.put("familyID", Integer.toString(familyID));

        ExamRequest request = new ExamRequest(
                ExamActivity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/kidsList.php"),
                new JSONObject(params),
                new ExamResponseListener(ExamActivity.this, pdia),
                new ExamErrorListener(ExamActivity.this, pdia)
        );
        // Volley queues the request and delivers the reply on the main thread after onCreate has
        // returned, so the ad setup below is not delayed by the network.
        VolleyQueues.getInstance(context).add(request);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /** Opens ResultListActivity for the child, with the extras ResultListActivity reads. */
    public void openStudent(DailyDiaryEntry e) {
        Intent i = new Intent(context, ResultListActivity.class);
        i.putExtra("STUDENT_ID", e.studentID);
        i.putExtra("REGISTRATION_ID", e.registrationID);
        i.putExtra("STUDENT_NAME", e.studentName);
        i.putExtra("FATHER_NAME", e.fatherName);
        // Combines class and section as "<class> - <section>", the same form the list rows use:
        // "Grade 5" and "Blue" give "Grade 5 - Blue".
        i.putExtra("CLASS_NAME", e.classFullName + " - " + e.secFullName);
        i.putExtra("IMG_STD_URL", e.imgStd);
        startActivity(i);
    }

    /**
     * As a non-static inner class, the adapter and its view holder keep a reference to this
     * activity, which lets onClick call openStudent directly.
     */
    public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.KidViewHolder> {
        /**
         * This is the caller's list, not a copy, so the adapter shows whatever that list holds.
         */
        public final List<DailyDiaryEntry> kids;
        /** Picasso holds targets weakly: these keep the photo savers alive until they finish. */
        public final List<Target> targets = new ArrayList<>();

        public ExamAdapter(List<DailyDiaryEntry> kids, Context context) {
            this.kids = kids;
        }

        @Override
        public KidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_kid, parent, false);
            return new KidViewHolder(v);
        }

        @Override
        public void onBindViewHolder(KidViewHolder holder, int position) {
            DailyDiaryEntry e = kids.get(position);
            holder.studentNameView.setText(e.studentName);
            holder.fatherNameView.setText("Father: " + e.fatherName);
            holder.studentIDView.setText("Student ID: " + e.studentID + "   Reg. ID: " + e.registrationID);
            holder.classNameView.setText("Class: " + e.classFullName + " - " + e.secFullName);

            // showPhoto receives the cached-file name, the URL, a fresh ParentPortalImageTarget
            // for this entry, and the targets list that keeps such savers reachable.
            ViewUtils.showPhoto(holder.imageView, e.imageName, e.imgStd, new ParentPortalImageTarget(this, e), targets);
        }

        @Override
        public int getItemCount() {
            return kids.size();
        }

        public class KidViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView studentNameView, fatherNameView, studentIDView, classNameView;
            public ImageView imageView;

            public KidViewHolder(View itemView) {
                super(itemView);
                studentNameView = (TextView) itemView.findViewById(R.id.tvStudentName);
                fatherNameView = (TextView) itemView.findViewById(R.id.tvFatherName);
                studentIDView = (TextView) itemView.findViewById(R.id.tvStudentID);
                classNameView = (TextView) itemView.findViewById(R.id.tvClassName);
                imageView = (ImageView) itemView.findViewById(R.id.imgStd);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION (-1) is returned while the row is being removed or its data change
                // has not been laid out yet. Skipping that case avoids reading kids at -1.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    openStudent(kids.get(position));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back press destroys the ad first, and onDestroy destroys it again as the activity
        // ends.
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
        // Pausing before super.onPause and resuming after super.onResume keeps the ad active only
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
