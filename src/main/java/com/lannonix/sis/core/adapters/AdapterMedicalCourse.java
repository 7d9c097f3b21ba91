/*
 * Shows medical course records as RecyclerView rows with title, unit, exam date, duration and
 * status. Each end of the duration is optional: where the data holds the text "null", a dash is
 * shown instead.
 */
package com.lannonix.sis.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.objects.MedicalCourse;

import java.util.List;

public class AdapterMedicalCourse extends RecyclerView.Adapter<AdapterMedicalCourse.MedicalCourseHolder> {

    private List<MedicalCourse> medicalCourseList;
    private final Context context;

    public AdapterMedicalCourse(Activity context, List<MedicalCourse> medicalCourseList) {
        this.medicalCourseList = medicalCourseList;
        this.context = context;
    }

    @Override
    public MedicalCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medical, parent, false);
        return new MedicalCourseHolder(view);
    }

    @Override
    public void onBindViewHolder(MedicalCourseHolder holder, int position) {
        // Exam date and status get no placeholder check and are shown exactly as the getters
        // return them.
        MedicalCourse medicalCourse = medicalCourseList.get(position);

        holder.name.setText(medicalCourse.getTitle());
        holder.unit.setText(medicalCourse.getCourse_unit());
        holder.exam_date.setText("Exam Date : " + medicalCourse.getExam_date());

        // Compares against the literal text "null"; putting the literal first means the comparison
        // itself cannot throw if the getter returns a real null. Example: from "null" shows "From
        // : - ", while from "D1" shows "From : D1".
        if(!"null".equals(medicalCourse.getDuration_from())) {
            holder.from.setText("From : " + medicalCourse.getDuration_from());
        } else {
            holder.from.setText("From : - ");
        }

        // Same rule for the end of the duration, so either end can be missing independently of the
        // other.
        if(!"null".equals(medicalCourse.getDuration_to())) {
            holder.to.setText("To : " + medicalCourse.getDuration_to());
        } else {
            holder.to.setText("To : - ");
        }

        holder.status.setText("Status : " + medicalCourse.getStatus());
    }

    @Override
    public int getItemCount() {
        return medicalCourseList.size();
    }

    public class MedicalCourseHolder extends RecyclerView.ViewHolder {

        public TextView name, unit, exam_date, from, to, status;

        /**
         * Finds each view once per inflated row, so binding only sets text.
         */
        public MedicalCourseHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.medical_course_title);
            unit = (TextView) view.findViewById(R.id.medical_course_unit);
            exam_date = (TextView) view.findViewById(R.id.medical_course_exam_date);
            from = (TextView) view.findViewById(R.id.medical_course_duration_from);
            to = (TextView) view.findViewById(R.id.medical_course_duration_to);
            status = (TextView) view.findViewById(R.id.medical_course_status);
        }
    }

}
