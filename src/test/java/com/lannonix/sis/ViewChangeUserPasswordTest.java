/*
 * Covers the change-password screen opened from the menu. Checks that run on the device, for a
 * wrong current password and for mismatched new passwords, send nothing. A matching pair changes
 * the password on the server, so the old one stops working at sign-in and the new one works.
 */
package com.lannonix.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ViewChangeUserPasswordTest extends StandInTest {

    @Test
    public void wrongCurrentOrMismatchedNewPasswordsSendNothing() throws Exception {
        ViewChangeUserPassword screen = openFromMenu(R.id.btnChangePassword, ViewChangeUserPassword.class);
        // The current-password field starts empty rather than filled with the saved password.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.txtCurrentPassword));

        type(screen, "wrong", "next", "next");
        assertEquals("Your current password does not correct.", ShadowToast.getTextOfLatestToast());
        type(screen, "kamal123", "next", "other");
        assertEquals("Your new passwords are mismatched. Please try again.", ShadowToast.getTextOfLatestToast());
        // The pause lets any background request arrive before the test checks that no reset_pw was
        // sent.
        Thread.sleep(200);
        assertFalse(server.requests.contains("reset_pw"));
    }

    @Test
    public void aMatchingPairResetsThePassword() throws Exception {
        ViewChangeUserPassword screen = openFromMenu(R.id.btnChangePassword, ViewChangeUserPassword.class);
        type(screen, "kamal123", "fresh1", "fresh1");
        waitFor(screen::isFinishing);

        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // The stored pw preference must not equal the new password as typed.
        assertNotEquals("fresh1", screen.getSharedPreferences("SIS", 0).getString("pw", null));
        // A new screen accepts "fresh1" as the current password, since it reaches the mismatch
        // message. So the check on the device now uses the new password.
        type(Robolectric.buildActivity(ViewChangeUserPassword.class).setup().get(), "fresh1", "next", "other");
        assertEquals("Your new passwords are mismatched. Please try again.", ShadowToast.getTextOfLatestToast());
        // The server now rejects the old password, and the login screen stays open.
        LoginActivity old = signIn("kamal", "kamal123");
        waitFor(() -> "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        LoginActivity next = signIn("kamal", "fresh1");
        waitFor(next::isFinishing);
    }

    /**
     * Fills the current and both new password fields, then clicks reset. Callers read the
     * resulting toast or wait for the screen to finish.
     */
    static void type(ViewChangeUserPassword screen, String current, String new1, String new2) {
        ((EditText) screen.findViewById(R.id.txtCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.txtResetPassword1)).setText(new1);
        ((EditText) screen.findViewById(R.id.txtResetPassword2)).setText(new2);
        screen.findViewById(R.id.btnReset).performClick();
    }
}
