/*
 * Entry screen that routes the student by the login flag in SISCore. Without the flag it hands
 * over to LoginActivity and finishes. With it, each menu button gets a listener through open, and
 * the logout button clears the flag and returns to login.
 */
package com.lannonix.sis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannonix.sis.core.SISCore;

/**
 * The launcher: sends a student who is not signed in to LoginActivity, else shows one button for
 * each screen and one to log out.
 */
public class MainActivity extends AppCompatActivity {
    SISCore sis = new SISCore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a signed-out student never sees the menu; the return
        // keeps the rest of onCreate from looking up buttons that were never inflated.
        if (!sis.getLogged()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        open(R.id.btnMyProfile, ViewMyProfileActivity.class, null);
        open(R.id.btnMyCourses, ViewMyCoursesActivity.class, null);
        // Both apply buttons open the same screen and differ only in the semester extra, "1" or
        // "2".
        open(R.id.btnApplyCourses1, ViewApplyCoursesActivity.class, "1");
        open(R.id.btnApplyCourses2, ViewApplyCoursesActivity.class, "2");
        open(R.id.btnExamRegistration, ViewExamRegistrationActivity.class, null);
        open(R.id.btnExamSchedule, ViewMyExamSchedule.class, null);
        open(R.id.btnResults, ViewMyResultsActivity.class, null);
        open(R.id.btnMyMedicals, ViewMyMedicalsActivity.class, null);
        open(R.id.btnDepartments, ViewDepartmentActivity.class, null);
        open(R.id.btnChangePassword, ViewChangeUserPassword.class, null);

        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before LoginActivity starts, and finish drops the menu from
                // the back stack.
                sis.setLogout();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }
        });
    }

    // The button opens the screen, with the semester in "semID" where one is given.
    private void open(int button, final Class<?> screen, final String semID) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), screen);
                // Screens that take no semester get no extra at all, rather than one with a null
                // value.
                if (semID != null) {
                    intent.putExtra("semID", semID);
                }
                startActivity(intent);
            }
        });
    }
}
