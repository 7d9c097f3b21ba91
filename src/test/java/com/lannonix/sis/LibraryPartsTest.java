/*
 * Checks app parts one at a time under Robolectric: divider offsets, the id strings the two course
 * adapters build as check boxes are ticked, the first-launch preference, and the text of a
 * semester row. The class uses the Robolectric runner directly rather than the shared base class,
 * so no local server is started. Each test builds its own views from an activity or the
 * application context.
 */
package com.lannonix.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannonix.sis.core.DividerItemDecoration;
import com.lannonix.sis.core.PrefManager;
import com.lannonix.sis.core.adapters.AdapterAbsentCourse;
import com.lannonix.sis.core.adapters.AdapterApplyCourse;
import com.lannonix.sis.core.adapters.AdapterSemester;
import com.lannonix.sis.core.objects.AbsentCourse;
import com.lannonix.sis.core.objects.Course;
import com.lannonix.sis.core.objects.Semester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void dividerOffsetsFollowTheOrientation() {
        // The activity gives a themed context, and the expected sizes come from its listDivider
        // drawable, so the assertions follow whatever divider the theme supplies.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = attributes.getDrawable(0);
        // A TypedArray must be recycled once read; the drawable fetched before this stays usable.
        attributes.recycle();
        RecyclerView list = new RecyclerView(activity);
        Rect offsets = new Rect();

        // Null is passed as the RecyclerView.State, so this passes only if getItemOffsets never
        // reads the state.
        new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL_LIST).getItemOffsets(offsets, new View(activity), list, null);
        assertEquals(new Rect(0, 0, 0, divider.getIntrinsicHeight()), offsets);
        // The same Rect is reused and still has the divider height in bottom from the call above,
        // so the horizontal case must set all four sides for bottom to come out as 0.
        new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL_LIST).getItemOffsets(offsets, new View(activity), list, null);
        assertEquals(new Rect(0, 0, divider.getIntrinsicWidth(), 0), offsets);
        assertThrows(IllegalArgumentException.class, () -> new DividerItemDecoration(activity, 2));
    }

    @Test
    public void uncheckingACourseTakesOnlyItsOwnIdOutOfTheSelection() {
        ViewApplyCoursesActivity activity = Robolectric.buildActivity(ViewApplyCoursesActivity.class).setup().get();
        // The ids "12" and "2" are picked so that "2" is a substring of "12". Taking "2," out must
        // not touch the "12," entry.
        AdapterApplyCourse courses = new AdapterApplyCourse(activity, Arrays.asList(new Course("12", "", "", "0", "3", "1", "0", ""), new Course("2", "", "", "0", "3", "1", "0", "")));
        AdapterAbsentCourse absent = new AdapterAbsentCourse(activity, Arrays.asList(new AbsentCourse("", "", "12", "3", "1", ""), new AbsentCourse("", "", "2", "3", "1", "")));
        courses.setApply_courses_null();
        absent.setApply_medical_courses_null();
        // Trace: tick 0 gives "12,", tick 1 gives "12,2,", and the second tick 1 must give "12,".
        // Each tick binds a fresh holder, so that third click counts as an untick only if the
        // adapter keeps each row's check state itself.
        for (int position : new int[]{0, 1, 1}) {
            tick(activity, courses, position);
            tick(activity, absent, position);
        }
        assertEquals("12,", courses.getApply_courses());
        assertEquals("12,", absent.getApply_medical_courses());
    }

    /** Binds the row at position in a new holder and clicks its check box. */
    private static <H extends RecyclerView.ViewHolder> void tick(Activity activity, RecyclerView.Adapter<H> adapter, int position) {
        // The holder is created directly with view type 0 and a bare FrameLayout parent, with no
        // RecyclerView attached.
        H holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        // Both adapters are expected to inflate rows that carry the same check-box id.
        holder.itemView.findViewById(R.id.absent_course_checkbox).performClick();
    }

    @Test
    public void aFreshInstallIsAFirstLaunchUntilSetOtherwise() {
        // Each PrefManager is new, so the false read after the set shows the flag is stored in
        // preferences rather than in an instance. The first true needs clean preferences, which
        // Robolectric gives each test.
        assertTrue(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }

    @Test
    public void aSemesterRowShowsItsTitleDatesAndStatus() {
        // The title is expected to join the first two fields as "<year> Semester <number>". The
        // dates and status get labels.
        AdapterSemester adapter = new AdapterSemester(Collections.singletonList(new Semester("2014", "1", "2014-10-01", "2015-02-28", "Completed")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AdapterSemester.SemesterHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);

        View row = holder.itemView;
        assertEquals("2014 Semester 1", ((TextView) row.findViewById(R.id.semester_title)).getText().toString());
        assertEquals("Start : 2014-10-01", ((TextView) row.findViewById(R.id.semester_start)).getText().toString());
        assertEquals("End : 2015-02-28", ((TextView) row.findViewById(R.id.semester_end)).getText().toString());
        assertEquals("Status : Completed", ((TextView) row.findViewById(R.id.semester_status)).getText().toString());
    }
}
