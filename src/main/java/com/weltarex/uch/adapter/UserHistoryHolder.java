/*
 * Holds the views of one history_item row, looked up once when the row is inflated, so
 * UserHistoryRVAdapter can fill them on each bind.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;

class UserHistoryHolder extends RecyclerView.ViewHolder {

    TextView tv_h_appoint_date;
    TextView tv_dr_Name;
    TextView tv_dept;
    TextView tv_patient_name;
    TextView tv_patient_dob;
    TextView tv_app_no;
    TextView tvSMSDesc;
    /**
     * The appointment block and the card are kept so the adapter can grey or restore their
     * backgrounds by active_status.
     */
    LinearLayout ll_appoint;
    CardView cvHistoryItem;

    /**
     * itemView must come from the history_item layout, since every field is found by its id there.
     */
    public UserHistoryHolder(@NonNull View itemView) {
        super(itemView);

        tv_h_appoint_date = itemView.findViewById(R.id.tv_h_appoint_date);
        tv_dr_Name = itemView.findViewById(R.id.tv_dr_Name);
        tv_dept = itemView.findViewById(R.id.tv_dept);
        tv_patient_name = itemView.findViewById(R.id.tv_patient_name);
        tv_patient_dob = itemView.findViewById(R.id.tv_patient_dob);
        tv_app_no = itemView.findViewById(R.id.tv_app_no);
        tvSMSDesc = itemView.findViewById(R.id.tvSMSDesc);
        ll_appoint = itemView.findViewById(R.id.ll_appoint);
        cvHistoryItem = itemView.findViewById(R.id.cvHistoryItem);

    }
}
