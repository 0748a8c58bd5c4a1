/*
 * Shows three linked drop-down lists of server categories, subcategories and playlists, and under
 * them a card list of videos that opens a player screen when a card is tapped. onCreate reads the
 * login details from the session, and every request sends them, plus the id chosen one level up,
 * as a JSON POST body. Category responses are handled inline. Subcategory, playlist and video
 * responses go to handler classes that receive this activity and the request's progress dialog.
 * Choosing a category loads its subcategories, and choosing a subcategory loads its playlists.
 * Choosing a playlist only records its id, which the Show button then uses to request the videos.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.VideoChannelErrorListener;
import app.handlers.VideoChannelRequest;
import app.handlers.PlayListRequest;
import app.handlers.VideoChannelResponseListener;
import app.handlers.VideoResponseListener;
import app.handlers.VideoErrorListener;
import app.handlers.VideoRequest;
import app.handlers.VideoSubCategoryResponseListener;
import app.handlers.SubCategoryErrorListener;
import app.utils.AlertHelper;
import app.utils.AppHelper;
import app.utils.SessionManager;
import app.utils.VolleyQueues;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.gallefen.parentsportal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChanelActivity extends AppCompatActivity {

    /**
     * These ids are parsed from the session's strings in onCreate and sent as decimal strings in
     * every request.
     */
    public int campusId;
    public int sesId;
    public String schoolCode;
    public String email;
    public String password;
    public int familyId;

    /**
     * 0 means nothing chosen yet. The listeners and the Show button act only on ids above 0, but
     * loadVideos sends selectedPlaylistId as it is, so 0 goes to the server when no playlist has
     * been picked.
     */
    public int selectedCategoryId = 0;
    public int selectedSubCategoryId = 0;
    public int selectedPlaylistId = 0;

    public Spinner categorySpinner;
    public Spinner subCategorySpinner;
    public Spinner playlistSpinner;

    /**
     * Holds the "result" array of the last category response; spinner position i is read as
     * element i, so names and entries must stay in the same order.
     */
    public JSONArray categoryArray;

    /**
     * Read by spinner position in the subcategory listener, so it must line up entry for entry
     * with the subcategory spinner's items.
     */
    public JSONArray subCategoryArray;

    /**
     * Read by spinner position in the playlist listener, so it must line up entry for entry with
     * the playlist spinner's items.
     */
    public JSONArray playlistArray;

    public Button showButton;

    /**
     * Backing list of the category spinner's adapter; rebuilt in place by loadCategories on each
     * response.
     */
    public ArrayList<String> categoryNames;

    public ArrayList<String> subCategoryNames;

    public ArrayList<String> playlistNames;
    public JSONArray videosArray;

    // Add attributes for RecyclerView
    public RecyclerView recyclerView;
    /**
     * The adapter shown by the recycler view; the Show button detaches it before a new video
     * request.
     */
    public RecyclerView.Adapter adapter;
    /**
     * Video cards to show; created in step 8 of onCreate and emptied on each Show click.
     */
    public List<VideoItem> videos;

    public SessionManager session;
    /**
     * Shows the dialog when the category request fails.
     */
    public AlertHelper alertHelper = new AlertHelper();
    public HashMap<String, String> settings;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chanel);

        // Kept as a field because the request listeners and the inner adapter classes use it as
        // their Context.
        context = this;

        /********************
         * Get Login Detail *
         ********************/
        session = new SessionManager(context);
        // Returning here skips the parsing below; Integer.parseInt on a missing value would throw
        // NumberFormatException.
        if (session.isLoggedOut()) {
            this.finish();
            return;
        }

        settings = session.getUserDetails();
        email = settings.get("email");
        password = settings.get("password");
        schoolCode = settings.get("schoolCode");
        // parseInt turns the stored text into a number, for example "12" into 12, and throws if
        // the value is absent or not numeric.
        campusId = Integer.parseInt(settings.get("campusID"));
        sesId = Integer.parseInt(settings.get("sesID"));
        familyId = Integer.parseInt(settings.get("familyID"));

        AppHelper appHelper = new AppHelper(this.context);

        LinearLayout controlPanel = (LinearLayout) findViewById(R.id.controlPanelLayout);

        /*******************************************
         * Step 1: Find the Category, SubCategory *
         * and Playlist Spinners                   *
         *******************************************/
        categorySpinner = (Spinner) findViewById(R.id.spnCategory);
        // All three spinners must be found before any listener or load call below uses them.
        subCategorySpinner = (Spinner) findViewById(R.id.spnSubCategory);
        playlistSpinner = (Spinner) findViewById(R.id.spnPlaylist);

        /**************************
         * Step 2: Load Categorys *
         **************************/
        loadCategories();

        /******************************************************
         * Step 3: Add OnClick Listenerto Show Button Objects *
         ******************************************************/
        showButton = (Button) findViewById(R.id.btnShow);
        // The list is cleared and the adapter detached first, so old cards vanish even when no new
        // request is sent or the request fails.
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videos.clear();
                recyclerView.setAdapter(null);
                // Videos are requested only after a category and a subcategory with positive ids
                // have been chosen; the playlist id is not checked here.
                if (selectedCategoryId > 0 && selectedSubCategoryId > 0) {
                    loadVideos();
                }
            }
        });

        /*****************************************************************************************************************
         * Step 4: Initialize Arraylistobject to store the names recieved from the server and view their results *
         *****************************************************************************************************************/
        categoryNames = new ArrayList<String>();
        subCategoryNames = new ArrayList<String>();
        playlistNames = new ArrayList<String>();

        categoryNames.clear();


        /***************************************************************************
         * Step 5: Add On Click Listener to the Spinnerto Get the selected Item *
         ***************************************************************************/
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Only the category spinner's selections are acted on.
                int viewId = ((Spinner) parent).getId();
                if (viewId == R.id.spnCategory) {
                    try {
                        // Maps the chosen position to its JSON entry. If the entry or its
                        // "youtubeCategoryID" is missing, the JSONException is printed and
                        // selectedCategoryId keeps its previous value.
                        JSONObject jsonObject = categoryArray.getJSONObject(pos);
                        selectedCategoryId = jsonObject.getInt("youtubeCategoryID");
                        String categoryName = jsonObject.getString("categoryName");

                        subCategoryNames = new ArrayList<String>(); // a new list: clearing the shown one crashed the next layout

                        // Setting an adapter on a spinner selects position 0 and fires this
                        // listener, so a new category list loads the first category's
                        // subcategories without user action. An id of 0 loads nothing.
                        if (selectedCategoryId > 0) {
                            loadSubCategories(selectedCategoryId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    /******************************************************************************
     * Step 6: Add OnItemSelectedListener to the subCategory Spinners *
     ******************************************************************************/
        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // A missing entry or id here leaves selectedSubCategoryId unchanged and loads
                    // no playlists.
                    JSONObject jsonObject = subCategoryArray.getJSONObject(pos);
                    selectedSubCategoryId = jsonObject.getInt("youtubeSubCategoryID");
                    String subCategory = jsonObject.getString("subCategoryName");

                    playlistNames = new ArrayList<String>(); // a new list: clearing the shown one crashed the next layout

                    // Only positive subcategory ids load playlists; an entry with id 0 leaves the
                    // playlist spinner as it was.
                    if (selectedSubCategoryId > 0) {
                        loadPlayLists(selectedSubCategoryId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    /******************************************************************************
     * Step 7: Add OnItemSelectedListener to the playlist Spinners *
     ******************************************************************************/
        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // Only the id is kept; the playlist name is read but no view shows it.
                    JSONObject jsonObject = playlistArray.getJSONObject(pos);
                    selectedPlaylistId = jsonObject.getInt("youtubePlaylistID");
                    String playlist = jsonObject.getString("playlistName");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    /******************************************************************************
     * Step 8: Initialize Views
     ******************************************************************************/
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //its recommended to the recycler view to be set as fixed size because whatever the changes in the adapter,
        //the size of the RecyclerView will not change
        recyclerView.setHasFixedSize(true);
        // A vertical, non-reversed list: the first card is at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //initializing the video list
        videos = new ArrayList<>();

        //Loading the categories
        loadCategories();

    }

    /**
     * Posts the credentials as JSON, then on success rebuilds categoryNames from the response's
     * "result" array and sets a new adapter on the category spinner. On failure it shows an alert.
     * Both paths close the progress dialog.
     */
    public final void loadCategories() {
        // The dialog is closed in both the success and error listeners, so it does not stay on
        // screen after the response.
        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Loading categories...");
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sesId));
        params.put("familyID", Integer.toString(familyId));
        // Method code 1 is Volley's POST. The body is the params map turned into a JSON object of
        // string values, for example "campusID":"3".
        final JsonObjectRequest stringRequest = new JsonObjectRequest(1, SessionManager.baseUrl + "parents/youtubeCategoryList.php",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        try {
                            // getJSONArray throws if "result" is absent. The outer catch then
                            // prints it and the spinner keeps its old list.
                            categoryArray = response.getJSONArray("result");
                            // A first element carrying "ERROR" is the server's failure message and
                            // is shown as a toast. An empty array makes getJSONObject(0) throw,
                            // which the outer catch handles the same way.
                            if (categoryArray.getJSONObject(0).has("ERROR")) {
                                shared.ui.ToastUtil.show(context, categoryArray.getJSONObject(0).getString("ERROR"));
                            } else {
                                // Cleared before rebuilding, so each response replaces the names
                                // instead of adding to them.
                                categoryNames.clear();
                                for (int i = 0; i < categoryArray.length(); i++) {
                                    // An entry without categoryName shows empty, so spinner
                                    // positions stay the array's indices.
                                    try {
                                        JSONObject jsonObject = categoryArray.getJSONObject(i);
                                        categoryNames.add(jsonObject.optString("categoryName"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A new adapter on each response; this triggers the selection
                                // listener for position 0.
                                categorySpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, categoryNames));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closed before the alert so both are not shown at once.
                        loading.dismiss();
                        alertHelper.showAlert(context, "Category's Listing", "Unable to load categories...", false);
                        error.printStackTrace();
                    }

                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Overriding getHeaders replaces Volley's default headers with these two.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "My categories");
                return headers;
            }
        };

        /* Add your Requests to the RequestQueue to execute */
        VolleyQueues.getInstance(context).add(stringRequest);

    }

    /**
     * Sends the same login fields plus the chosen category id. The progress dialog goes to both
     * listeners because nothing here closes it.
     */
    private void loadSubCategories(int youtubeCategoryID) {
        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Loading subCategories...");
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sesId));
        params.put("familyID", Integer.toString(familyId));
        params.put("youtubeCategoryID", Integer.toString(youtubeCategoryID));

        final VideoChannelRequest request = new VideoChannelRequest(this,
                Request.Method.POST, SessionManager.baseUrl + "parents/youtubeSubCategoryList.php",
                new JSONObject(params),
                new VideoSubCategoryResponseListener(this, loading),
                new SubCategoryErrorListener(this, loading));

        /* Add your Requests to the RequestQueue to execute */
        VolleyQueues.getInstance(context).add(request);
    }

    /**
     * Sends the login fields plus the chosen subcategory id. The response and error handlers
     * receive this activity and the dialog, as the subcategory request does.
     */
    private void loadPlayLists(int youtubeSubCategoryID) {
        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Loading Play Lists...");
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", schoolCode);
        params.put("youtubeSubCategoryID", Integer.toString(youtubeSubCategoryID));
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sesId));
        params.put("familyID", Integer.toString(familyId));

        final PlayListRequest request = new PlayListRequest(this,
                Request.Method.POST, SessionManager.baseUrl + "parents/youtubePlayList.php",
                new JSONObject(params),
                new VideoChannelResponseListener(this, loading),
                new VideoChannelErrorListener(this, loading));
        /* Add your Requests to the RequestQueue to execute */
        VolleyQueues.getInstance(context).add(request);
    }

    /******************************************************************
     * Load the video list of the selected playlist *
     ******************************************************************/
    public final void loadVideos() {
        // Called only from the Show button, after the list has been cleared and the adapter
        // detached.
        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Loading videos list...");
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        params.put("campusID", Integer.toString(campusId));
        params.put("sesID", Integer.toString(sesId));
        params.put("familyID", Integer.toString(familyId));
        // Carries whatever playlist was last selected, or 0 if none has been.
        params.put("youtubePlaylistID", Integer.toString(selectedPlaylistId));

        // Create the video request and pass it to the request queue.
        final VideoRequest request = new VideoRequest(this, Request.Method.POST,
                SessionManager.baseUrl + "parents/youtubeVideoList.php",
                new JSONObject(params),
                new VideoResponseListener(this, loading),
                new VideoErrorListener(this, loading));

        /* Add your Requests to the RequestQueue to execute */
        VolleyQueues.getInstance(context).add(request);
    }

    /**
     * An inner class, so it reaches the enclosing activity's context field for Glide and for the
     * click callback.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        public final List<VideoItem> items;

        /*
         Getting the video items to show in recyclerview
        */
        public VideoAdapter(List<VideoItem> items, Context mCtx) {
            // Keeps the given list itself, not a copy, so later changes to that list change what
            // the adapter shows.
            this.items = items;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //Inflating the cardview item
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_listing_video, parent, false);
            // The inflated card is attached by the recycler view, not here, as inflate was given
            // false.
            return new VideoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            //Getting the particular item from the list
            VideoItem videoItem = items.get(position);

            //Showing data on the views
            holder.titleView.setText(videoItem.videoName);
            // Rows are recycled, so every view must be set on each bind, including the thumbnail
            // branch below.
            holder.descriptionView.setText(videoItem.shortDesc);

            // An empty thumbnailUrl clears a recycled row's image and shows the loading bar. A
            // null thumbnailUrl throws a NullPointerException here, so items must carry at least
            // an empty string.
            if (!videoItem.thumbnailUrl.equals("")) {
                // Glide loads and caches the image asynchronously and ties the request to this
                // activity's lifecycle.
                com.bumptech.glide.Glide
                        .with(context)
                        .load(videoItem.thumbnailUrl).into(holder.thumbnailView);
                holder.loadingBar.setVisibility(View.GONE);
            } else {
                // Clearing cancels any load still pending for the recycled row's previous item.
                com.bumptech.glide.Glide.with(context).clear(holder.thumbnailView);
                holder.loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the same list the rows are read from, so the two stay in step.
            return items.size();
        }

        /**
         * Holds one card's views and sends taps on the card back to the activity.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView titleView, descriptionView;
            public ImageView thumbnailView;
            public ProgressBar loadingBar;
            public RelativeLayout cardView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                /*Views Object of the Card View Layout*/
                titleView = (TextView) itemView.findViewById(R.id.tvVideoName);
                descriptionView = (TextView) itemView.findViewById(R.id.tvShortDesc);
                thumbnailView = (ImageView) itemView.findViewById(R.id.imgVideo);
                loadingBar = (ProgressBar) itemView.findViewById(R.id.loading);
                // The click listener goes on this layout, and onClick compares ids against it.
                cardView = (RelativeLayout) itemView.findViewById(R.id.rlCardView);

                /*Onclick Listener To Card View */
                cardView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // Reads the item at the holder's current adapter position, so the item is the one
                // bound at tap time.
                VideoItem videoItem = items.get(getAdapterPosition());
                // Only taps on the card layout start the player.
                if (v.getId() == cardView.getId()) {
                    ((VideoChanelActivity) context).itemClicked(videoItem.videoId,
                            videoItem.videoLink, videoItem.videoName, videoItem.shortDesc,
                            videoItem.longDesc, videoItem.createDate);
                }
            }
        }

    }

    /* Item Clicked */
    public void itemClicked(String youtubeChanelID, String videoLink,
                            String videoName, String shortDesc, String longDesc, String createDate) {
        // Create a bundle object
        Bundle b = new Bundle();
        // The video id travels under YOUTUBE_CHANEL_ID. These keys are the names the receiving
        // screen must use to read the values.
        b.putString("YOUTUBE_CHANEL_ID", youtubeChanelID);
        b.putString("VIDEO_LINK", videoLink);
        b.putString("VIDEO_NAME", videoName);
        b.putString("SHORT_DESC", shortDesc);
        b.putString("LONG_DESC", longDesc);
        b.putString("CREATE_DATE", createDate);
        // Create new intent to open the video activity
        Intent i = new Intent(context, MyYouTubeChanelActivity.class);
        // pass the bundle to the video activity
        i.putExtras(b);
        // start the video activity
        startActivity(i);
    }

    /**
     * Plain data holder for one video card; it is built outside this file.
     */
    public class VideoItem {
        public String videoId, videoLink, videoName, shortDesc, longDesc,
                createDate, thumbnailUrl;

        public VideoItem(String videoId, String subCatergoryId, String videoLink,
                  String videoName, String shortDesc, String longDesc,
                  String createdBy, String createDate, int familyId,
                  String thumbnailUrl) {
            // Only seven of the ten arguments are kept; subCatergoryId, createdBy and familyId are
            // not stored.
            this.videoId = videoId;
            this.videoLink = videoLink;
            this.videoName = videoName;
            this.shortDesc = shortDesc;
            this.longDesc = longDesc;
            this.createDate = createDate;
            // Must not be null, because onBindViewHolder calls equals on it; use "" when there is
            // no thumbnail.
            this.thumbnailUrl = thumbnailUrl;
        }
    }
}
