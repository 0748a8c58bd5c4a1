/*
 * Shows the school's home page in a WebView, loaded by a URL-encoded POST of the school code,
 * login details and campus and family ids. Before loading, onCreate ends early for a logged-out
 * session and asks for storage write access. It also downloads the logo, splash and header images
 * into a parentPortal folder on external storage when they are not already there, and shows the
 * stored header image. Links open inside the same WebView, and file links are handed to the system
 * DownloadManager. Back steps through the page history before opening the main screen, and tapping
 * the header also opens it.
 */
package com.gallefen.parentsportal.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.CrashHandler;
import app.handlers.FileSaveTarget;
import app.handlers.StoragePermissionClickListener;
import app.utils.AppHelper;
import app.utils.SessionManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.gallefen.parentsportal.MainActivity;
import com.gallefen.parentsportal.R;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebHomeActivity extends AppCompatActivity {
    /**
     * Set in onCreate and passed to loadPage.
     */
    public String url = "";
    /**
     * Assigned in loadPage; onKeyDown uses it, so loadPage must run before key handling.
     */
    public WebView webView;

    public SessionManager session;
    public HashMap<String, String> settings;
    public Context context;

    // Header image
    public ImageView headerImage;
    // Picasso holds targets weakly, so the image files' saving Targets are kept here.
    public FileSaveTarget[] imageTargets = new FileSaveTarget[3];

    public int campusId;
    public int familyId;
    public String email;
    public String password;

    /**
     * Name guessed for the most recent download; it is also the file name under the public
     * Downloads folder.
     */
    public String downloadedFileName = "";

    public IntentFilter downloadFilter;

    /**
     * Its spinner is turned on at the end of onCreate and off by onPageFinished.
     */
    public SwipeRefreshLayout swipeRefresh;

    //variable for last event time
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This replaces the default handler for every thread in the process, not only this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.activity_web_home);

        context = this;

        /********************
         * Get Login Detail *
         ********************/
        session = new SessionManager(context);
        // Returning here skips the storage request, the session parsing and the page load.
        if (session.isLoggedOut()){
            this.finish();
            return;
        }

        /*******************
         * Check for permission to write external storage
         ********************/
        boolean writeExternalStorage=true;

        // Runtime permission checks exist only from API 23, so below it the flag stays true.
        if(Build.VERSION.SDK_INT >= 23){
            writeExternalStorage = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
        }

        //If permission is not granted, explain it or request it
        if(!writeExternalStorage)
        {
            boolean showRationale = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // True when the user has denied the request before without blocking it, so an
                // explanation dialog is shown instead of asking again.
                showRationale = shouldShowRequestPermissionRationale( Manifest.permission.WRITE_EXTERNAL_STORAGE );
            }
            if ( showRationale ) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setTitle("Permission necessary");
                alertDialogBuilder.setMessage("WRITE_EXTERNAL_STORAGE permission is necessary to Load and save Allottee Data!!!");
                // The Yes button is handled by StoragePermissionClickListener, which receives this
                // activity.
                alertDialogBuilder.setPositiveButton(android.R.string.yes, new StoragePermissionClickListener(this));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                // Request code 1 is the value onRequestPermissionsResult checks.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        }

        context = this;

        settings = session.getUserDetails();
        email = settings.get("email");
        password = settings.get("password");
        // parseInt throws NumberFormatException when a stored id is missing or not numeric.
        campusId = Integer.parseInt(settings.get("campusID"));
        int sesId = Integer.parseInt(settings.get("sesID"));
        familyId = Integer.parseInt(settings.get("familyID"));

        AppHelper appHelper = new AppHelper(this.context);

        // School Information
        String schoolName = settings.get("schoolName");
        String schoolAddress = settings.get("schoolAddress");
        String schoolContact = settings.get("schoolContact");

        /******************************************
         * Step 2: Find Views By Their Identities *
         ******************************************/
        headerImage = findViewById(R.id.imgHeader);
        cacheImages();
        /*Load School Header Images*/

        url = "https://portal.example/admin/android_web_home.php";
        headerImage = findViewById(R.id.imgHeader);
        cacheImages();

        /******************************************************************
         * Prepare Data to Pass to server with request using http post *
         ******************************************************************/
        String postData = null;
        try {
            // Builds an application/x-www-form-urlencoded body. URLEncoder turns a space into "+",
            // so school code "ab 1" is sent as "AB+1".
            postData = "schoolCode="
                    + URLEncoder.encode(SessionManager.schoolCode.toUpperCase(), "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8") + "&pwd="
                    + URLEncoder.encode(password, "UTF-8") + "&campusID="
                    + URLEncoder.encode(String.valueOf(campusId), "UTF-8")
                    + "&familyID="
                    + URLEncoder.encode(String.valueOf(familyId), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, postData would stay null.
            e.printStackTrace();
        }

        /****************************************************************
         * Post Data Parameters which will be used to load web content *
         ****************************************************************/
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        loadPage(url, postData);

        // Shows the refresh spinner while the first page loads.
        swipeRefresh.setRefreshing(true);
    }

    /************************************************
     * Step 4:  Cache School Images into Local Files*
     ************************************************/
    public final void cacheImages() {
        com.jakewharton.picasso.OkHttp3Downloader downloader = new com.jakewharton.picasso.OkHttp3Downloader(new OkHttpClient());
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(downloader);
        builder.build();
        // Images go under external storage, which is why the storage write request above comes
        // first.
        File cacheDir=new File(Environment.getExternalStorageDirectory(), "parentPortal");

        if(!cacheDir.exists())
            cacheDir.mkdirs();
        /************************************************
         * check If the Image files are already Cached *
         ************************************************/
        File imageFile = new File(Environment.getExternalStorageDirectory().getPath()
                + "/parentPortal/logo.png");

        /*If File does not exists then Images will be cached */
        if (!imageFile.exists()) {
            // Spaces are replaced before upper-casing, so "ab 1" becomes "AB%201" in the path,
            // after baseUrl plus "dist/img/".
            String completeImageUrl = (SessionManager.baseUrl + "dist/img/" + SessionManager.schoolCode.replace(" ", "%20").toUpperCase() + "/logo.png" );
            // Slots 0, 1 and 2 hold the targets for the logo, splash and header images.
            Picasso.with(context).load(completeImageUrl)
                    .into(imageTargets[0] = new FileSaveTarget(imageFile));
        }

        /*If File does not exists then Images will be cached */
        File imageFile2 = new File(Environment.getExternalStorageDirectory().getPath()
                + "/parentPortal/splash.png");
        if (!imageFile2.exists()) {
            String completeImageUrl = SessionManager.baseUrl + "dist/img/" + SessionManager.schoolCode.replace(" ",
                    "%20").toUpperCase() + "/splash.png";
            Picasso.with(context).load(completeImageUrl)
                    .into(imageTargets[1] = new FileSaveTarget(imageFile2));
        }


        /*If File does not exists then Images will be cached */
        File imageFile3 = new File(Environment.getExternalStorageDirectory().getPath()
                + "/parentPortal/header_school_name.png");
        // The header view is filled only when the header file already exists; on a first run it
        // stays empty while that file is still downloading.
        if (!imageFile3.exists()) {
            String completeImageUrl =
                    SessionManager.baseUrl + "dist/img/" + SessionManager.schoolCode.replace(" ", "%20").toUpperCase() +
                            "/header_school_name.png";
            Picasso.with(context).load(completeImageUrl)
                    .into(imageTargets[2] = new FileSaveTarget(imageFile3));
        }

        /********************************************
         * Show the cached header image *
         ********************************************/
        else {

            // Glide decodes the stored file off the main thread and places it in the header view.
            com.bumptech.glide.Glide
                    .with(context)
                    .load(imageFile3)
                    .into(headerImage);
        }

    }

    /**
     * Ignores taps within 1000 ms of the last accepted one. With the last tap at 5000 ms, a tap at
     * 5600 ms is dropped and a tap at 6000 ms goes through, since 1000 is not below 1000.
     */
    public void imgHeader_click(View view){

        //preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        // Updated only for accepted taps, so dropped taps do not extend the wait.
        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's
        // history
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // With no page history, Back opens the main screen without finishing this one.
            // Returning true stops the default Back action in both cases.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                startActivity(new Intent(WebHomeActivity.this, MainActivity.class));
            }

            return true;
        }
        // If it wasn't the Back key or there's no web page history,
        // bubble up to
        // the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Check if the only required permission has been granted
        if (requestCode == 1) {
            String msg;
            // An empty result array, as when the request is cancelled, is reported as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                msg = "WRITE_EXTERNAL_STORAGE Permission granted......";
            } else {

                msg = "WRITE_EXTERNAL_STORAGE Permission Denied......";
            }
            shared.ui.ToastUtil.show(WebHomeActivity.this, msg);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
	 * WebView Will be initialized which will load web content
	 *
	 * @param url
	 *            File Url to load in Web View
	 * @param postData
	 *            Web Data Source sent as Request
	 */
    public void loadPage(String url, String postData) {
        // Configures the WebView, its clients and its download handling, then starts the load.
        // Must run before onKeyDown, which uses webView.
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The page follows the usual HTTP cache rules, so a stale copy is fetched again.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // These two settings let page scripts request new windows; the WebChromeClient below
        // decides what happens to them.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including those to other sites, loads inside this WebView instead of
                // an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("URL", url);
                super.onPageFinished(view, url);
                // Stops the spinner started in onCreate once the page has loaded.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors are only logged; the WebView shows its own error page.
                Log.d("ERR", description);
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // The name comes from the URL, the Content-Disposition header and the MIME type,
                // and is used both as the download title and as the file name.
                downloadedFileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                Log.d("URL", downloadedFileName);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.setDescription("Downloading file...");
                // The system notification stays visible while the download runs and after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //sets the save path with the custom filename
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadedFileName);

                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // DownloadManager performs the transfer in the system service, outside this
                // activity.
                manager.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                // The completion toast is shown by completeReceiver when the system broadcasts
                // ACTION_DOWNLOAD_COMPLETE.
                downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                registerReceiver(completeReceiver, downloadFilter);
            }

            private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Toast.makeText(getApplicationContext(), "Downloading Complete", Toast.LENGTH_SHORT).show();
                }
            };
        });
        // Empty post data loads the page with a plain GET; otherwise the form string's bytes are
        // sent as the POST body.
        if (postData.isEmpty() || postData == null) {

            webView.loadUrl(url);
        } else {
            // After URL encoding the string is plain ASCII, so getBytes with the default charset
            // gives the same bytes.
            webView.postUrl(url, postData.getBytes());
        }

    }

}
