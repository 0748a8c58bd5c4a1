/*
 * Runnable posted by OtpResetResponseListener that, when run, sends the user to login using that
 * listener's activity context through ActivityRegistry.
 */
package app.handlers;

import app.utils.ActivityRegistry;

public class RedirectToLoginRunnable implements Runnable {

    public final OtpResetResponseListener listener;

    public RedirectToLoginRunnable(OtpResetResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ActivityRegistry.redirectToLogin(listener.activity.context);
    }
}
