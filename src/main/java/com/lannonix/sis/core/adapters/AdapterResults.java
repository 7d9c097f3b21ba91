/*
 * Lists course results as RecyclerView rows. The grade and GPV stay hidden behind dashes until the
 * result's status number is above 19 and the values are not the text "null".
 */
package com.lannonix.sis.core.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.objects.Results;

import java.util.List;

public class AdapterResults extends RecyclerView.Adapter<AdapterResults.ResultsHolder> {

    private List<Results> resultsList;
    private Context context;

    public AdapterResults(Context context, List<Results> resultsList) {
        this.resultsList = resultsList;
        this.context = context;
    }

    @Override
    public ResultsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_result, parent, false);
        return new ResultsHolder(view);
    }

    @Override
    public void onBindViewHolder(final ResultsHolder holder, int position) {
        final Results results = resultsList.get(position);

        holder.unit.setText(results.getCourse_unit());
        holder.title.setText(results.getTitle());

        // The status must be an integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. Example: grade "B" with status "20" shows "B"; status
        // "19" or grade "null" shows "-".
        if(!"null".equals(results.getGrade()) && Integer.parseInt(results.getStatus()) > 19) {
            holder.grade.setText(results.getGrade());
        } else {
            holder.grade.setText("-");
        }

        holder.type.setText("Type : " + results.getType());
        holder.level.setText("Level : " + results.getLevel());

        // The GPV needs all three conditions, including the grade check, so it is never shown on a
        // row whose grade shows a dash. Example: gpv "3.0" with grade "null" gives "-".
        if(!"null".equals(results.getGpv()) && Integer.parseInt(results.getStatus()) > 19 && !"null".equals(results.getGrade())) {
            holder.gpv.setText("GPV " + results.getGpv());
        } else {
            holder.gpv.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return resultsList.size();
    }

    public class ResultsHolder extends RecyclerView.ViewHolder {

        public TextView unit, title, grade, type, level, gpv;

        /**
         * Looks each view up once when the row is inflated.
         */
        public ResultsHolder(View view) {
            super(view);
            unit = (TextView) view.findViewById(R.id.results_course_unit);
            title = (TextView) view.findViewById(R.id.results_course_title);
            grade = (TextView) view.findViewById(R.id.results_grade);
            type =(TextView) view.findViewById(R.id.results_type);
            level = (TextView) view.findViewById(R.id.results_level);
            gpv = (TextView) view.findViewById(R.id.results_gpv);
        }
    }
}
