/*
 * Robolectric tests for the screens that list the kids and open one child's daily diary or
 * results, for notifications, and for the alerts raised on server errors or connection failure.
 * After Portal.logIn() a menu button starts a screen, which is built from the captured Intent. The
 * test then waits for the screen's adapter field and lays the list out at a chosen height to read
 * the rows, joining each row's TextView texts with "|". Tapping a row yields the next Intent,
 * whose extras the test checks before building the next screen from it. Alerts are gathered from
 * every dialog shown during the test.
 */
package com.gallefen.parentsportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.utils.SessionManager;

import com.gallefen.parentsportal.activities.DailyDiaryActivity;
import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;
import com.gallefen.parentsportal.activities.ExamActivity;
import com.gallefen.parentsportal.activities.NotificationParentsActivity;
import com.gallefen.parentsportal.activities.ResultListActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KidsTest {

    @Test
    public void dailyDiaryListsTheKidsAndATapShowsThatChildsDiary() throws Exception {
        MainActivity main = Portal.logIn();
        File dir = new File(Environment.getExternalStorageDirectory(), "parentPortal");
        // The folder is created first so that a photo file can be placed in it before the screen
        // opens.
        dir.mkdirs();
        // A one-byte file stands as the cached photo for 2101. Its length must still be 1 at the
        // end, so the screen neither downloads nor overwrites it.
        Files.write(new File(dir, "2101.jpg").toPath(), new byte[] {1});
        DailyDiaryExtendedActivity kids = open(main, R.id.btnDailyDiary, DailyDiaryExtendedActivity.class);
        Portal.waitFor(() -> kids.adapter != null);
        // A height of 2000 px lays out all three kids' rows.
        List<String> shown = rows(kids.recyclerView, 2000);
        assertEquals(3, shown.size());
        assertEquals("Ayesha Tariq|Father: Muhammad Tariq Mehmood|Student ID: 2101   Reg. ID: 31101|Class: Class VII - Section A",
                shown.get(0));
        assertTrue(shown.get(2).startsWith("Fatima Tariq|"));
        // A cached photo is used as it is; the others are loaded and saved by the screen's target.
        assertEquals(2, ((DailyDiaryExtendedActivity.DailyDiaryAdapter) kids.adapter).targets.size());
        File photo = new File(dir, "2103.jpg");
        // Picasso's batches wait on the clock.
        Portal.waitFor(() -> {
            // The clock is advanced on each poll. Without this, the batched Picasso results that
            // save 2103's photo would never be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return photo.length() > 0;
        });
        assertTrue(photo.length() > 0);
        assertEquals(1, new File(dir, "2101.jpg").length());

        // Position 1 is Hamza, so the Intent must carry his ID 2102 and his name.
        Intent next = tap(kids, kids.recyclerView, 1);
        assertEquals(DailyDiaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2102, next.getIntExtra("STUDENT_ID", 0));
        assertEquals("Hamza Tariq", next.getStringExtra("STUDENT_NAME"));
        DailyDiaryActivity diary = Robolectric.buildActivity(DailyDiaryActivity.class, next).setup().get();
        Portal.waitFor(() -> diary.adapter != null);
        shown = rows(diary.recyclerView, 2000);
        assertEquals(3, shown.size());
        // Each diary row holds a date, the child's first name, the class and the entry texts, here
        // in both English and Urdu.
        assertEquals("2025-04-15|Hamza|Class: IV - B|Science: label the parts of a plant in the notebook."
                + "|Bring a leaf for class activity.|اردو: حروفِ تہجی سے پانچ نئے الفاظ بنائیں۔|والدین دستخط کریں۔", shown.get(1));
        assertTrue(shown.get(2).startsWith("2025-04-17|Hamza|"));
        assertFalse(String.join("", shown).contains("Daffodils"));
    }

    @Test
    public void resultsListTheKidsAndATapShowsThatChildsResults() throws Exception {
        ExamActivity kids = open(Portal.logIn(), R.id.btnResults, ExamActivity.class);
        Portal.waitFor(() -> kids.adapter != null);
        // listView is a RecyclerView, so the same rows() and tap() helpers apply to it.
        List<String> shown = rows(kids.listView, 2000);
        assertEquals(3, shown.size());
        assertEquals("Hamza Tariq|Father: Muhammad Tariq Mehmood|Student ID: 2102   Reg. ID: 31102|Class: Class IV - Section B",
                shown.get(1));

        Intent next = tap(kids, kids.listView, 1);
        assertEquals(ResultListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(31102, next.getIntExtra("REGISTRATION_ID", 0));
        assertEquals("Muhammad Tariq Mehmood", next.getStringExtra("FATHER_NAME"));
        // The photo URL is built as the base URL plus "dist/img/ANGS/" plus the student ID and
        // ".png".
        assertEquals(Portal.server.baseUrl() + "dist/img/ANGS/2102.png", next.getStringExtra("IMG_STD_URL"));
        ResultListActivity results = Robolectric.buildActivity(ResultListActivity.class, next).setup().get();
        Portal.waitFor(() -> results.resultsAdapter != null);
        // getParent() returns a ViewParent, which is why text() takes an Object, and it reads the
        // whole header block at once.
        assertEquals("Hamza Tariq|Student ID: 2102|Registration ID: 31102|FName: Muhammad Tariq Mehmood"
                + "|Class: Class IV - Section B|Family ID: 1001", text(results.findViewById(R.id.tvStudentName).getParent()));
        shown = rows(results.resultsView, 2000);
        assertEquals(3, shown.size());
        // The fields are the total 600, obtained 402, percentage 67 (402 / 600), grade, position
        // and outcome. Row 1 follows the same pattern: 31 of 100 gives 31.
        assertEquals("First Term Examination - 2024-2025|Class IV - Section B|600|402|67|B|14th|PASSED", shown.get(0));
        assertEquals("Monthly Test March - 2024-2025|Class IV - Section B|100|31|31|F|27th|FAILED", shown.get(1));
        assertEquals("74.7", ((TextView) row(results.resultsView, 2).findViewById(R.id.tvPer)).getText().toString());
        // A PASSED result is drawn in rgb(0, 150, 50) and a FAILED one in red.
        assertEquals(Color.rgb(0, 150, 50), result(results.resultsView, 0).getCurrentTextColor());
        assertEquals(Color.RED, result(results.resultsView, 1).getCurrentTextColor());

        // A row's click scrolls the list by a row.
        rows(results.resultsView, 100);
        // The list was just laid out only 100 px tall, so its content is taller than the view and
        // scrolling is possible.
        row(results.resultsView, 0).performClick();
        // Two seconds of main-looper time let the smooth scroll run to its end before the offset
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(results.resultsView.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void theResultsScreenSavesThePhotoThoughACollectionRunsWhileItLoads() throws Exception {
        Portal.logIn();
        Intent next = new Intent().putExtra("STUDENT_ID", 2102)
                .putExtra("IMG_STD_URL", Portal.server.baseUrl() + "dist/img/ANGS/2102.png");
        Robolectric.buildActivity(ResultListActivity.class, next).setup();
        // Picasso holds Target objects only by weak reference. After this collection the photo is
        // still saved only if the screen keeps its own strong reference to the target.
        System.gc();
        File photo = new File(Environment.getExternalStorageDirectory(), "parentPortal/2102.jpg");
        Portal.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return photo.length() > 0;
        });
        assertTrue(photo.length() > 0);
    }

    @Test
    public void notificationsShowEachInItsLanguage() throws Exception {
        NotificationParentsActivity notes = open(Portal.logIn(), R.id.btnNotifications, NotificationParentsActivity.class);
        Portal.waitFor(() -> notes.adapter != null);
        // At 4000 px all four notifications are laid out.
        List<String> shown = rows(notes.recyclerView, 4000);
        assertEquals(4, shown.size());
        assertEquals("2025-04-10|Parent Teacher Meeting|PTM for all classes will be held on Saturday, 19 April 2025,"
                + " from 9:00 am to 12:00 pm.|Principal", shown.get(0));
        assertEquals("2025-04-08|موسم گرما کی تعطیلات|موسم گرما کی تعطیلات یکم جون سے اکتیس جولائی تک ہوں گی۔"
                + " اسکول یکم اگست کو کھلے گا۔|پرنسپل", shown.get(1));
    }

    @Test
    public void serverErrorAndConnectionFailureShowAnAlert() throws Exception {
        Portal.logIn();
        // Another family's child: the server finds no results.
        Intent other = new Intent().putExtra("STUDENT_ID", 2201).putExtra("IMG_STD_URL", "");
        Robolectric.buildActivity(ResultListActivity.class, other).setup();
        // alerts() returns the messages of every AlertDialog shown so far, so the count only grows
        // during the test.
        Portal.waitFor(() -> alerts().size() > 0);
        assertEquals(List.of("No record found"), alerts());

        // Port 1 on the loopback address refuses connections, so the kids list fails to load.
        SessionManager.baseUrl = "http://127.0.0.1:1/";
        // ExamActivity is built without extras and loads the kids list as soon as it is set up.
        Robolectric.buildActivity(ExamActivity.class).setup();
        Portal.waitFor(() -> alerts().size() > 1);
        // Dismissed dialogs stay in ShadowDialog's list, so the first alert is still counted.
        assertEquals(List.of("No record found", "Unable to load listing for Kids..."), alerts());
    }

    /** Clicks the menu button and builds the screen it opens. */
    static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        // This matches FamilyTest.open. getNextStartedActivity removes the Intent from the queue,
        // so each press is read once.
        Portal.click(main, button);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static Intent tap(Activity activity, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so rows()
        // must have been run at a height that includes this position.
        row(list, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView result(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.tvResult);
    }

    /** Lays the list out at the given height and returns the texts of its rows. */
    static List<String> rows(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // The row text is read from the laid-out children only, so rows beyond the given height
        // are missing from the result.
        list.layout(0, 0, 1000, height);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** The texts of the view's TextViews, joined by "|". */
    static String text(Object view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            // Empty text is kept when it comes from a TextView, so it still takes its "|" slot.
            // Groups with no text at all, such as image-only containers, are dropped.
            if (!text.isEmpty() || ((ViewGroup) view).getChildAt(i) instanceof TextView) {
                texts.add(text);
            }
        }
        return String.join("|", texts);
    }

    /** The messages of the app's alerts shown so far. */
    static List<String> alerts() {
        List<String> messages = new ArrayList<>();
        // Only AlertDialogs count. Their message is the view with android.R.id.message.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog) {
                messages.add(((TextView) d.findViewById(android.R.id.message)).getText().toString());
            }
        }
        return messages;
    }
}
