/*
 * Robolectric tests for the tab hosts, where each page is a fragment that loads its own list. page
 * finds a tab's view by using the tab position as an index into the host's fragment list.
 * rowsOnceShownAgain and rowsOfTheSecondTabOnceRecreated check that a page reloads after its view
 * is destroyed or its host is recreated. confirm walks through the exam registration dialog and
 * returns the new host that replaces the finished one.
 */
package com.lannonix.sis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FragmentScreensTest extends StandInTest {

    @Test
    public void myCoursesListsBothSemestersAndReportsALongPress() throws Exception {
        ViewMyCoursesActivity host = openFromMenu(R.id.btnMyCourses, ViewMyCoursesActivity.class);
        // Semester 1 has three courses and semester 2 has two. Both tabs load independently, so
        // the wait covers both.
        waitFor(() -> rows(page(host, 0), R.id.my_courses_recycler_view) == 3 && rows(page(host, 1), R.id.my_courses_recycler_view) == 2);

        View compulsory = row(page(host, 0), R.id.my_courses_recycler_view, 2);
        // The compulsory, non-academic row shows its code, title, credits and lecturer, followed
        // by its two labels.
        assertEquals("ENG1011 English for Science Credits 1 Lecturer Ms. R. Fernando Non Academic Course Compulsory Course",
                String.join(" ", text(compulsory, R.id.course_unit), text(compulsory, R.id.course_title), text(compulsory, R.id.course_credit),
                        text(compulsory, R.id.course_lecturer), text(compulsory, R.id.course_academic), text(compulsory, R.id.course_type)));
        View elective = row(page(host, 0), R.id.my_courses_recycler_view, 1);
        // An elective academic course gets the other two labels.
        assertEquals("Academic Course Elective Course", text(elective, R.id.course_academic) + " " + text(elective, R.id.course_type));
        assertEquals("Core Course", text(row(page(host, 1), R.id.my_courses_recycler_view, 0), R.id.course_type));
        elective.performLongClick();
        // The long press reaches ViewMyCoursesActivity.onItemLongClick, which toasts the course
        // unit.
        assertEquals("MAT1013", ShadowToast.getTextOfLatestToast());
        // After its view is destroyed and rebuilt, the tab still lists its three courses.
        assertEquals(3, rowsOnceShownAgain(host, 0, R.id.my_courses_recycler_view));
    }

    @Test
    public void aRecreatedHostKeepsWhatEachTabShows() throws Exception {
        // A fresh login runs first, so each host below uses that student's session and regNo.
        LoginActivity login = signIn("kamal", "kamal123");
        waitFor(login::isFinishing);
        // The expected counts are each host's second-tab rows: two courses, one repeat exam and
        // two results.
        assertEquals(2, rowsOfTheSecondTabOnceRecreated(ViewMyCoursesActivity.class, R.id.my_courses_recycler_view));
        assertEquals(1, rowsOfTheSecondTabOnceRecreated(ViewExamRegistrationActivity.class, R.id.my_exam_courses_recycler_view));
        assertEquals(2, rowsOfTheSecondTabOnceRecreated(ViewMyResultsActivity.class, R.id.my_results_recycler_view));
    }

    @Test
    public void aSemesterWithNoCoursesShowsTheServersError() throws Exception {
        LoginActivity login = signIn("nimal", "nimal123");
        waitFor(login::isFinishing);
        ViewMyCoursesActivity host = Robolectric.buildActivity(ViewMyCoursesActivity.class).setup().get();
        // page returns null until the second fragment has been added, hence the null check.
        waitFor(() -> page(host, 1) != null && page(host, 1).findViewById(R.id.txtMyCourseMessage).getVisibility() == View.VISIBLE);

        assertEquals("You have no registered courses for semester 1 and 2.", text(page(host, 1), R.id.txtMyCourseMessage));
    }

    @Test
    public void aFailedRequestShowsAnErrorAndTakesTheLoadingBoxesAway() throws Exception {
        LoginActivity login = signIn("kamal", "kamal123");
        waitFor(login::isFinishing);
        // Results are loaded once, so the recreate below has pages to replace.
        ActivityController<ViewMyResultsActivity> results = Robolectric.buildActivity(ViewMyResultsActivity.class).setup();
        waitFor(() -> rows(page(results.get(), 1), R.id.my_results_recycler_view) == 2);
        // From here, all three hosts below fail: the two new ones and the recreated results
        // screen.
        server.stop();
        Robolectric.buildActivity(ViewMyCoursesActivity.class).setup();
        Robolectric.buildActivity(ViewExamRegistrationActivity.class).setup();
        results.recreate();

        waitFor(() -> ShadowToast.showedToast("Error has occurred."));
        // Every loading dialog shown so far, by the pages and by the results task, must have been
        // dismissed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void examRegistrationConfirmsOnceForEachList() throws Exception {
        ViewExamRegistrationActivity host = openFromMenu(R.id.btnExamRegistration, ViewExamRegistrationActivity.class);
        waitFor(() -> rows(page(host, 0), R.id.my_exam_courses_recycler_view) == 5 && rows(page(host, 1), R.id.my_exam_courses_recycler_view) == 1);
        // The warning counts the exams and sums their credits: 13 for the five standard exams and
        // 3 for the single repeat exam.
        assertEquals("Check these courses before you confirm: a confirmed registration can't be changed. 5 exams, 13 credits.",
                text(page(host, 0), R.id.txtMyExamCourseWarnings));
        assertEquals("Check these courses before you confirm: a confirmed registration can't be changed. 1 exams, 3 credits.",
                text(page(host, 1), R.id.txtMyExamCourseWarnings));

        assertEquals(1, rowsOnceShownAgain(host, 1, R.id.my_exam_courses_recycler_view));

        // Each confirm finishes the host and returns the one it starts, so the second confirm runs
        // on the new host.
        ViewExamRegistrationActivity again = confirm(host, 0, "You registered for 5 standard exams. ");
        ViewExamRegistrationActivity confirmed = confirm(again, 1, "You registered for 1 repeat exams. ");
        waitFor(() -> page(confirmed, 1) != null && page(confirmed, 1).findViewById(R.id.txtMyExamMessage).getVisibility() == View.VISIBLE
                && page(confirmed, 0).findViewById(R.id.txtMyExamMessage).getVisibility() == View.VISIBLE);
        assertEquals("Your standard exam registration is already confirmed.", text(page(confirmed, 0), R.id.txtMyExamMessage));
        assertEquals("Your repeat exam registration is already confirmed.", text(page(confirmed, 1), R.id.txtMyExamMessage));
        // Once a list is confirmed, its confirm button is hidden and the message shows instead.
        assertEquals(View.INVISIBLE, page(confirmed, 0).findViewById(R.id.btnExamCourseConfirm).getVisibility());
        assertEquals(View.INVISIBLE, page(confirmed, 1).findViewById(R.id.btnExamCourseConfirm).getVisibility());
    }

    @Test
    public void resultsHaveATabForEachSemesterAndHideUnreleasedGrades() throws Exception {
        ViewMyResultsActivity host = openFromMenu(R.id.btnResults, ViewMyResultsActivity.class);
        // The results host builds its tabs only after the semesters reply arrives, so rows are
        // awaited on both tabs.
        waitFor(() -> rows(page(host, 0), R.id.my_results_recycler_view) == 3 && rows(page(host, 1), R.id.my_results_recycler_view) == 2);
        TabLayout tabs = host.findViewById(R.id.tabs);
        assertEquals("2014 - Semester 1", tabs.getTabAt(0).getText().toString());
        assertEquals("2014 - Semester 2", tabs.getTabAt(1).getText().toString());

        // Each entry is tab, row, grade and GPV text. Row 2 of tab 0 and row 0 of tab 1 show
        // dashes for both values.
        String[][] shown = {{"0", "0", "A", "GPV 4.00"}, {"0", "2", "-", "-"}, {"1", "0", "-", "-"}, {"1", "1", "C+", "GPV 2.30"}};
        for (String[] expected : shown) {
            View row = row(page(host, Integer.parseInt(expected[0])), R.id.my_results_recycler_view, Integer.parseInt(expected[1]));
            assertEquals(expected[2] + " " + expected[3], text(row, R.id.results_grade) + " " + text(row, R.id.results_gpv));
        }
    }

    /** Takes the view of the tab at position down and up again, as the pager does, and counts the list's rows once it has reloaded. */
    private static int rowsOnceShownAgain(AppCompatActivity host, int position, int list) throws InterruptedException {
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(position);
        // commitNow applies the detach and the attach at once, destroying and recreating the
        // fragment's view as the pager does for pages out of range.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The rebuilt view starts empty and fills after its reload, hence the wait for a row.
        waitFor(() -> rows(fragment.getView(), list) > 0);
        return rows(fragment.getView(), list);
    }

    /** Opens the host, recreates it once its second tab has loaded, as on rotation, and counts that tab's rows again. */
    private static int rowsOfTheSecondTabOnceRecreated(Class<? extends AppCompatActivity> screen, int list) throws InterruptedException {
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen).setup();
        waitFor(() -> rows(page(controller.get(), 1), list) > 0);
        // recreate rebuilds the activity and its fragments, as on rotation, and the new instance
        // must load the tab again.
        controller.recreate();
        waitFor(() -> rows(page(controller.get(), 1), list) > 0);
        return rows(page(controller.get(), 1), list);
    }

    /** The view of the fragment on the tab at position. */
    private static View page(AppCompatActivity host, int position) {
        // Returns null while fewer than position + 1 fragments have been added, so callers can
        // poll before the tabs exist.
        return host.getSupportFragmentManager().getFragments().size() <= position ? null
                : host.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** Confirms the list on the tab at position, checks the server's answer, and says yes. */
    private ViewExamRegistrationActivity confirm(ViewExamRegistrationActivity host, int position, String info) throws Exception {
        page(host, position).findViewById(R.id.btnExamCourseConfirm).performClick();
        // The confirm reply arrives asynchronously, so the test waits for a shown support
        // AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is the line for that list followed by the fixed confirmation sentence.
        assertEquals(info + "Your registration is confirmed. Bring your student record book to every exam.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Exam Registration", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting finishes the host; the intent it started is used to build its successor.
        waitFor(host::isFinishing);
        return Robolectric.buildActivity(ViewExamRegistrationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
