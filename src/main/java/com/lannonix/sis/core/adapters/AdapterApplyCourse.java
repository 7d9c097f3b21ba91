/*
 * Lists courses offered for registration with a checkbox each, recording ticked course ids in a
 * comma-terminated string and keeping a running total of the credits of ticked academic courses.
 * After every toggle the total is turned into a sentence and handed to the hosting activity
 * through ActivityCommunicator. The id string is static and shared across instances, while the
 * credit total belongs to each adapter. Callers read them with getApply_courses and
 * getTotalCredits and reset them with setApply_courses_null and setTotalCredits.
 */
package com.lannonix.sis.core.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.interfaces.ActivityCommunicator;
import com.lannonix.sis.core.objects.Course;

import java.util.List;

public class AdapterApplyCourse extends RecyclerView.Adapter<AdapterApplyCourse.CourseHolder>{



    private List<Course> coursesList;
    private static String apply_courses = "";
    private Context context;
    private int totalCredits = 0;
    private ActivityCommunicator activityCommunicator;

    public AdapterApplyCourse(Context context, List<Course> courseList) {
        this.coursesList = courseList;
        this.context = context;
        // The context must implement ActivityCommunicator, or this cast throws ClassCastException
        // when the adapter is built.
        activityCommunicator = (ActivityCommunicator) context;

    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_course_apply, parent, false);

        return new CourseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        final Course course = coursesList.get(position);
        holder.unit.setText(course.getCourse_unit());
        holder.title.setText(course.getTitle());
        holder.credits.setText("Credits " + course.getCredits());

        // Only core codes "1" and "2" set the type label; other values clear it.
        if(course.getCore().matches("1")) {
            holder.type.setText("Core Course");
        } else if(course.getCore().matches("2")) {
            holder.type.setText("Elective Course");
        } else {
            holder.type.setText("");
        }

        // matches requires the whole value to be "1", so any other value, empty included, is
        // labelled non-academic.
        if(course.getAcademic().matches("1")){
            holder.academic.setText("Academic Course");
        }
        else{
            holder.academic.setText("Non Academic Course");
        }

        // Detaching the listener first stops setChecked on a recycled holder from running the
        // previous row's listener and changing the id string and credit total.
        holder.course_select.setOnCheckedChangeListener(null);
        holder.course_select.setChecked(course.isCheck());
        holder.course_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    course.setCheck(true);
                    apply_courses = apply_courses + course.getId() + ",";
                    if(course.getAcademic().matches("1")) {
                        // Only academic courses count toward the total. Credits must parse as an
                        // integer, or NumberFormatException is thrown from the listener.
                        totalCredits = totalCredits + Integer.parseInt(course.getCredits());
                    }
                }
                else {
                    course.setCheck(false);
                    // A leading comma lets the search for ",id," match the first id too, and
                    // substring(1) drops that comma again. Example: unchecking 3 in "3,13," goes
                    // ",3,13," then ",13," then "13,", leaving 13 intact.
                    apply_courses = ("," + apply_courses).replace("," + course.getId() + ",", ",").substring(1);
                    if(course.getAcademic().matches("1")) {
                        totalCredits = totalCredits - Integer.parseInt(course.getCredits());
                    }
                }
                // Example: ticking academic courses worth 3 and 2 credits gives 5 and "You have
                // selected 5 Credits". A total of exactly 1 uses the singular word, and 0 the
                // no-selection message.
                activityCommunicator.passDataToActivity(totalCredits==0?"You have not selected any courses.":totalCredits==1?"You have selected "+totalCredits+" Credit":"You have selected "+totalCredits+" Credits");
            }
        });
    }

    @Override
    public int getItemCount() {
        return coursesList.size();
    }


    public class CourseHolder extends RecyclerView.ViewHolder {

        public TextView unit, title, credits, academic, type;
        public CheckBox course_select;

        public CourseHolder(View itemView) {
            super(itemView);
            unit = (TextView) itemView.findViewById(R.id.apply_course_unit);
            title = (TextView) itemView.findViewById(R.id.apply_course_title);
            credits = (TextView) itemView.findViewById(R.id.apply_course_credit);
            academic = (TextView) itemView.findViewById(R.id.apply_course_academic);
            type = (TextView) itemView.findViewById(R.id.apply_course_type);
            course_select = (CheckBox) itemView.findViewById(R.id.absent_course_checkbox);
        }
    }

    public String getApply_courses(){
        return apply_courses;
    }

    public void setApply_courses_null(){
        apply_courses = "";
    }

    /**
     * Lets the caller set the running total, for instance back to 0 together with
     * setApply_courses_null.
     */
    public void setTotalCredits(int totalCredits){this.totalCredits = totalCredits;}

    public int getTotalCredits(){return this.totalCredits;}

}
