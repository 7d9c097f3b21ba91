/*
 * Renders a list of courses as RecyclerView rows, turning the string flags academic, core and
 * compulsory into readable labels. The compulsory flag wins over core: it overwrites the type
 * label and disables the whole row.
 */
package com.lannonix.sis.core.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.objects.Course;

import java.util.List;

public class AdapterExamCourses extends RecyclerView.Adapter<AdapterExamCourses.CourseHolder> {

    private List<Course> coursesList;
    private Context context;

    public AdapterExamCourses(Context context, List<Course> coursesList) {
        this.coursesList = coursesList;
        this.context = context;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_courses, parent, false);
        return new CourseHolder(view);
    }

    @Override
    public void onBindViewHolder(final CourseHolder holder, int position) {
        final Course course = coursesList.get(position);

        holder.unit.setText(course.getCourse_unit());
        holder.title.setText(course.getTitle());
        holder.credits.setText("Credits " + course.getCredits());
        holder.lecturer.setText("Lecturer " + course.getLecturer());

        // matches treats its argument as a regular expression over the whole string, so only
        // exactly "1" counts, and "10" or " 1" fall to the else branch. The flag getters must not
        // return null, because matches is called on their results.
        if (course.getAcademic().matches("1")) {
            holder.academic.setText("Academic Course");
        } else {
            holder.academic.setText("Non Academic Course");
        }

        // If the value is neither "1" nor "2", type is cleared here. The compulsory check below
        // may still set it.
        if (course.getCore().matches("1")) {
            holder.type.setText("Core Course");
        } else if (course.getCore().matches("2")) {
            holder.type.setText("Elective Course");
        } else {
            holder.type.setText("");
        }

        // Example: core "2" with compulsory "1" first sets "Elective Course", then this branch
        // replaces it with "Compulsory Course".
        if (course.getCompulsory().matches("1")) {
            holder.itemView.setEnabled(false);
            holder.type.setText("Compulsory Course");
        } else {
            // Re-enabling is needed because holders are recycled: a row last bound to a compulsory
            // course would otherwise stay disabled for the next course shown in it.
            holder.itemView.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return coursesList.size();
    }

    public class CourseHolder extends RecyclerView.ViewHolder {

        public TextView unit, title, credits, lecturer, academic, type;

        /**
         * Finds each view once per inflated row, so each bind only sets text.
         */
        public CourseHolder(View view) {
            super(view);
            unit = (TextView) view.findViewById(R.id.course_unit);
            title = (TextView) view.findViewById(R.id.course_title);
            credits = (TextView) view.findViewById(R.id.course_credit);
            academic = (TextView) view.findViewById(R.id.course_academic);
            lecturer = (TextView) view.findViewById(R.id.course_lecturer);
            type = (TextView) view.findViewById(R.id.course_type);
        }
    }

}
