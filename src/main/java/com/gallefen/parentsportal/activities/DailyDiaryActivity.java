/*
 * Shows one child's diary entries. onCreate reads the stored login and sends a POST to
 * dailyDiary.php on the school server, carrying the login and the child's IDs. A progress dialog
 * is shown, and both it and this activity are handed to DailyDiaryResponseListener and
 * DailyDiaryErrorListener. DiaryAdapter binds each DiaryEntryItem to a card and loads the child's
 * photo through ViewUtils.showPhoto. A banner ad follows the activity's pause, resume and destroy.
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
import app.handlers.DailyDiaryErrorListener;
import app.handlers.DailyDiaryPhotoSaveTarget;
import app.handlers.DailyDiaryRequest;
import app.handlers.DailyDiaryResponseListener;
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

/** One child's daily diary entries (dailyDiary.php); the child comes in the STUDENT_ID extra. */
public class DailyDiaryActivity extends AppCompatActivity {
    /**
     * Login values, read once in onCreate from the stored session and sent in the request body.
     */
    public int campusID, sesID, familyID, studentID;
    public String email, password;
    public Context context;
    public SessionManager session;
    public HashMap<String, String> user;
    public List<DiaryEntryItem> diaryEntries;
    public JSONArray diaryArray;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public AlertHelper alertHelper = new AlertHelper();
    /**
     * Stays null when onCreate returns early for a logged-out user; the lifecycle methods below
     * check for that.
     */
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is process-wide, so this screen's CrashHandler replaces the one set by the
        // screen before it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_daily_diary);
        // The screen registers before the login check, so it is in the list that a logout
        // finishes, even if it closes at once.
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // Without this return, Integer.parseInt below would get the null values that a cleared
        // login gives and would throw.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        user = session.getUserDetails();
        email = user.get("email");
        password = user.get("password");
        // saveLoginData stores these values as strings, so each must parse as an int; a
        // non-numeric value throws NumberFormatException here.
        campusID = Integer.parseInt(user.get("campusID"));
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        // A missing STUDENT_ID extra gives 0, which is then sent as studentID "0".
        studentID = getIntent().getIntExtra("STUDENT_ID", 0);
        // This must run before the URL is built below, because it restores SessionManager.baseUrl
        // and schoolCode from the login when they are null.
        new AppHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        diaryEntries = new ArrayList<>();

        // Shown before the request is queued, and passed to both listeners.
        final ProgressDialog pdia = new ProgressDialog(context);
        pdia.setMessage("Loading Daily Diary...");
        pdia.show();
        HashMap<String, String> params = new HashMap<>();
        // schoolCode comes from the static field, not from user; AppHelper above fills it in when
        // it was null.
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusID));
        params.put("sesID", Integer.toString(sesID));
        params.put("familyID", Integer.toString(familyID));
        params.put("studentID", Integer.toString(studentID));

        // The body is the params map as a JSON object, with every value a string; for example,
        // campusID 3 is sent as "3".
        DailyDiaryRequest request = new DailyDiaryRequest(
                DailyDiaryActivity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/dailyDiary.php"),
                new JSONObject(params),
                new DailyDiaryResponseListener(DailyDiaryActivity.this, pdia),
                new DailyDiaryErrorListener(DailyDiaryActivity.this, pdia)
        );
        // The request runs on the app-wide Volley queue, which delivers the reply to the listeners
        // on the main thread.
        VolleyQueues.getInstance(context).add(request);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(this));
        // AdEventListener shows the banner only after an ad loads, and hides it when loading
        // fails.
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /** One diary entry as dailyDiary.php returns it; only the shown values are kept. */
    public class DiaryEntryItem {
        public int studentID;
        public String shortName, classShortName, secShortName, englishDiary, extraEnglishNote, urduDiary,
                extraUrduNote, diaryDate, imgStd;
        /** File name (without ".jpg") of the cached photo under parentPortal/. */
        public String imageName;

        /**
         * Takes the row's columns in order. familyID, registrationID and fatherName are accepted
         * but not kept.
         */
        public DiaryEntryItem(int familyID, int studentID, int registrationID, String shortName, String fatherName,
                              String classShortName, String secShortName, String englishDiary,
                              String extraEnglishNote, String urduDiary, String extraUrduNote, String diaryDate,
                              String imgStd) {
            this.studentID = studentID;
            this.shortName = shortName;
            this.classShortName = classShortName;
            this.secShortName = secShortName;
            this.englishDiary = englishDiary;
            this.extraEnglishNote = extraEnglishNote;
            this.urduDiary = urduDiary;
            this.extraUrduNote = extraUrduNote;
            this.diaryDate = diaryDate;
            this.imgStd = imgStd;
            // For example, studentID 57 gives imageName "57", which names the cached photo
            // parentPortal/57.jpg.
            this.imageName = String.valueOf(studentID);
        }
    }

    /**
     * Binds each DiaryEntryItem to a cv_item_daily_diary card.
     */
    public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.DiaryViewHolder> {
        public final List<DiaryEntryItem> entries;
        /** Picasso holds targets weakly: these keep the photo savers alive until they finish. */
        public final List<Target> targets = new ArrayList<>();

        /**
         * The list is kept as given, and the context argument is not stored.
         */
        public DiaryAdapter(List<DiaryEntryItem> entries, Context context) {
            this.entries = entries;
        }

        @Override
        public DiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_daily_diary, parent, false);
            return new DiaryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DiaryViewHolder holder, int position) {
            DiaryEntryItem d = entries.get(position);
            holder.diaryDateView.setText(d.diaryDate);
            holder.studentNameView.setText(d.shortName);
            // For example, class "5" and section "A" are shown as "Class: 5 - A".
            holder.classNameView.setText("Class: " + d.classShortName + " - " + d.secShortName);
            holder.englishDiaryView.setText(d.englishDiary);
            holder.extraEnglishNoteView.setText(d.extraEnglishNote);
            holder.urduDiaryView.setText(d.urduDiary);
            holder.extraUrduNoteView.setText(d.extraUrduNote);

            // The photo is looked up by the entry's imageName and imgStd URL, with a
            // DailyDiaryPhotoSaveTarget for this entry. The targets list is handed over so that
            // the saver stays referenced.
            ViewUtils.showPhoto(holder.imageView, d.imageName, d.imgStd, new DailyDiaryPhotoSaveTarget(this, d), targets);
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        /**
         * Finds each view once per card, so binding only sets text.
         */
        public class DiaryViewHolder extends RecyclerView.ViewHolder {
            public TextView diaryDateView, studentNameView, classNameView, englishDiaryView, extraEnglishNoteView,
                    urduDiaryView, extraUrduNoteView;
            public ImageView imageView;

            public DiaryViewHolder(View itemView) {
                super(itemView);
                diaryDateView = (TextView) itemView.findViewById(R.id.tvDiaryDate);
                studentNameView = (TextView) itemView.findViewById(R.id.tvStudentName);
                classNameView = (TextView) itemView.findViewById(R.id.tvClassName);
                englishDiaryView = (TextView) itemView.findViewById(R.id.tvEnglishDiary);
                extraEnglishNoteView = (TextView) itemView.findViewById(R.id.tvExtraEnglishNote);
                urduDiaryView = (TextView) itemView.findViewById(R.id.tvUrduDiary);
                extraUrduNoteView = (TextView) itemView.findViewById(R.id.tvExtraUrduNote);
                imageView = (ImageView) itemView.findViewById(R.id.imgStd);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // mAdView is null when onCreate returned early, so the banner is destroyed only when it
        // exists.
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
        // The banner is paused before super.onPause; onResume resumes it after super.onResume, in
        // the reverse order.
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
