package com.lannonix.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewChangeUserPasswordTest {

    @Test
    public void wrongCurrentOrMismatchedNewPasswordsSendNothing() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SIS", 0).edit().putString("pw", "secret").putString("regNo", "S1").commit();
        ViewChangeUserPassword screen = Robolectric.buildActivity(ViewChangeUserPassword.class).setup().get();
        EditText current = screen.findViewById(R.id.txtCurrentPassword);
        EditText new1 = screen.findViewById(R.id.txtResetPassword1);
        EditText new2 = screen.findViewById(R.id.txtResetPassword2);

        current.setText("wrong");
        new1.setText("next");
        new2.setText("next");
        screen.findViewById(R.id.btnReset).performClick();
        assertEquals("Your current password does not correct.", ShadowToast.getTextOfLatestToast());

        current.setText("secret");
        new2.setText("other");
        screen.findViewById(R.id.btnReset).performClick();
        assertEquals("Your new passwords are mismatched. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
