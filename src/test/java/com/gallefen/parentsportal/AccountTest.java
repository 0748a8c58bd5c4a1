/*
 * Robolectric tests that drive the parent screens against the test server that Portal.start runs,
 * covering OTP setup, login, password and e-mail changes, the menu, logout and the crash screen.
 * The helpers click a view and wait for the alert or toast it produces, read the next started
 * activity from the application, and read the stored session through SessionManager. The server
 * records each OTP it issues under "school/familyID", which lets the tests log in with the exact
 * value.
 */
package com.gallefen.parentsportal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.handlers.AcSetupResponseListener;
import app.ui.ErrorActivity;
import app.utils.SessionManager;

import com.gallefen.parentsportal.activities.*;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String EMAIL = "tariq.mehmood@example.com";

    /**
     * The full new-family path: request an OTP, log in with it, which routes to the OTP reset
     * screen, set a password, wait out the delay back to login, then log in with the new password.
     */
    @Test
    public void newFamilyRequestsAnOtpLogsInWithItSetsAPasswordAndLogsInWithThat() throws Exception {
        Portal.start();
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Portal.click(launcher, R.id.btnOtpRequest);
        AcSetupActivity setup = open(AcSetupActivity.class);
        setup.schoolCodeEdit.setText("ANGS");
        setup.familyIdEdit.setText("1001");
        setup.mobileNoEdit.setText("0321-4567890");
        // alertOn returns "title: message", so the expected text joins the alert's title and body
        // with ": ".
        assertEquals("OTP REQUEST: A One Time Password (OTP) will be sent to you soon, if provided Mobile No is"
                + " registered in our database", alertOn(setup, R.id.btnRequestOTP));
        String otp = Portal.server.otps.get("ANGS/1001");
        assertNotNull(otp);
        // The LoginActivity start is checked only after the alert's OK is pressed.
        ok();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // Logging in with an OTP as the password leads to OtpResetPwdActivity instead of the menu,
        // with the school code, family ID, father's name and e-mail, and the OTP as extras.
        Portal.login("ANGS", EMAIL, otp);
        Intent intent = next();
        assertEquals(OtpResetPwdActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("ANGS", extras.getString("schoolCode"));
        assertEquals(1001, extras.getInt("familyID"));
        assertEquals("Muhammad Tariq Mehmood", extras.getString("fatherName"));
        assertEquals(EMAIL, extras.getString("fatherEmail"));
        assertEquals(otp, extras.getString("otpPwd"));
        OtpResetPwdActivity reset = Robolectric.buildActivity(OtpResetPwdActivity.class, intent).setup().get();
        assertEquals("Family ID: 1001", reset.tvFamilyID.getText().toString());
        reset.etNewPassword.setText("Garden#2026");
        reset.etConfirmPassword.setText("Garden#2026");
        assertEquals("Reset Password: Password has been updated Successfully.\nNow you must have to re-login with new"
                + " password.", alertOn(reset, R.id.btnUpdatePassword));
        assertEquals("Garden#2026", stored().get("password"));
        // Nothing starts at once; only after the looper runs 3 s of posted work does the login
        // open and the reset screen finish.
        assertEquals(null, shadowOf(reset).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(reset.isFinishing());

        // The new password now reaches the menu, and the session stores it.
        Portal.login("ANGS", EMAIL, "Garden#2026");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("1001", stored().get("familyID"));
        assertEquals("Garden#2026", stored().get("password"));
    }

    /**
     * OTP requests are refused in turn for a missing school code, a non-numeric mobile number,
     * another family's number, an unknown school, an unreachable lookup and no network, with no
     * OTP issued and no screen started.
     */
    @Test
    public void otpRequestRejectsBadInputUnknownFamiliesAndSchoolsAndNoConnection() throws Exception {
        Portal.start();
        AcSetupActivity setup = Robolectric.buildActivity(AcSetupActivity.class).setup().get();
        setup.familyIdEdit.setText("1002");
        setup.mobileNoEdit.setText("03214567890");
        assertEquals("AUTH ERROR: Invalid Authentication!", alertOn(setup, R.id.btnRequestOTP));
        setup.schoolCodeEdit.setText("ANGS");
        setup.mobileNoEdit.setText("call me");
        assertEquals("AUTH ERROR: Invalid Authentication!", alertOn(setup, R.id.btnRequestOTP));

        // Another family's mobile number.
        setup.mobileNoEdit.setText("03214567890");
        assertEquals("Invalid Authentication!: Provided information is invalid as per our record...",
                alertOn(setup, R.id.btnRequestOTP));
        assertTrue(Portal.server.otps.isEmpty());
        ok();
        // After OK the alert is closed and the screen stays where it is.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(setup).peekNextStartedActivity());

        setup.schoolCodeEdit.setText("NOPE");
        assertEquals("Unable to Conect with Acme's Server.....", toastOn(setup, R.id.btnRequestOTP));
        // Port 1 on loopback is expected to refuse the connection, turning the lookup into a
        // connection failure.
        SessionManager.lookupUrl = "http://127.0.0.1:1/";
        assertEquals("Sever Connection Faild: Unable to connect with Acme's Server..", alertOn(setup, R.id.btnRequestOTP));
        // With no active network the screen reports a network issue and contacts no server.
        shadowOf((ConnectivityManager) setup.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Network Issue. Try again later!!!", toastOn(setup, R.id.btnRequestOTP));

        // A lookup reply that names two servers: the OTP is asked of the first alone.
        setup.schoolCodeEdit.setText("ANGS");
        setup.familyIdEdit.setText("1001");
        // The listener is called directly because lookupUrl still points at the closed port set
        // above, so this skips the lookup request. The second host is that same closed port.
        new AcSetupResponseListener(setup, new ProgressDialog(setup)).onResponse(new JSONObject("{result:[{kcsHostName:'"
                + Portal.server.baseUrl() + "'},{kcsHostName:'http://127.0.0.1:1/'}]}"));
        assertEquals(Portal.server.baseUrl(), SessionManager.baseUrl);
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNotNull(Portal.server.otps.get("ANGS/1001"));
    }

    /**
     * Empty fields are reported one at a time, a wrong password and an unknown school give toasts,
     * and an unreachable lookup gives an alert. The session stays logged out and no screen opens.
     */
    @Test
    public void loginChecksItsFieldsAndReportsWrongPasswordsAndConnectionFailures() throws Exception {
        Portal.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Login Error: Provide School Code!", alertOn(login, R.id.btnLogin));
        login.schoolCodeEdit.setText("ANGS");
        assertEquals("Login Error: Provide E-mail!", alertOn(login, R.id.btnLogin));
        login.emailEdit.setText(EMAIL);
        assertEquals("Login Error: Provide Password!", alertOn(login, R.id.btnLogin));
        login.passwordEdit.setText("Zainab#2014");
        assertEquals("Invalid E-mail or Password", toastOn(login, R.id.btnLogin));
        login.schoolCodeEdit.setText("NOPE");
        assertEquals("Unable to Conect with Acme' Server.....", toastOn(login, R.id.btnLogin));
        SessionManager.lookupUrl = "http://127.0.0.1:1/";
        assertEquals("Sever Connection Faild: Unable to connect with XYZ' Server..", alertOn(login, R.id.btnLogin));
        assertTrue(new SessionManager(login).isLoggedOut());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void resetPasswordChoiceOpensTheResetInOtpModeWhichChangesThePasswordAndLogsOut() throws Exception {
        Portal.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.schoolCodeEdit.setText("ANGS");
        login.emailEdit.setText(EMAIL);
        login.passwordEdit.setText("Lahore@2025");
        // Ticking the box before login sets the reset flags, so login opens ResetPwdActivity with
        // the typed password as the old password and that field and both radio buttons disabled.
        Portal.click(login, R.id.chkResetPassword);
        Portal.click(login, R.id.btnLogin);
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(ResetPwdActivity.class.getName(), intent.getComponent().getClassName());
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        assertEquals("Lahore@2025", reset.etOldPassword.getText().toString());
        assertFalse(reset.etOldPassword.isEnabled() || reset.rdoEmail.isEnabled() || reset.rdoPassword.isEnabled());

        reset.etNewPassword.setText("Orchard#2026");
        reset.etConfirmPassword.setText("Orchard#2026");
        assertEquals("Reset Password: Password has bee updated Successfully.\nNow you must have to re-login with new"
                + " password.", alertOn(reset, R.id.btnUpdatePassword));
        assertEquals("Orchard#2026", stored().get("password"));
        // After a successful update, both the input and the button are disabled.
        assertFalse(reset.etNewPassword.isEnabled() || reset.btnUpdatePassword.isEnabled());
        loggedOutAfter3s();
        Portal.login("ANGS", EMAIL, "Orchard#2026");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void settingsChangesTheEmailAndLogsOut() throws Exception {
        MainActivity main = Portal.logIn();
        ResetPwdActivity reset = settings(main);
        assertEquals("Email: " + EMAIL, reset.tvFatherEmail.getText().toString());
        // Choosing e-mail shows the new-email field, hides the old-password field and relabels the
        // button.
        Portal.click(reset, R.id.rdoEmail);
        assertEquals(View.VISIBLE, reset.etNewEmail.getVisibility());
        assertEquals(View.GONE, reset.etOldPassword.getVisibility());
        assertEquals("Update E-mail", reset.btnUpdatePassword.getText().toString());

        reset.etNewEmail.setText("tariq.m@example.com");
        assertEquals("Reset E-mail: E-mail has bee updated Successfully.\nNow you must have to re-login with new"
                + " E-mail.", alertOn(reset, R.id.btnUpdatePassword));
        assertEquals("tariq.m@example.com", stored().get("email"));
        assertFalse(reset.etNewEmail.isEnabled() || reset.btnUpdatePassword.isEnabled());
        loggedOutAfter3s();
        // The menu screen finishes along with the logout.
        assertTrue(main.isFinishing());
        Portal.login("ANGS", "tariq.m@example.com", "Lahore@2025");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newPasswordAndEmailChecks() throws Exception {
        ResetPwdActivity reset = settings(Portal.logIn());
        // The current password is required first; a wrong one passes the local checks and is then
        // refused by the server with a toast.
        assertEquals("Error: Provide Current Password!", alertOn(reset, R.id.btnUpdatePassword));
        reset.etOldPassword.setText("Lahore@2024");
        assertNewPasswordChecks(reset, reset.etNewPassword, reset.etConfirmPassword);
        assertEquals("Unable to Reset Password", toastOn(reset, R.id.btnUpdatePassword));
        Portal.click(reset, R.id.rdoEmail);
        assertEquals("Error: E-mail can't be blank!", alertOn(reset, R.id.btnUpdatePassword));
        reset.etNewEmail.setText("tariq at example");
        assertEquals("Error: Provice Valid E-mail Address!", alertOn(reset, R.id.btnUpdatePassword));
        // Another family's address.
        reset.etNewEmail.setText("imran.haider@example.com");
        assertEquals("Unable to Reset E-mail", toastOn(reset, R.id.btnUpdatePassword));
        assertEquals(EMAIL, stored().get("email"));
        assertEquals("Lahore@2025", stored().get("password"));
        // A stored password that the server no longer takes gives its ERROR row.
        RuntimeEnvironment.getApplication().getSharedPreferences("KCSMobiParents", 0).edit()
                .putString("password", "Lahore@2024").commit();
        reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        Portal.click(reset, R.id.rdoEmail);
        reset.etNewEmail.setText("tariq.m@example.com");
        assertEquals("Invalid E-mail or Password", toastOn(reset, R.id.btnUpdatePassword));

        // An OTP the server never issued is refused with a toast, and the stored password stays as
        // it was.
        Intent intent = new Intent(reset, OtpResetPwdActivity.class).putExtra("schoolCode", "ANGS")
                .putExtra("familyID", 1001).putExtra("fatherEmail", EMAIL).putExtra("otpPwd", "123456");
        OtpResetPwdActivity otpReset = Robolectric.buildActivity(OtpResetPwdActivity.class, intent).setup().get();
        assertNewPasswordChecks(otpReset, otpReset.etNewPassword, otpReset.etConfirmPassword);
        assertEquals("Invalid OTP", toastOn(otpReset, R.id.btnUpdatePassword));
        assertEquals("Lahore@2024", stored().get("password"));
    }

    /** Leaves the fields holding a valid new password and a matching confirmation. */
    static void assertNewPasswordChecks(Activity screen, TextView password, TextView confirm) {
        // Checks run in the order length, confirmation present, match: "Short#1" has 7 characters
        // and fails the 8-character minimum, and a confirmation differing in one digit fails the
        // last check.
        password.setText("Short#1");
        assertEquals("Error: New password must be 8 characters long!", alertOn(screen, R.id.btnUpdatePassword));
        password.setText("Harvest#2026");
        assertEquals("Error: Re-enter your new Password!", alertOn(screen, R.id.btnUpdatePassword));
        confirm.setText("Harvest#2025");
        assertEquals("Error: Password does not match the confirm password!", alertOn(screen, R.id.btnUpdatePassword));
        confirm.setText("Harvest#2026");
    }

    @Test
    public void loginSavesTheSessionAndEachMenuButtonOpensItsScreen() throws Exception {
        MainActivity main = Portal.logIn();
        assertFalse(main.isFinishing());
        assertEquals("1001", stored().get("familyID"));
        assertEquals("Lahore@2025", stored().get("password"));
        assertEquals(Portal.server.baseUrl(), stored().get("baseUrl"));

        // Pairs of button id and expected screen, read two at a time by the loop below; there are
        // twelve pairs.
        Object[] menu = {R.id.btnFamilyInfo, Family_Info_Activity.class, R.id.btnFeeBalance, FamilyBalanceActivity.class,
            R.id.btnAttendance, FamilyAttendanceActivity.class, R.id.btnPaymentHistory, PaymentHistoryActivity.class,
            R.id.btnDailyDiary, DailyDiaryExtendedActivity.class, R.id.btnResults, ExamActivity.class,
            R.id.btnNotifications, NotificationParentsActivity.class, R.id.btnVideos, VideoChanelActivity.class,
            R.id.btnWebPortal, WebHomeActivity.class, R.id.btnAboutUs, AboutusActivity.class,
            R.id.btnAboutSchool, AboutKCSActivity.class, R.id.btnSettings, ResetPwdActivity.class};
        for (int i = 0; i < menu.length; i += 2) {
            ShadowToast.reset();
            Portal.click(main, (Integer) menu[i]);
            // With no interstitial loaded, each click shows the ad-failure toast and then opens
            // its screen.
            assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
            assertEquals(((Class<?>) menu[i + 1]).getName(), next().getComponent().getClassName());
        }
        // The menu's permission request was started first, so with started activities taken off as
        // a stack it comes out after the twelve screens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());

        // A loaded interstitial is shown instead, and no screen opens behind it.
        boolean[] shown = {false};
        // The anonymous subclass reports loaded until show is called, so the click shows the ad,
        // and the asserts confirm there is no toast and no new screen.
        main.interstitialAd = new InterstitialAd(main) {
            public boolean isLoaded() {
                return !shown[0];
            }

            public void show() {
                shown[0] = true;
            }
        };
        ShadowToast.reset();
        Portal.click(main, R.id.btnVideos);
        assertTrue(shown[0]);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void logoutClearsTheSessionClosesTheScreensAndOpensTheLogin() throws Exception {
        MainActivity main = Portal.logIn();
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        about.btnLogout_click(null);
        assertTrue(new SessionManager(main).isLoggedOut());
        assertEquals(null, stored().get("email"));
        assertTrue(main.isFinishing() && about.isFinishing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // A new MainActivity finishes at once because the session is gone.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void crashShowsTheErrorScreenWhoseButtonLeadsHome() throws Exception {
        Portal.logIn();
        // Calls the default handler installed during login directly; it kills the process and
        // starts ErrorActivity with the stack trace in the "error" extra.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("menu broke"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = next();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        String error = intent.getStringExtra("error");
        assertTrue(error, error.startsWith("java.lang.IllegalStateException: menu broke\n\tat "));
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals(error, screen.errorView.getText().toString());
        // The error screen's button leads back to MainActivity.
        screen.gotoHome(null);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Opens the settings from the menu. */
    static ResetPwdActivity settings(MainActivity main) {
        Portal.click(main, R.id.btnSettings);
        return Robolectric.buildActivity(ResetPwdActivity.class, next()).setup().get();
    }

    /** 3 s after a change: the stored session is gone and the login opens. */
    static void loggedOutAfter3s() {
        // At 2 s the session must still stand and at 3 s it must be cleared, which pins the delay
        // between 2 and 3 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedOut());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedOut());
        assertEquals(null, stored().get("familyID"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Started activities are a stack: drop the menu's permission request below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Asserts the next started intent targets screen, then builds that activity from the same
     * intent so its extras reach it.
     */
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes the next started intent off the application's record, so each one is seen only once;
     * null when none remain.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a new SessionManager on each call and returns its user-details map.
     */
    static HashMap<String, String> stored() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    /** Clicks, waits for a new alert and returns it as "title: message". */
    static String alertOn(Activity screen, int id) {
        // The previous dialog is remembered so the wait needs a new alert; an earlier alert still
        // showing would otherwise satisfy it at once.
        Dialog before = ShadowDialog.getLatestDialog();
        Portal.click(screen, id);
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + ": "
                + ((TextView) alert.findViewById(android.R.id.message)).getText();
    }

    /** Clicks and waits for a toast. */
    static String toastOn(Activity screen, int id) {
        // Cleared first, so an earlier toast cannot be taken for this click's.
        ShadowToast.reset();
        Portal.click(screen, id);
        Portal.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the button's effects, such as starting the next
        // screen, happen before the caller checks.
        shadowOf(getMainLooper()).idle();
    }
}
