/*
 * Drives sign-in through the launcher against the local server that StandInTest runs. Good
 * credentials save the registration number and session and open the menu. A wrong password shows
 * the server's own error and leaves the user signed out. An empty field is refused on the device
 * before any request is made.
 */
package com.lannonix.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannonix.sis.core.SISCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StandInTest {

    @Test
    public void goodCredentialsReachTheMenu() throws Exception {
        LoginActivity login = signIn("kamal", "kamal123");
        waitFor(login::isFinishing);

        // "S14001" is the reg_no the server returns for kamal, and the login screen stores it in
        // the "SIS" preferences.
        assertEquals("S14001", login.getSharedPreferences("SIS", 0).getString("regNo", null));
        // A new SISCore instance still sees the session cookie, so that state outlives the
        // instance that signed in.
        assertTrue(new SISCore().getSessionID().startsWith("SISSESSID="));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Once signed in, the launcher starts nothing. Signed out, it would send the user to
        // LoginActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(main.findViewById(R.id.btnMyProfile));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        LoginActivity login = signIn("kamal", "wrong");
        // The wait covers both the request and the toast, because the toast is shown only after
        // the reply is handled on the main looper.
        waitFor(() -> server.requests.contains("login") && "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SISCore().getLogged());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        LoginActivity login = signIn("kamal", "");

        assertEquals("Please enter your user name and password.", ShadowToast.getTextOfLatestToast());
        // The pause gives any request sent in the background time to reach the server before the
        // test checks that none came.
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
        assertFalse(login.isFinishing());
    }
}
