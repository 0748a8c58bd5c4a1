package com.gallefen.parentsportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.utils.SessionManager;

import com.gallefen.parentsportal.activities.AboutKCSActivity;
import com.gallefen.parentsportal.activities.AboutusActivity;
import com.gallefen.parentsportal.activities.BrochureActivity;
import com.gallefen.parentsportal.activities.MyYouTubeChanelActivity;
import com.gallefen.parentsportal.activities.VideoChanelActivity;
import com.gallefen.parentsportal.activities.WebHomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the shadow here makes every WebView built in these tests use PostingWebView, so
 * Shadow.extract on the app's WebView returns one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.PostingWebView.class)
public class ScreensTest {

    /** Robolectric's WebView drops postUrl: this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        public String postedUrl;
        public String postedData;

        /**
         * The body is decoded with the platform default charset, which is enough for the
         * URL-encoded form the web portal test compares.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = new String(data);
        }
    }

    /** Logs in, presses a menu button and opens the screen it starts. */
    private static <T extends Activity> T open(Class<T> type, int button) throws Exception {
        MainActivity main = Portal.logIn();
        Portal.click(main, button);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Checking the class before building means a button wired to the wrong screen fails here,
        // not later with a missing view or a cast error.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the looper until done holds and no progress dialog is left open. */
    private static void settle(BooleanSupplier done) {
        // Both conditions are rechecked after each idle. Requiring every shown dialog to be closed
        // keeps assertions from running while a request behind a progress dialog is still pending.
        // After Portal.waitFor's 200 rounds it returns anyway, so a condition that never holds
        // shows up as a failing assertion.
        Portal.waitFor(() -> done.getAsBoolean() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void videosLoadThreeLevelsAndOpenTheChosenVideo() throws Exception {
        VideoChanelActivity videos = open(VideoChanelActivity.class, R.id.btnVideos);
        // Waits on the playlist spinner's adapter, the last of the three lists, before reading all
        // three name lists.
        settle(() -> videos.playlistSpinner.getAdapter() != null);
        assertEquals(Arrays.asList("Mathematics", "Science"), videos.categoryNames);
        assertEquals(Arrays.asList("Class VII Mathematics", "Class IV Mathematics"), videos.subCategoryNames);
        assertEquals(Arrays.asList("Fractions and Decimals", "Algebra Basics"), videos.playlistNames);

        videos.playlistSpinner.setSelection(1);
        // Spinner selection callbacks run from the looper, so settle is needed before the listener
        // has set the expected ID, 102, for the second playlist.
        settle(() -> videos.selectedPlaylistId == 102);

        videos.categorySpinner.setSelection(1);
        // A new category must refresh the subcategories and then the playlists, so the test waits
        // on the playlist names, the last list refreshed. It then expects the new first playlist,
        // 104, to be selected.
        settle(() -> videos.playlistNames.equals(Arrays.asList("Motion and Force")));
        assertEquals(Arrays.asList("Physics Basics", "Biology"), videos.subCategoryNames);
        assertEquals(104, videos.selectedPlaylistId);

        Portal.click(videos, R.id.btnShow);
        // Waiting for a view holder at position 1 makes sure the RecyclerView has laid out both
        // rows, not just received the data.
        settle(() -> videos.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, videos.adapter.getItemCount());
        VideoChanelActivity.VideoAdapter.VideoViewHolder row =
                (VideoChanelActivity.VideoAdapter.VideoViewHolder) videos.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Newton's First Law", row.titleView.getText().toString());
        row.cardView.performClick();

        Intent next = shadowOf(videos).getNextStartedActivity();
        // The clicked row's youtubeChanelID is passed on as a string extra, here "1006".
        assertEquals("1006", next.getStringExtra("YOUTUBE_CHANEL_ID"));
        MyYouTubeChanelActivity video = Robolectric.buildActivity(MyYouTubeChanelActivity.class, next).setup().get();
        assertEquals("Newton's First Law", text(video, R.id.tvVideoName));
        assertEquals("Inertia", text(video, R.id.tvShortDesc));
        assertEquals("Everyday examples of inertia and balanced forces.", text(video, R.id.tvLongDesc));
        assertEquals("2025-03-01", text(video, R.id.tvCreateDate));
        // getLastLoadedUrl reports the URL the video screen gave to loadUrl, the embed link of the
        // chosen video.
        assertEquals("https://www.youtube.com/embed/aNgSpFor06", shadowOf(video.webView).getLastLoadedUrl());
    }

    @Test
    public void categoryListErrorsAreShown() throws Exception {
        MainActivity main = Portal.logIn();
        main.getSharedPreferences("KCSMobiParents", 0).edit().putString("password", "wrong").commit();
        Portal.click(main, R.id.btnVideos);
        VideoChanelActivity videos = Robolectric.buildActivity(VideoChanelActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The test expects categoryArray to be set even when the reply is an error, so it marks
        // that the reply was handled, while the spinner gets no adapter.
        settle(() -> videos.categoryArray != null);
        assertEquals("Invalid E-mail or Password", ShadowToast.getTextOfLatestToast());
        assertNull(videos.categorySpinner.getAdapter());

        // Nothing listens on port 1 of the loopback address, so the request fails at the
        // connection and an AlertDialog should appear instead of a toast.
        SessionManager.baseUrl = "http://127.0.0.1:1/";
        Robolectric.buildActivity(VideoChanelActivity.class).setup();
        // Plain waitFor is used because the AlertDialog stays showing, and settle would spin until
        // its limit.
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Unable to load categories...",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void webPortalPostsTheLoginAndCachesTheSchoolImages() throws Exception {
        // The permission is granted before the screen starts, because the image cache checked
        // below is written to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebHomeActivity web = open(WebHomeActivity.class, R.id.btnWebPortal);
        PostingWebView page = Shadow.extract(web.webView);
        assertEquals(WebSettings.LOAD_DEFAULT, web.webView.getSettings().getCacheMode());
        assertEquals("https://portal.example/admin/android_web_home.php", page.postedUrl);
        // The form is URL-encoded, so each '@' becomes %40, and campusID and familyID follow the
        // credentials.
        assertEquals("schoolCode=ANGS&email=tariq.mehmood%40example.com&pwd=Lahore%402025&campusID=1&familyID=1001",
                page.postedData);

        File dir = new File(Environment.getExternalStorageDirectory(), "parentPortal");
        List<File> images = Arrays.asList(new File(dir, "logo.png"), new File(dir, "splash.png"),
                new File(dir, "header_school_name.png"));
        // The three images arrive in the background, so the loop advances the looper clock and
        // sleeps in 50 ms steps, for about 10 s at most, until every file is non-empty.
        for (int i = 0; i < 200 && !images.stream().allMatch(f -> f.length() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(images.stream().allMatch(f -> f.length() > 0));
        // A second screen should load the header from the cached file. Its drawable may be set
        // after setup, hence the wait.
        WebHomeActivity again = Robolectric.buildActivity(WebHomeActivity.class).setup().get();
        Portal.waitFor(() -> again.headerImage.getDrawable() != null);
        assertNotNull("the cached header is shown", again.headerImage.getDrawable());

        // Calls the download listener directly. Only the toast and the enqueued DownloadManager
        // request, titled with the URL's file name, are checked, so the closed port is never
        // contacted.
        page.getDownloadListener().onDownloadStart("http://127.0.0.1:1/fees.pdf", "", "", "application/pdf", 0);
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("fees.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());

        Portal.click(web, R.id.imgHeader);
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so this check sees only the
        // MainActivity started by the Back key, not the one from the header tap.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionResultShowsItsToast() throws Exception {
        WebHomeActivity web = open(WebHomeActivity.class, R.id.btnWebPortal);
        // Unlike the test above, no permission is granted here, so the screen asks for it with
        // request code 1. The results are then fed straight into onRequestPermissionsResult.
        assertEquals(1, shadowOf(web).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        web.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("WRITE_EXTERNAL_STORAGE Permission Denied......", ShadowToast.getTextOfLatestToast());
        web.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("WRITE_EXTERNAL_STORAGE Permission granted......", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsTheVersionAndTheSchool() throws Exception {
        AboutusActivity about = open(AboutusActivity.class, R.id.btnAboutUs);
        assertEquals("Version 1.0", text(about, R.id.tvVersionName));
        assertEquals("Al-Noor Grammar School", text(about, R.id.tvClientName));
        assertEquals("14-C, Main Boulevard, Gulberg III, Lahore", text(about, R.id.tvClientAddress));
        assertEquals("042-35761234", text(about, R.id.tvClientPhone));
    }

    @Test
    public void aboutSchoolOpensTheBrochureAndGuardsDoubleTaps() throws Exception {
        AboutKCSActivity about = open(AboutKCSActivity.class, R.id.btnAboutSchool);
        Portal.click(about, R.id.btnBrochure);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BrochureActivity.class.getName(), next.getComponent().getClassName());
        BrochureActivity brochure = Robolectric.buildActivity(BrochureActivity.class, next).setup().get();
        assertEquals("Page No. 1 / 10", brochure.pageNoView.getText().toString());

        String underDevelopment = "Be Patient! \n Activity Under Development...";
        // The double-tap guard spans buttons. A tap right after the previous tap, even on another
        // button, gives no toast, while Portal.click first moves the clock on 1 s and so gets the
        // placeholder toast. ShadowToast.reset clears the earlier toast so the null check means
        // something.
        for (int button : new int[]{R.id.btnProducts, R.id.btnContact}) {
            ShadowToast.reset();
            about.findViewById(button).performClick();
            assertNull("within 1 s of the last tap", ShadowToast.getTextOfLatestToast());
            Portal.click(about, button);
            assertEquals(underDevelopment, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void brochurePagesThroughTenPagesAndStopsAtTheEnds() {
        BrochureActivity brochure = Robolectric.buildActivity(BrochureActivity.class).setup().get();
        // Previous on the first page must leave it there.
        brochure.previousButton.performClick();
        assertEquals("Page No. 1 / 10", brochure.pageNoView.getText().toString());
        assertEquals(R.drawable.b1, shadowOf(brochure.pageImage.getDrawable()).getCreatedFromResId());
        // The images expected after each of ten Next taps: pages 2 to 10, then 10 again, because
        // Next on the last page does nothing. Math.min(i + 2, 10) gives the matching count, so i =
        // 9 still shows 10 / 10.
        int[] pages = {R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7,
            R.drawable.b8, R.drawable.b9, R.drawable.b10, R.drawable.b10};
        for (int i = 0; i < pages.length; i++) {
            brochure.nextButton.performClick();
            assertEquals("Page No. " + Math.min(i + 2, 10) + " / 10", brochure.pageNoView.getText().toString());
            assertEquals(pages[i], shadowOf(brochure.pageImage.getDrawable()).getCreatedFromResId());
        }
    }
}
