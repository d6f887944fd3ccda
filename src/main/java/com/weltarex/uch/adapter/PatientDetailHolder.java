/*
 * Caches the views of one patient row, looked up once per inflated layout: seven text fields, the
 * enclosing card and the ib_patient_history image button. Whatever binds this holder then only
 * sets their contents and listeners instead of searching the view tree again on each bind.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;

public class PatientDetailHolder  extends RecyclerView.ViewHolder {

    TextView pd_AppNo,pd_code,pd_PatientName,dp_DOB,dp_mobile,dp_gender,tv_lbl_serial;

    CardView cv_PatientInfo;
    ImageButton ib_patient_history;

    public PatientDetailHolder(@NonNull View itemView) {
        super(itemView);

        pd_AppNo = itemView.findViewById(R.id.pd_AppNo);
        pd_code = itemView.findViewById(R.id.pd_code);
        pd_PatientName = itemView.findViewById(R.id.pd_PatientName);
        dp_DOB = itemView.findViewById(R.id.dp_DOB);
        dp_mobile = itemView.findViewById(R.id.dp_mobile);
        dp_gender = itemView.findViewById(R.id.dp_gender);
        tv_lbl_serial = itemView.findViewById(R.id.tv_lbl_serial);
        cv_PatientInfo = itemView.findViewById(R.id.cv_PatientInfo);
        ib_patient_history = itemView.findViewById(R.id.ib_patient_history);
    }
}
