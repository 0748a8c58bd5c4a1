package com.gallefen.parentsportal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.utils.SessionManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** The tests' one helper: starts the portal stand-in and waits for Volley's replies. */
public class Portal {

    public static PortalServer server;

    /** Starts the stand-in on a free port (once) and points the app's server lookup at it. */
    public static PortalServer start() throws IOException {
        if (server == null) {
            server = PortalServer.start(0);
        }
        SessionManager.lookupUrl = server.baseUrl() + "parents/getServer.php";
        return server;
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
