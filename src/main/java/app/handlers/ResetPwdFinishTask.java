/*
 * Runs after a successful reset and logs the user out through ActivityRegistry, using the context
 * of the response handler's activity.
 */
package app.handlers;

import app.utils.ActivityRegistry;

public class ResetPwdFinishTask implements Runnable {

    public final ResetPwdResponseHandler owner;


    public ResetPwdFinishTask(ResetPwdResponseHandler owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        ActivityRegistry.logout(owner.activity.context);
    }
}
