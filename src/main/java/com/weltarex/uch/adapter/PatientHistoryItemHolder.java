/*
 * Keeps the visit date, appointment number and prescription image views of one history row. They
 * are found once in the row's layout when the holder is created and reused on every bind.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;

public class PatientHistoryItemHolder extends RecyclerView.ViewHolder{
    TextView tv_h_appoint_date, tv_app_no;
    ImageView iv_prescription;
    public PatientHistoryItemHolder(@NonNull View itemView) {
        super(itemView);
        tv_h_appoint_date = itemView.findViewById(R.id.tv_h_appoint_date);
        tv_app_no = itemView.findViewById(R.id.tv_app_no);
        iv_prescription = itemView.findViewById(R.id.iv_prescription);
    }
}
