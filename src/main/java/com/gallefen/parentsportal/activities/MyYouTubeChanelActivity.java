/*
 * Plays one video from a link passed in the starting intent. onCreate copies six string extras,
 * shows four of them as text and loads VIDEO_LINK in a JavaScript-enabled WebView. The WebView is
 * then paused, resumed and destroyed together with the activity.
 */
package com.gallefen.parentsportal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CrashHandler;
import app.utils.ActivityRegistry;

import com.gallefen.parentsportal.R;

/** Shows the video chosen in VideoChanelActivity and plays it by loading its link in a WebView. */
public class MyYouTubeChanelActivity extends AppCompatActivity {
    public String youtubeChanelID, videoLink, videoName, shortDesc, longDesc, createDate;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_my_youtube_chanel);
        ActivityRegistry.activities.add(this);

        Intent intent = getIntent();
        youtubeChanelID = intent.getStringExtra("YOUTUBE_CHANEL_ID");
        videoLink = intent.getStringExtra("VIDEO_LINK");
        videoName = intent.getStringExtra("VIDEO_NAME");
        shortDesc = intent.getStringExtra("SHORT_DESC");
        longDesc = intent.getStringExtra("LONG_DESC");
        createDate = intent.getStringExtra("CREATE_DATE");

        ((TextView) findViewById(R.id.tvVideoName)).setText(videoName);
        ((TextView) findViewById(R.id.tvShortDesc)).setText(shortDesc);
        ((TextView) findViewById(R.id.tvLongDesc)).setText(longDesc);
        ((TextView) findViewById(R.id.tvCreateDate)).setText(createDate);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the player inside this screen instead of handing the link to a browser.
        webView.setWebViewClient(new WebViewClient());
        // With no link extra the WebView stays blank while the texts still show; a missing text
        // extra leaves its TextView empty.
        if (videoLink != null) {
            webView.loadUrl(videoLink);
        }
    }

    @Override
    public void onPause() {
        // No null check is needed, unlike the ad screens: onCreate assigns webView on every path.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy; the WebView cannot be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
