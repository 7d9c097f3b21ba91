/*
 * Robolectric tests that open screens from the main menu, or build them directly, and drive them
 * against the base class's server, whose requests list records what each screen asked for. Each
 * test waits with waitFor until the asynchronous loads appear, then checks visible text, row
 * counts, started intents, toasts and dialogs. Of the helpers at the end, clickYes accepts a
 * confirm dialog, clickYesAndReload holds back the request that dialog starts so the screen can be
 * checked before the reply, and loadingBoxGoes checks that a failed request removes the progress
 * dialog.
 */
package com.lannonix.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityScreensTest extends StandInTest {

    @Test
    public void profileShowsTheStudentsFieldsAndAsksForThePhoto() throws Exception {
        ViewMyProfileActivity screen = openFromMenu(R.id.btnMyProfile, ViewMyProfileActivity.class);
        // The last-update line serves as the sign that the profile reply has been rendered, so the
        // field checks below don't race the load.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.txt39).equals("Last update time 2016-11-02 14:20"));

        View root = screen.getWindow().getDecorView();
        // Each pair is the numeric suffix of a txt view id and the text that view must show.
        String[][] shown = {{"1", "Kamal Perera"}, {"14", "12 Lake Road, Kandy"}, {"15", "Buddhist"}, {"21", "12 Lake Road, Kandy"},
                {"22", "2013"}, {"29", "2014-10-01"}, {"30", "Registered"}, {"34", "Active"}, {"35", "Sunil Perera"}, {"38", "12 Lake Road, Kandy"}};
        for (String[] field : shown) {
            // The id is looked up by name, so "txt" plus "22" resolves to R.id.txt22 in the app
            // package.
            assertEquals(field[1], text(root, screen.getResources().getIdentifier("txt" + field[0], "id", screen.getPackageName())));
        }
        // The photo request is awaited separately, by its path appearing among the recorded
        // requests.
        waitFor(() -> server.requests.contains("/sci/photos/S14001.png"));
    }

    @Test
    public void departmentsListRowsThatDialAndMail() throws Exception {
        ViewDepartmentActivity screen = openFromMenu(R.id.btnDepartments, ViewDepartmentActivity.class);
        waitFor(() -> rows(screen, R.id.department_recycler_view) == 3);

        View first = row(screen, R.id.department_recycler_view, 0);
        assertEquals("Computer Science", text(first, R.id.departmnet_title));
        first.findViewById(R.id.department_call).performClick();
        // The call button starts a dial intent, not a call, with the office number as a tel: URI.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0112900100", dial.getData().toString());
        first.findViewById(R.id.department_mail).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The mail button wraps its SENDTO intent in a chooser, so the real intent is read from
        // EXTRA_INTENT; its address is the URI's scheme-specific part.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("cs@sci.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void examScheduleListsTheExamsOrShowsTheServersError() throws Exception {
        ViewMyExamSchedule screen = openFromMenu(R.id.btnExamSchedule, ViewMyExamSchedule.class);
        waitFor(() -> rows(screen, R.id.exam_schedule_recycler_view) == 4);
        View first = row(screen, R.id.exam_schedule_recycler_view, 0);
        // The day, month, year and hall views of the first row, joined with spaces.
        assertEquals("14 03 2017 At Main Hall", text(first, R.id.exam_day) + " " + text(first, R.id.exam_month) + " "
                + text(first, R.id.exam_year) + " " + text(first, R.id.exam_hall));

        // Signs in as a second student whose schedule is empty. Waiting for the login screen to
        // finish means the login succeeded and its preferences were committed.
        LoginActivity login = signIn("nimal", "nimal123");
        waitFor(login::isFinishing);
        ViewMyExamSchedule none = Robolectric.buildActivity(ViewMyExamSchedule.class).setup().get();
        waitFor(() -> none.findViewById(R.id.txtMyExamScheduleMessage).getVisibility() == View.VISIBLE);
        assertEquals("You have no exams scheduled.", text(none.getWindow().getDecorView(), R.id.txtMyExamScheduleMessage));
    }

    @Test
    public void medicalsListRowsAndTheButtonOpensApplyMedical() throws Exception {
        ViewMyMedicalsActivity screen = openFromMenu(R.id.btnMyMedicals, ViewMyMedicalsActivity.class);
        waitFor(() -> rows(screen, R.id.medicals_recycler_view) == 2);

        assertEquals("From : 2015-03-12", text(row(screen, R.id.medicals_recycler_view, 0), R.id.medical_course_duration_from));
        // A row without a start date shows a dash in its place.
        assertEquals("From : - ", text(row(screen, R.id.medicals_recycler_view, 1), R.id.medical_course_duration_from));
        screen.findViewById(R.id.fabViewMyMedicals).performClick();
        assertEquals(ViewApplyMedicalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyMedicalRecordsTheTickedExams() throws Exception {
        ViewMyMedicalsActivity medicals = openFromMenu(R.id.btnMyMedicals, ViewMyMedicalsActivity.class);
        medicals.findViewById(R.id.fabViewMyMedicals).performClick();
        // The apply screen is built from the intent the button started, as the system would build
        // it.
        ViewApplyMedicalActivity screen = Robolectric.buildActivity(ViewApplyMedicalActivity.class, shadowOf(medicals).getNextStartedActivity()).setup().get();
        waitFor(() -> rows(screen, R.id.apply_medical_recycler_view) == 2);

        screen.findViewById(R.id.btnMedicalConfirm).performClick();
        assertEquals("Please select courses.", ShadowToast.getTextOfLatestToast());
        // The count staying at one shows that the empty confirm sent no further apply_medicals
        // request.
        assertEquals(1, server.requests.stream().filter(req -> req.equals("apply_medicals")).count());

        row(screen, R.id.apply_medical_recycler_view, 0).findViewById(R.id.absent_course_checkbox).performClick();
        row(screen, R.id.apply_medical_recycler_view, 1).findViewById(R.id.absent_course_checkbox).performClick();
        screen.findViewById(R.id.btnMedicalConfirm).performClick();
        clickYesAndReload(screen, "Medical added successfully");

        ViewMyMedicalsActivity after = Robolectric.buildActivity(ViewMyMedicalsActivity.class).setup().get();
        // The two new rows, at positions 2 and 3, must both be pending.
        waitFor(() -> rows(after, R.id.medicals_recycler_view) == 4);
        assertEquals("Status : Pending", text(row(after, R.id.medicals_recycler_view, 2), R.id.medical_course_status));
        assertEquals("Status : Pending", text(row(after, R.id.medicals_recycler_view, 3), R.id.medical_course_status));
    }

    @Test
    public void applyCoursesCountsCreditsRefusesPast34AndAddsTheTicked() throws Exception {
        ViewApplyCoursesActivity screen = openFromMenu(R.id.btnApplyCourses1, ViewApplyCoursesActivity.class);
        waitFor(() -> rows(screen, R.id.apply_course_recycler_view) == 6);
        View root = screen.getWindow().getDecorView();

        // Rows 0, 1, 2, 3 and 5 together come to 35 credits, one past the 34 limit, so confirm is
        // refused with a toast.
        for (int position : new int[]{0, 1, 2, 3, 5}) {
            row(screen, R.id.apply_course_recycler_view, position).findViewById(R.id.absent_course_checkbox).performClick();
        }
        assertEquals("You have selected 35 Credits", text(root, R.id.txtApplyCourseWarnings));
        screen.findViewById(R.id.btnCourseConfirm).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your acadamic credits are 35"));

        // Clicking the same boxes again unticks them, leaving row 0 alone at 11 credits, which is
        // under the limit.
        for (int position : new int[]{1, 2, 3, 5}) {
            row(screen, R.id.apply_course_recycler_view, position).findViewById(R.id.absent_course_checkbox).performClick();
        }
        assertEquals("You have selected 11 Credits", text(root, R.id.txtApplyCourseWarnings));
        screen.findViewById(R.id.btnCourseConfirm).performClick();
        clickYesAndReload(screen, "Course added successfully");
        ViewMyCoursesActivity courses = Robolectric.buildActivity(ViewMyCoursesActivity.class).setup().get();
        // Four rows on My Courses after the add show that the addition reached the server.
        waitFor(() -> rows(courses, R.id.my_courses_recycler_view) == 4);
    }

    @Test
    public void offlineAScreenSaysSoAndSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every connectivity check fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ViewDepartmentActivity.class).setup();

        assertEquals("No internet Connectivity.", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, both apply screens reject confirm before any network check, so the
        // same toast appears offline.
        Robolectric.buildActivity(ViewApplyCoursesActivity.class).setup().get().findViewById(R.id.btnCourseConfirm).performClick();
        assertEquals("Please select courses.", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(ViewApplyMedicalActivity.class).setup().get().findViewById(R.id.btnMedicalConfirm).performClick();
        assertEquals("Please select courses.", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server before checking that none did.
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aFailedRequestTakesTheLoadingBoxAway() throws Exception {
        ViewChangeUserPassword password = openFromMenu(R.id.btnChangePassword, ViewChangeUserPassword.class);
        // Stopping the server before submitting makes every request from here on fail.
        server.stop();
        // Fills the three password fields and submits, using the change-password test's helper.
        ViewChangeUserPasswordTest.type(password, "kamal123", "fresh1", "fresh1");
        loadingBoxGoes();
        // Each of these screens starts a request in onCreate, so building it is enough to produce
        // a failure.
        for (Class<? extends Activity> screen : Arrays.asList(ViewMyExamSchedule.class, ViewMyMedicalsActivity.class,
                ViewApplyMedicalActivity.class, ViewApplyCoursesActivity.class, ViewDepartmentActivity.class)) {
            Robolectric.buildActivity(screen).setup();
            loadingBoxGoes();
        }
    }

    /** Waits for the loading box on screen to go once the request has failed. */
    private static void loadingBoxGoes() throws InterruptedException {
        // Captured now, while it is the latest dialog, so the wait tracks that same box.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.showedToast("Error has occurred.") && !loading.isShowing());
    }

    /** Says yes to the apply question, and checks that the screen reloads itself once the request has been answered. */
    private static void clickYesAndReload(Activity screen, String reply) throws InterruptedException {
        List<Runnable> held = new ArrayList<>();
        // While the executor is overridden, each AsyncTask started is added to held instead of
        // running, which freezes the apply request at the moment yes is tapped.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        clickYes();
        // Runs the click handlers queued on the main thread. The screen must still be open,
        // because no reply has come yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // The default executor is restored before the held tasks run, so any task they start runs
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the held tasks on real background threads, so the reply flows through as it does in
        // the app.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitFor(screen::isFinishing);
        assertEquals(reply, ShadowToast.getTextOfLatestToast());
        // The screen restarts itself: the next activity it starts is its own class.
        assertEquals(screen.getClass().getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Says yes to the question on screen, asked by a platform or a support AlertDialog. */
    private static void clickYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens may show either the support or the platform AlertDialog; both expose the
        // positive button in the same way.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
