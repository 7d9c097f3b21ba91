/*
 * Lists the student's registered courses, showing unit, title, credits, lecturer, academic status
 * and a type label for each. A long press on a row passes the course's numeric id and unit to the
 * hosting context, which must implement OnItemLongClickListener. Compulsory courses get a
 * "Compulsory Course" label and a disabled row view.
 */
package com.lannonix.sis.core.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.interfaces.OnItemLongClickListener;
import com.lannonix.sis.core.objects.Course;

import java.util.List;

//my course recycler view adapter element
public class AdapterCourse extends RecyclerView.Adapter<AdapterCourse.CourseHolder>{

    private List<Course> coursesList;
    private Context context;
    private OnItemLongClickListener listener;

    public AdapterCourse(Context context, List<Course> courseList) {
        this.coursesList = courseList;
        this.context = context;
        // Fails with ClassCastException at construction if the context does not implement
        // OnItemLongClickListener.
        listener=(OnItemLongClickListener) context;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_courses, parent, false);

        return new CourseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CourseHolder holder, int position) {
        final Course course = coursesList.get(position);
        holder.unit.setText(course.getCourse_unit());
        holder.title.setText(course.getTitle());
        holder.credits.setText("Credits " + course.getCredits());
        holder.lecturer.setText("Lecturer " + course.getLecturer());

        // Any value other than exactly "1" is labelled non-academic.
        if(course.getAcademic().matches("1")){
            holder.academic.setText("Academic Course");
        }
        else {
            holder.academic.setText("Non Academic Course");
        }

        // Only core codes "1" and "2" set the type label, and other values clear it; the compulsory
        // check below can overwrite it.
        if(course.getCore().matches("1")) {
            holder.type.setText("Core Course");
        } else if(course.getCore().matches("2")) {
            holder.type.setText("Elective Course");
        } else {
            holder.type.setText("");
        }

        // Both branches set the enabled state because holders are recycled; without the else
        // branch, a row reused from a compulsory course would stay disabled.
        if (course.getCompulsory().matches("1")) {
            holder.itemView.setEnabled(false);
            holder.type.setText("Compulsory Course");
        }  else {
            holder.itemView.setEnabled(true);
        }

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The id is parsed as an integer here, so a non-numeric id throws
                // NumberFormatException on the long press. Returning true marks the event as
                // consumed.
                listener.onItemLongClick(Integer.parseInt(course.getId()), course.getCourse_unit());
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return coursesList.size();
    }


    /**
     * Caches the six text views of a row layout so binding does not search the view tree each
     * time.
     */
    public class CourseHolder extends RecyclerView.ViewHolder {

        public TextView unit, title, credits, academic, lecturer, type;

        public CourseHolder(View itemView) {
            super(itemView);

            unit = (TextView) itemView.findViewById(R.id.course_unit);
            title = (TextView) itemView.findViewById(R.id.course_title);
            credits = (TextView) itemView.findViewById(R.id.course_credit);
            academic = (TextView) itemView.findViewById(R.id.course_academic);
            lecturer = (TextView) itemView.findViewById(R.id.course_lecturer);
            type = (TextView) itemView.findViewById(R.id.course_type);
        }
    }
}
