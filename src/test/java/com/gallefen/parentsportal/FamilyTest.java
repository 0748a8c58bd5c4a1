/*
 * Robolectric tests for the family screens opened from MainActivity's menu: fee balance,
 * attendance, family info and payment history, plus photo saving, server and connection errors,
 * and the logged-out case. Each test logs in with Portal.logIn(), presses a menu button and builds
 * the activity that the button started, using the Intent that was captured. It then waits until
 * the RecyclerView has an adapter and reads each row as the text of all of its TextViews. The
 * tests share state through Portal.server's JSON, the static SessionManager.baseUrl and the
 * "KCSMobiParents" preferences.
 */
package com.gallefen.parentsportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.SessionManager;

import com.gallefen.parentsportal.activities.AboutusActivity;
import com.gallefen.parentsportal.activities.FamilyAttendanceActivity;
import com.gallefen.parentsportal.activities.FamilyBalanceActivity;
import com.gallefen.parentsportal.activities.Family_Info_Activity;
import com.gallefen.parentsportal.activities.PaymentHistoryActivity;
import com.gallefen.parentsportal.activities.ResetPwdActivity;
import com.gallefen.parentsportal.activities.ResultListActivity;
import com.gallefen.parentsportal.activities.VideoChanelActivity;
import com.gallefen.parentsportal.activities.WebHomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FamilyTest {

    @Test
    public void familyInfoListsTheChildren() throws Exception {
        List<String> rows = rows(open(Portal.logIn(), R.id.btnFamilyInfo, Family_Info_Activity.class));
        // text() ends each TextView's text with "\n", so this string is the row's TextViews in
        // depth-first order. Only the first child is compared in full; assertChildren checks the
        // other two by name only.
        assertChildren(rows, "Ayesha Tariq\nFather: Muhammad Tariq Mehmood\nStudent ID: 2101\n"
                + "Reg. ID: 31101   GR No: GR-2018-0456\nClass: Class VII - Section A\nDate of birth: 2012-03-14   Female\n");
    }

    @Test
    public void feeBalanceListsTheChildren() throws Exception {
        MainActivity main = Portal.logIn();
        List<String> rows = rows(open(main, R.id.btnFeeBalance, FamilyBalanceActivity.class));
        assertChildren(rows, "Ayesha Tariq\nFather: Muhammad Tariq Mehmood\nStudent ID: 2101   Reg. ID: 31101\n"
                + "Class: VII - A\nBalance: 8500\nApr-2025 tuition 6500 + annual exam fee 2000\nMonthly tuition fee PKR 6,500\n");
        // A balance with decimals leaves that child's row out; the others still show.
        Portal.server.school("ANGS").getJSONArray("families").getJSONObject(0).getJSONArray("students")
                .getJSONObject(1).put("balance", "7250.50");
        // The screen is built again from a new button press, so it reads the changed JSON.
        // students[1] is Hamza, the second row above, so Ayesha and Fatima are left at rows 0 and
        // 1.
        rows = rows(open(main, R.id.btnFeeBalance, FamilyBalanceActivity.class));
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).startsWith("Fatima Tariq\n"));
    }

    @Test
    public void attendanceListsTheChildren() throws Exception {
        List<String> rows = rows(open(Portal.logIn(), R.id.btnAttendance, FamilyAttendanceActivity.class));
        assertChildren(rows, "Ayesha Tariq\nFather: Muhammad Tariq Mehmood\nStudent ID: 2101   Reg. ID: 31101\n"
                + "Class: VII - A\nToday: Present\nThis month: Present 19, Absent 1, Leave 0\n"
                + "This session: Present 171, Absent 4, Leave 3\n");
    }

    @Test
    public void paymentHistoryListsTheFamilysPayments() throws Exception {
        List<String> rows = rows(open(Portal.logIn(), R.id.btnPaymentHistory, PaymentHistoryActivity.class));
        // Eight payment rows are expected. Row 0 is the first payment and row 7 the last, as the
        // two checks below show.
        assertEquals(8, rows.size());
        assertEquals("2025-01-08\nStudent ID: 1001\nReg. ID: 31101\nTrans. ID: 50011\nTuition Fee January 2025\n"
                + "6500\n6500\n6500\nReceipt No: R-25-01101\n", rows.get(0));
        assertTrue(rows.get(7).contains("Reg. ID: 31103\nTrans. ID: 50032\nTuition Fee March 2025\n5200\n4160\n4160\n"));
        // No row may mention 31201, so payments carrying that number are never listed.
        assertFalse(rows.toString().contains("31201"));
    }

    @Test
    public void photosAreSavedUnderParentPortalThenLoadedFromTheFiles() throws Exception {
        MainActivity main = Portal.logIn();
        // Without this permission the screens cannot write into external storage.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "parentPortal");
        int[] buttons = {R.id.btnFamilyInfo, R.id.btnFeeBalance, R.id.btnAttendance};
        Class<?>[] screens = {Family_Info_Activity.class, FamilyBalanceActivity.class, FamilyAttendanceActivity.class};
        for (int i = 0; i < 3; i++) {
            // Clearing the folder before each screen makes that screen download and save all three
            // photos itself. The ternary avoids the null that listFiles() returns for a folder
            // that does not exist.
            for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
                old.delete();
            }
            Activity screen = open(main, buttons[i], (Class<Activity>) screens[i]);
            rows(screen);
            File[] photos = {new File(dir, "2101.jpg"), new File(dir, "2102.jpg"), new File(dir, "2103.jpg")};
            // The photos arrive on background threads, so the test polls until each of the three
            // files is non-empty.
            idleUntil(() -> photos[0].length() > 0 && photos[1].length() > 0 && photos[2].length() > 0);
            assertTrue(screens[i].getSimpleName(), photos[0].length() > 0);
            // 2201 is not one of the logged-in family's children, so no photo file may exist for
            // it.
            assertFalse(new File(dir, "2201.jpg").exists());
            // Opened again, the screen loads each photo from its file and saves none.
            Activity again = Robolectric.buildActivity((Class<Activity>) screens[i], screen.getIntent()).setup().get();
            RecyclerView list = again.findViewById(R.id.recyclerView);
            // This lays the list out so that row 0 has a view whose ImageView can be checked.
            rows(again);
            ImageView photo = list.getChildAt(0).findViewById(R.id.imgStd);
            idleUntil(() -> photo.getDrawable() != null);
            assertNotNull(photo.getDrawable());
            // The adapter's public "targets" field is read by reflection. Size 0 means no download
            // target was created, because every photo was found on disk.
            assertEquals(0, ((List<?>) list.getAdapter().getClass().getField("targets").get(list.getAdapter())).size());
        }
    }

    @Test
    public void aRejectedPasswordShowsTheServersMessage() throws Exception {
        MainActivity main = Portal.logIn();
        // Replacing the stored password makes the screen's login-backed request be rejected by the
        // server.
        main.getSharedPreferences("KCSMobiParents", 0).edit().putString("password", "Wrong@2025").commit();
        Activity screen = open(main, R.id.btnFeeBalance, FamilyBalanceActivity.class);
        Portal.waitFor(() -> "Invalid E-mail or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid E-mail or Password", ShadowToast.getTextOfLatestToast());
        // A rejected request leaves the list without an adapter, so no rows are shown.
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void aConnectionFailureShowsTheAlert() throws Exception {
        MainActivity main = Portal.logIn();
        // Nothing listens on port 1 on the loopback address, so every request from the screen
        // fails to connect.
        SessionManager.baseUrl = "http://127.0.0.1:1/";
        open(main, R.id.btnAttendance, FamilyAttendanceActivity.class);
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Unable to load listing for student...",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Exactly one dialog may still be showing, so a failed load raises a single alert and not
        // one per request.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void everyScreenClosesWhenNoOneIsLoggedIn() throws Exception {
        MainActivity main = Portal.logIn();
        // After logout each screen is expected to finish during setup instead of loading.
        new SessionManager(main).logout();
        assertTrue(open(main, R.id.btnFamilyInfo, Family_Info_Activity.class).isFinishing());
        assertTrue(open(main, R.id.btnFeeBalance, FamilyBalanceActivity.class).isFinishing());
        assertTrue(open(main, R.id.btnAttendance, FamilyAttendanceActivity.class).isFinishing());
        assertTrue(open(main, R.id.btnPaymentHistory, PaymentHistoryActivity.class).isFinishing());
        assertTrue(open(main, R.id.btnVideos, VideoChanelActivity.class).isFinishing());
        assertTrue(open(main, R.id.btnWebPortal, WebHomeActivity.class).isFinishing());
        assertTrue(open(main, R.id.btnAboutUs, AboutusActivity.class).isFinishing());
        assertTrue(open(main, R.id.btnSettings, ResetPwdActivity.class).isFinishing());
        // ResultListActivity has no menu button, so it is built directly with the extras it reads.
        // Only create() is run, which is enough to see finish() called.
        Intent results = new Intent().putExtra("STUDENT_ID", 2101).putExtra("IMG_STD_URL", "");
        assertTrue(Robolectric.buildActivity(ResultListActivity.class, results).create().get().isFinishing());
    }

    static void assertChildren(List<String> rows, String first) {
        // A family is expected to have exactly three children, in the order Ayesha, Hamza, Fatima.
        assertEquals(3, rows.size());
        assertEquals(first, rows.get(0));
        assertTrue(rows.get(1).startsWith("Hamza Tariq\n") && rows.get(2).startsWith("Fatima Tariq\n"));
    }

    /** Runs the main looper in 50 ms steps while Picasso's threads work, for at most 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // There are at most 200 rounds of 50 ms, which makes 10 s. idleFor runs main-looper tasks
        // due on Robolectric's clock, and sleep gives Picasso's real threads time to work. The
        // method returns without failing on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Presses a menu button and builds the screen it starts, as a user would go on. */
    static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        Portal.click(main, button);
        // getNextStartedActivity removes the Intent from the shadow's queue, so each press must be
        // read once, in order.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so it begins loading as it
        // would on a device.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the list, lays it out tall enough for every row and returns each row's text. */
    static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is set only once the server's data has arrived, so its presence marks the
        // list as loaded.
        Portal.waitFor(() -> list.getAdapter() != null);
        // With a 100000 px tall exact height the RecyclerView lays out every row. Otherwise only
        // the rows that fit would become children and be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    static String text(View view) {
        if (view instanceof TextView) {
            // An empty TextView still adds "\n", which keeps the positions of the lines fixed.
            return ((TextView) view).getText() + "\n";
        }
        String text = "";
        // The loop condition checks for ViewGroup, so a view that is neither a TextView nor a
        // group, such as an ImageView, yields "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
