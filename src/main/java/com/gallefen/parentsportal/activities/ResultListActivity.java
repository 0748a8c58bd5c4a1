/*
 * Shows one student's identity header, photo and list of exam results. onCreate reads the
 * logged-in session and the launching intent's extras, fills the header views, shows the photo
 * from a copy on external storage or else downloads it and saves a copy on a background thread,
 * then prepares the list and a banner ad. Each onStart clears the list, shows a progress dialog
 * and posts the session credentials and ids as JSON through a shared Volley queue; the request and
 * both listeners are handed this activity and the dialog. ResultAdapter binds each ResultItem to a
 * row, and tapping a row scrolls the list down by about one row's height.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.AdEventListener;
import app.handlers.ResultListErrorListener;
import app.handlers.ResultListRequest;
import app.handlers.ResultListResponseListener;
import app.models.ResultItem;
import app.utils.AlertHelper;
import app.utils.SessionManager;
import app.utils.VolleyQueues;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.gallefen.parentsportal.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields are public, and the request built in onStart is given this activity, so they form the
 * state that the request code can reach.
 */
public class ResultListActivity extends AppCompatActivity {

    /**
     * Created empty in onCreate and cleared at the start of every onStart.
     */
    public List<ResultItem> results;
    public RecyclerView resultsView;
    public RecyclerView.Adapter resultsAdapter;

    public Context context;

    public TextView studentIdView;
    public TextView registrationIdView;
    public TextView studentNameView;
    public TextView fatherNameView;
    public TextView classNameView;
    public TextView familyIdView;
    public ProgressBar loadingView;

    public SessionManager sessionManager;
    public HashMap<String, String> prefs;

    public AlertHelper alertHelper;

    /**
     * Taken from the "STUDENT_ID" extra; it names the saved photo file and is sent as studentID,
     * and it stays 0 when the extras are empty.
     */
    public int studentId;
    public String studentImageUrl;
    public ImageView studentImageView;
    // Picasso holds targets weakly, so the photo's saving Target is kept here.
    public Target target;

    public AdView adView;

    public String email;
    public String password;
    public int campusId, familyId, sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);

        alertHelper = new AlertHelper();

        context = this;
        sessionManager = new SessionManager(this);
        // finish() only schedules the close, so onCreate stops here when no one is logged in.
        if(sessionManager.isLoggedOut()) {
            finish();
            return;
        }
        // The values read below are stored as strings under these keys, so the numeric ones must
        // be parsed.
        prefs = sessionManager.getUserDetails();

        email = prefs.get("email");
        password = prefs.get("password");
        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, so the
        // session must hold all three ids as numbers.
        campusId = Integer.parseInt(prefs.get("campusID"));
        sessionId = Integer.parseInt(prefs.get("sesID"));
        familyId = Integer.parseInt(prefs.get("familyID"));

        studentIdView = findViewById(R.id.tvStudentID);
        registrationIdView = findViewById(R.id.tvRegistrationID);
        studentNameView = findViewById(R.id.tvStudentName);
        fatherNameView = findViewById(R.id.tvFatherName);
        classNameView = findViewById(R.id.tvClassName);
        familyIdView = findViewById(R.id.tvFamilyID);
        studentImageView = findViewById(R.id.imgStd);
        loadingView = findViewById(R.id.loading);

        Bundle extras = getIntent().getExtras();
        // Only when the intent carries extras are the header and photo set up.
        if (!extras.isEmpty()) {
            studentId = extras.getInt("STUDENT_ID");
            extras.getInt("REGISTRATION_ID");
            extras.getString("STUDENT_NAME");
            extras.getString("FATHER_NAME");
            extras.getString("CLASS_NAME");

            // For a STUDENT_ID of 42 this shows "Student ID: 42".
            studentIdView.setText(new StringBuilder("Student ID: ").append(extras.getInt("STUDENT_ID")).toString());
            registrationIdView.setText(new StringBuilder("Registration ID: ").append(extras.getInt("REGISTRATION_ID")).toString());
            familyIdView.setText(new StringBuilder("Family ID: ").append(familyId).toString());

            studentNameView.setText(extras.getString("STUDENT_NAME"));
            fatherNameView.setText(new StringBuilder("FName: ").append(extras.getString("FATHER_NAME")).toString());
            classNameView.setText(new StringBuilder("Class: ").append(extras.getString("CLASS_NAME")).toString());

            //StudentImage
            studentImageUrl = extras.getString("IMG_STD_URL");
            // With an empty URL no photo is loaded, and the loading view is hidden only inside
            // this branch.
            if (!studentImageUrl.equals("")) {

                OkHttp3Downloader downloader = new OkHttp3Downloader(new OkHttpClient());
                Picasso picasso = new Picasso.Builder(context)
                        .downloader(downloader)
                        .build();

                // Image cached on external storage by an earlier load
                File imgFile = new File(new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append("/parentPortal/").append(studentId)
                        .append(".jpg").toString());
                // The saved copy is looked up by student id, so a student whose id is 42 uses
                // parentPortal/42.jpg under the external storage root. No callback is passed here,
                // so the spinner is hidden as soon as the load is queued, not when it finishes.
                if (imgFile.exists()) {
                    Picasso.with(context)
                            .load(imgFile)
                            .into(studentImageView,null);
                    loadingView.setVisibility(View.GONE);
                } else {
                    // When there is no saved copy, the image is downloaded into the view, with
                    // error_detail shown on failure; both callback paths hide the spinner.
                    RequestCreator request = Picasso.with(context)
                            .load(studentImageUrl);
                    request.error(R.drawable.error_detail);
                    request.into(studentImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });

                    // Saves the downloaded image for later loads
                    target = new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Picasso delivers onBitmapLoaded on the main thread, so the file
                            // writing is moved to a new thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File sdCard = Environment.getExternalStorageDirectory();
                                    File dir = new File(sdCard, "parentPortal");
                                    // mkdirs also creates any missing parent folders.
                                    if(!dir.exists())
                                        dir.mkdirs();

                                    StringBuilder fileName = new StringBuilder()
                                            .append(Environment.getExternalStorageDirectory()).append("/parentPortal/");
                                    // This path matches the one checked above, so the next
                                    // onCreate for the same student finds the file and skips the
                                    // download.
                                    File file = new File(fileName.append(studentId).append(".jpg").toString());
                                    try {
                                        file.createNewFile();
                                        FileOutputStream wallpaperFile = new FileOutputStream(file);
                                        // The bitmap is written as JPEG at quality 75; any
                                        // exception during creation or writing is only printed.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, wallpaperFile);
                                        wallpaperFile.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    // This second request for the same URL delivers the bitmap to the Target kept
                    // in the field.
                    Picasso.with(context)
                            .load(studentImageUrl)
                            .into(target);
                }
            }
        }

        resultsView = findViewById(R.id.recViewResult);
        // Row content changes do not resize the RecyclerView itself.
        resultsView.setHasFixedSize(true);
        resultsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // onStart calls clear on this list, so it must exist before the first onStart.
        results = new ArrayList<>();

        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdEventListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every start, including a return from another screen, empties the list and detaches the
        // adapter before fetching again, so old rows are not shown while the new request runs.
        results.clear();
        resultsView.setAdapter(null);

        // The same dialog goes to both the response and error listeners.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading Results Info...");
        dialog.show();

        // All values are sent as strings; a campus id of 3 becomes "campusID":"3" in the JSON
        // body.
        final HashMap<String, String> map = new HashMap<>();
        map.put("schoolCode", SessionManager.schoolCode);
        map.put("email", email);
        map.put("pwd", password);
        map.put("campusID", Integer.toString(campusId));
        map.put("sesID", Integer.toString(sessionId));
        map.put("familyID", Integer.toString(familyId));
        map.put("studentID", Integer.toString(studentId));

        JSONObject jsonObject = new JSONObject(map);
        // The endpoint is appended to SessionManager.baseUrl.
        String url = SessionManager.baseUrl + "parents/resultList.php";
        ResultListRequest resultListRequest = new ResultListRequest(this, Request.Method.POST, url, jsonObject,
                new ResultListResponseListener(this, dialog), new ResultListErrorListener(this, dialog));

        // The request is added to the queue returned by VolleyQueues.getInstance rather than a
        // queue made per call.
        VolleyQueues.getInstance(context).add(resultListRequest);
    }


    @Override
    public void onBackPressed() {
        // Back navigation destroys the ad before the activity starts to close.
        if (adView != null) {
            adView.destroy();
        }
        super.onBackPressed();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity's own pause and resumed after its resume, mirroring
        // the order.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The adapter keeps the list reference it is given, so getItemCount follows that list's
     * current size.
     */
    public class ResultAdapter extends RecyclerView.Adapter {
        public final List<ResultItem> results;

        public ResultAdapter(List<ResultItem> results,Context context1) {
            this.results = results;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_result_list, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            ResultViewHolder holder = (ResultViewHolder) viewHolder;
            // The position indexes the adapter's own list, not the activity field of the same
            // name.
            ResultItem result = results.get(position);

            // Each part is joined with " - ", giving text such as examName - examDate.
            holder.examNameView.setText(new StringBuilder().append(result.examName).append(" - ")
                    .append(result.examDate).toString());
            holder.classNameView.setText(new StringBuilder().append(result.className).append(" - ")
                    .append(result.classSection).toString());
            holder.totalView.setText(String.valueOf(result.total));

            // The pattern "0.#" keeps at most one decimal and drops a trailing zero: 72.0 shows as
            // "72" and 72.5 as "72.5", while 72.25 rounds half-even to "72.2".
            DecimalFormat df = new DecimalFormat("0.#");
            holder.obtainedView.setText(df.format(result.obtained));
            holder.percentView.setText(df.format(result.percent));

            holder.gradeView.setText(result.grade);
            holder.rankView.setText(result.rank);

            holder.resultView.setText(result.result);
            // Only the exact, case-sensitive text "PASSED" is shown in green (0, 150, 50); any
            // other value is red.
            holder.resultView.setTextColor(result.result.equals("PASSED") ? Color.rgb(0, 150, 50) : Color.RED);

        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        /**
         * As a non-static inner class it reaches resultsView of the enclosing activity in onClick.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView examNameView;
            public TextView classNameView;

            public TextView totalView;
            public TextView obtainedView;
            public TextView percentView;
            public TextView gradeView;
            public TextView rankView;
            public TextView resultView;
            /**
             * Set once in the constructor, so every tap scrolls by the height measured then.
             */
            public int itemHeight = 0;

            public ResultViewHolder(View itemView) {
                super(itemView);
                examNameView = itemView.findViewById(R.id.tvExamName);
                classNameView = itemView.findViewById(R.id.tvClassName);
                totalView = itemView.findViewById(R.id.tvTotal);
                obtainedView = itemView.findViewById(R.id.tvObt);
                percentView = itemView.findViewById(R.id.tvPer);
                rankView = itemView.findViewById(R.id.tvRank);
                gradeView = itemView.findViewById(R.id.tvGrade);
                resultView = itemView.findViewById(R.id.tvResult);

                ImageView studentImageView = itemView.findViewById(R.id.imgStd);
                ProgressBar loadingView = itemView.findViewById(R.id.loading);

                // A spec of 0 is MeasureSpec.UNSPECIFIED, so this gives the row's natural height
                // before it is laid out in the list.
                itemView.measure(0, 0);
                itemHeight = itemView.getMeasuredHeight();
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // A tap scrolls the list down by one measured row height instead of opening
                // anything.
                resultsView.smoothScrollBy(0, itemHeight);
            }
        }
    }
}
