/*
 * Shows absent courses as rows with a checkbox and keeps a comma-terminated string of the ticked
 * rows' ids, such as "12,2,", which the caller reads with getApply_medical_courses. Each toggle
 * also updates the course object's check flag, so rows redrawn after scrolling show their saved
 * state. The id string is static, so every instance shares it and it outlives any one adapter
 * until setApply_medical_courses_null empties it.
 */
package com.lannonix.sis.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.objects.AbsentCourse;

import java.util.List;

public class AdapterAbsentCourse extends RecyclerView.Adapter<AdapterAbsentCourse.AbsentCourseHolder> {

    private final Context context;
    private List<AbsentCourse> absentCourseList;
    private static String apply_medical_courses = "";

    public AdapterAbsentCourse(Activity context, List<AbsentCourse> absentCourse) {
        this.absentCourseList = absentCourse;
        this.context = context;

    }

    @Override
    public AbsentCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_course_medical, parent, false);

        return new AbsentCourseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AbsentCourseHolder holder, int position) {
        final AbsentCourse absentCourse = absentCourseList.get(position);
        holder.name.setText(absentCourse.getTitle());
        holder.unit.setText(absentCourse.getCourse_unit());
        holder.level.setText("Level : " + absentCourse.getCourse_level());
        holder.credits.setText("Credits : " + absentCourse.getCredits());

        // Holders are recycled, so the listener is removed before setChecked. Otherwise restoring
        // this row's state would fire the previous row's listener and add or remove that row's id.
        holder.medical_select.setOnCheckedChangeListener(null);
        holder.medical_select.setChecked(absentCourse.isCheck());
        holder.medical_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    absentCourse.setCheck(true);
                    // Example: ticking id 12 and then id 2 gives "12,2,".
                    apply_medical_courses = apply_medical_courses + absentCourse.getId() + ",";
                }
                else{
                    absentCourse.setCheck(false);
                    // Unchecking removes the whole id together with its trailing comma, so unchecking
                    // 2 leaves "12," of "12,2," as it is.
                    apply_medical_courses = ("," + apply_medical_courses).replace("," + absentCourse.getId() + ",", ",").substring(1);
                }}
        });
    }

    @Override
    public int getItemCount() {
        return absentCourseList.size();
    }


    /**
     * Holds the views of one row layout, looked up once when the holder is created rather than on
     * every bind.
     */
    public class AbsentCourseHolder extends RecyclerView.ViewHolder{

        public TextView name, unit, level, credits;
        public CheckBox medical_select;

        public AbsentCourseHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.absent_course_title);
            unit = (TextView) itemView.findViewById(R.id.absent_course_unit);
            level = (TextView) itemView.findViewById(R.id.absent_course_level);
            credits = (TextView) itemView.findViewById(R.id.absent_course_credit);
            medical_select = (CheckBox) itemView.findViewById(R.id.absent_course_checkbox);
        }
    }

    public String getApply_medical_courses(){
        return apply_medical_courses;
    }

    /**
     * Empties the shared id string but leaves the check flags on the course objects as they are.
     */
    public void setApply_medical_courses_null(){
        apply_medical_courses = "";
    }
}
