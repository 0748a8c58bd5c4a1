/*
 * Checks under Robolectric that the package's launch intent opens LoginActivity, and that the
 * built screen has its school code, e-mail and password fields and a button labelled Login.
 */
package com.gallefen.parentsportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;


import com.gallefen.parentsportal.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherShowsTheLoginForm() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gallefen.parentsportal");
        // If the manifest named no launcher activity, launch would be null and this line would
        // throw rather than fail the assertion.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(activity.schoolCodeEdit);
        assertNotNull(activity.emailEdit);
        assertNotNull(activity.passwordEdit);
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
    }
}
