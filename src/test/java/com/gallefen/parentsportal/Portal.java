package com.gallefen.parentsportal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.utils.SessionManager;

import com.gallefen.parentsportal.activities.LoginActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import portal.PortalServer;

/** The tests' one helper: starts the portal stand-in and waits for Volley's replies. */
public class Portal {

    public static PortalServer server;

    /** Starts a fresh stand-in on a free port and points the app's server lookup at it. */
    public static PortalServer start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = PortalServer.start(0);
        SessionManager.lookupUrl = server.baseUrl() + "parents/getServer.php";
        return server;
    }

    /** Types the credentials into a new login screen and presses Login; returns the screen. */
    public static LoginActivity login(String schoolCode, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.schoolCodeEdit.setText(schoolCode);
        login.emailEdit.setText(email);
        login.passwordEdit.setText(password);
        click(login, R.id.btnLogin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Logs family 1001 of school ANGS in, as a user would, and opens the menu that follows. */
    public static MainActivity logIn() throws IOException {
        start();
        Intent next = shadowOf(login("ANGS", "tariq.mehmood@example.com", "Lahore@2025")).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Clicks a view after 1 s of the clock, past the screens' double-tap guard. */
    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /** Runs the main looper until done says so, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
