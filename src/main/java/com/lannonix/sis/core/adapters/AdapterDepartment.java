/*
 * Shows a list of departments as RecyclerView rows with name, type, head, office phone and email,
 * plus two buttons that hand the phone number to the dialer and the address to a mail app. The
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its views in a
 * DepartmentHolder. It then calls onBindViewHolder to fill that holder for one list position, and
 * getItemCount to learn how many rows there are.
 */
package com.lannonix.sis.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannonix.sis.R;
import com.lannonix.sis.core.objects.Department;

import java.util.List;

public class AdapterDepartment extends RecyclerView.Adapter<AdapterDepartment.DepartmentHolder> {

    /**
     * The caller's list is stored by reference, so later changes to it appear here once the
     * adapter is notified.
     */
    private List<Department> departmentsList;
    private final Context context;

    /**
     * Takes an Activity so that startActivity in the click handlers runs from an Activity context,
     * which needs no new-task flag.
     */
    public AdapterDepartment(Activity context, List<Department> departmentsList) {
        this.departmentsList = departmentsList;
        this.context = context;
    }

    @Override
    public DepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_department, parent, false);
        return new DepartmentHolder(view);
    }

    @Override
    public void onBindViewHolder(DepartmentHolder holder, int position) {
        // Final because the anonymous click listeners below capture it; fresh listeners are set on
        // every bind, so a recycled holder always acts on the row it now shows.
        final Department department = departmentsList.get(position);

        holder.name.setText(department.getName());
        holder.type.setText("(" + department.getType() + ")");
        holder.head.setText("Head : " + department.getHead_name());
        holder.office_phone.setText("Office phone : " + department.getOffice_phone());
        holder.email.setText("Email : " + department.getEmail());

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = department.getOffice_phone();
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to press call.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                context.startActivity(call);
            }
        });
        holder.mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipient = department.getEmail();
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",recipient, null));
                mail.putExtra(Intent.EXTRA_EMAIL, recipient);
                // The chooser makes the user pick a mail app each time instead of going straight
                // to a default one.
                context.startActivity(Intent.createChooser(mail, "Send email..."));
            }
        });
    }

    @Override
    public int getItemCount() {
        return departmentsList.size();
    }

    public class DepartmentHolder extends RecyclerView.ViewHolder {

        public TextView name, head, type, head_phone, office_phone, email;
        public Button call, mail;

        /**
         * Looks up each view once when the row is inflated, so binding only sets text and
         * listeners.
         */
        public DepartmentHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.departmnet_title);
            type = (TextView) view.findViewById(R.id.departmnet_type);
            head = (TextView) view.findViewById(R.id.department_head);
            office_phone = (TextView) view.findViewById(R.id.department_office_phone);
            email = (TextView) view.findViewById(R.id.department_head_mail);

            call = (Button) view.findViewById(R.id.department_call);
            mail = (Button) view.findViewById(R.id.department_mail);
        }
    }

}
