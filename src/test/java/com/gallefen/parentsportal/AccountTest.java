package com.gallefen.parentsportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginSavesTheSessionAndOpensTheMenu() throws Exception {
        MainActivity main = Portal.logIn();
        SessionManager session = new SessionManager(main);
        assertFalse(session.isLoggedOut());
        assertEquals("1001", session.getUserDetails().get("familyID"));
        assertEquals("Lahore@2025", session.getUserDetails().get("password"));

        main.findViewById(R.id.btnFamilyInfo).performClick();
        Portal.waitFor(() -> true);
        assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.gallefen.parentsportal.activities.Family_Info_Activity", next.getComponent().getClassName());
    }
}
