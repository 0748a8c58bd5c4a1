/*
 * Lists the school's notifications for the family, fetched from notifications.php. onCreate reads
 * the stored session and posts its credentials with the campus, session and family IDs in a
 * NotificationRequest. It passes this activity and a progress dialog to both the response and the
 * error listener. NotificationAdapter binds each NotificationItem, taking its title, text and
 * authority all from English or all from Urdu according to that item's isInEnglish value. The
 * banner ad follows the activity's pause, resume and destroy.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.AdEventListener;
import app.handlers.NotificationErrorListener;
import app.handlers.NotificationRequest;
import app.handlers.NotificationResponseListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The school's notifications to the family (notifications.php), each in English or in Urdu. */
public class NotificationParentsActivity extends AppCompatActivity {
    public int campusID, sesID, familyID;
    public String email, password;
    public Context context;
    public SessionManager session;
    public HashMap<String, String> user;
    public List<NotificationItem> notifications;
    public JSONArray notificationsArray;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public AlertHelper alertHelper = new AlertHelper();
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and session work, so failures in the rest of onCreate go to
        // CrashHandler; this replaces the process-wide handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_notification_parents);
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // Returning here keeps a logged-out session from reaching the ID parsing and the request
        // below.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        user = session.getUserDetails();
        email = user.get("email");
        password = user.get("password");
        // A non-numeric or absent stored ID makes parseInt throw before any request is sent.
        campusID = Integer.parseInt(user.get("campusID"));
        sesID = Integer.parseInt(user.get("sesID"));
        familyID = Integer.parseInt(user.get("familyID"));
        new AppHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Exists before the request is queued, so it is ready when the listener's callback
        // arrives.
        notifications = new ArrayList<>();

        // Handed to both listeners; this class never dismisses it itself.
        final ProgressDialog pdia = new ProgressDialog(context);
        pdia.setMessage("Loading Notifications...");
        pdia.show();
        HashMap<String, String> params = new HashMap<>();
        // The static school code set at login, not a value from the stored user map.
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusID));
        params.put("sesID", Integer.toString(sesID));
        params.put("familyID", Integer.toString(familyID));

        // buildUrl joins base and path with no separator, so the base needs its trailing "/".
        NotificationRequest request = new NotificationRequest(
                NotificationParentsActivity.this,
                com.android.volley.Request.Method.POST,
                ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/notifications.php"),
                new JSONObject(params),
                new NotificationResponseListener(NotificationParentsActivity.this, pdia),
                new NotificationErrorListener(NotificationParentsActivity.this, pdia)
        );
        VolleyQueues.getInstance(context).add(request);

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /** One notification; isInEnglish 1 means the English texts are shown, else the Urdu ones. */
    public class NotificationItem {
        public String notificationDate, englishTitle, englishNotification, englishAuthority,
                urduTitle, urduNotification, urduAuthority;
        /**
         * An int, not a boolean: only exactly 1 selects English, so 0, 2 or -1 all show the Urdu
         * texts.
         */
        public int isInEnglish;

        /**
         * The argument order differs from the field order: the language flag comes second, right
         * after the date.
         */
        public NotificationItem(String notificationDate, int isInEnglish, String englishTitle,
                                String englishNotification, String englishAuthority, String urduTitle,
                                String urduNotification, String urduAuthority) {
            this.notificationDate = notificationDate;
            this.isInEnglish = isInEnglish;
            this.englishTitle = englishTitle;
            this.englishNotification = englishNotification;
            this.englishAuthority = englishAuthority;
            this.urduTitle = urduTitle;
            this.urduNotification = urduNotification;
            this.urduAuthority = urduAuthority;
        }
    }

    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        /**
         * The same list object the adapter was given, read directly at each bind.
         */
        public final List<NotificationItem> notifications;

        public NotificationAdapter(List<NotificationItem> notifications, Context context) {
            this.notifications = notifications;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Not attached here, because RecyclerView adds item views to itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_notification, parent, false);
            return new NotificationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            NotificationItem n = notifications.get(position);
            // Decided once per row, so all three texts come from one language; the date is shown
            // either way.
            boolean english = n.isInEnglish == 1;
            holder.dateView.setText(n.notificationDate);
            holder.titleView.setText(english ? n.englishTitle : n.urduTitle);
            holder.notificationView.setText(english ? n.englishNotification : n.urduNotification);
            holder.authorityView.setText(english ? n.englishAuthority : n.urduAuthority);
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView dateView, titleView, notificationView, authorityView;

            /**
             * Each view is looked up once per card and reused on every rebind.
             */
            public NotificationViewHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.tvNotificationDate);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                notificationView = (TextView) itemView.findViewById(R.id.tvNotification);
                authorityView = (TextView) itemView.findViewById(R.id.tvAuthority);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // mAdView is still null when onCreate finished early for a logged-out session.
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
        // Paused before the activity pauses and resumed after it resumes.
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
