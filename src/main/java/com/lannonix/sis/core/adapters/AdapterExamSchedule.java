/*
 * Fills RecyclerView rows with exam schedule entries, one row per list element, copying each field
 * straight into its own TextView. The exam date comes as separate day, month and year values shown
 * in three views. Only the hall gets a prefix, and no value is checked or reformatted.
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
import com.lannonix.sis.core.objects.ExamSchedule;

import java.util.List;

public class AdapterExamSchedule extends RecyclerView.Adapter<AdapterExamSchedule.ExamScheduleHolder> {

    /**
     * Held by reference, so getItemCount and each bind read the caller's current list.
     */
    private List<ExamSchedule> examScheduleList;
    private final Context context;

    public AdapterExamSchedule(Activity context, List<ExamSchedule> examScheduleList) {
        this.examScheduleList = examScheduleList;
        this.context = context;
    }

    @Override
    public ExamScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row gets layout params suited to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_schedule, parent, false);
        return new ExamScheduleHolder(view);
    }

    @Override
    public void onBindViewHolder(ExamScheduleHolder holder, int position) {
        // Every view is set on each bind, so a recycled holder keeps no text from the row it
        // showed before.
        final ExamSchedule examSchedule = examScheduleList.get(position);

        holder.exam_date_day.setText(examSchedule.getExam_date_day());
        holder.exam_date_month.setText(examSchedule.getExam_date_month());
        holder.exam_date_year.setText(examSchedule.getExam_date_year());
        holder.exam_course_unit.setText(examSchedule.getExam_course_unit());
        holder.exam_course_name.setText(examSchedule.getExam_course_name());
        // Example: hall "H2" shows as "At H2".
        holder.exam_hall.setText("At " + examSchedule.getExam_hall());
        holder.exam_session.setText(examSchedule.getExam_session());
        holder.exam_time.setText(examSchedule.getExam_time());
        holder.exam_schedule_status.setText(examSchedule.getExam_schedule_status());
    }

    @Override
    public int getItemCount() {
        return examScheduleList.size();
    }

    public class ExamScheduleHolder extends RecyclerView.ViewHolder {

        public TextView exam_date_day, exam_date_month, exam_date_year, exam_course_unit, exam_course_name,
                        exam_hall, exam_time, exam_session, exam_schedule_status;

        /**
         * Looks each view up once per inflated row; the course name field reads the view whose id
         * is exam_course_title.
         */
        public ExamScheduleHolder(View view) {
            super(view);
            exam_date_day = (TextView) view.findViewById(R.id.exam_day);
            exam_date_month = (TextView) view.findViewById(R.id.exam_month);
            exam_date_year = (TextView) view.findViewById(R.id.exam_year);
            exam_session = (TextView) view.findViewById(R.id.exam_session);
            exam_time = (TextView) view.findViewById(R.id.exam_time);
            exam_course_unit = (TextView) view.findViewById(R.id.exam_course_unit);
            exam_course_name = (TextView) view.findViewById(R.id.exam_course_title);
            exam_hall = (TextView) view.findViewById(R.id.exam_hall);
            exam_schedule_status = (TextView) view.findViewById(R.id.exam_status);
        }
    }

}
