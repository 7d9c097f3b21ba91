/*
 * Shows semesters as RecyclerView rows with a combined title, start, end and status.
 */
package com.lannonix.sis.core.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.objects.Semester;

import java.util.List;

public class AdapterSemester extends RecyclerView.Adapter<AdapterSemester.SemesterHolder> {

    private List<Semester> semestersList;

    /**
     * Unlike the other adapters, it takes no Context: it inflates from the parent's context and
     * starts no activities.
     */
    public AdapterSemester(List<Semester> semestersList) {
        this.semestersList = semestersList;
    }

    @Override
    public SemesterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_semester, parent, false);
        return new SemesterHolder(view);
    }

    @Override
    public void onBindViewHolder(SemesterHolder holder, int position) {
        Semester semester = semestersList.get(position);

        // Example: year "Y1" and semester "2" give the title "Y1 Semester 2".
        holder.title.setText(semester.getYear() + " Semester " + semester.getSemester());
        holder.start.setText("Start : " + semester.getStart());
        holder.end.setText("End : " + semester.getEnd());
        holder.status.setText("Status : " + semester.getStatus());
    }

    @Override
    public int getItemCount() {
        return semestersList.size();
    }

    public class SemesterHolder extends RecyclerView.ViewHolder {

        public TextView title, start, end, status;

        /**
         * Finds each view once per inflated row, so binding only sets text.
         */
        public SemesterHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.semester_title);
            start = (TextView) view.findViewById(R.id.semester_start);
            end = (TextView) view.findViewById(R.id.semester_end);
            status = (TextView) view.findViewById(R.id.semester_status);
        }
    }

}
