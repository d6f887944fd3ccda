/*
 * Caches the views of one patient card for PatientCardRVAdapter. These are a QR image of the
 * registration number and text fields for name, registration number, date of birth, contact number
 * and sex. It also holds the card for long presses, a details button and an extended floating
 * button for scanning.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.weltarex.uch.R;

class PatientCardHolder extends RecyclerView.ViewHolder {

    ImageView patient_qr_image;
    /**
     * The adapter puts the DOB string into patient_age, not a computed age.
     */
    TextView patient_name,patient_regno,patient_age,patient_Mob,patient_gender;
    CardView cv_patient_card;
    AppCompatButton patient_details_btn;
    ExtendedFloatingActionButton btn_scan_Dr_code;

    public PatientCardHolder(@NonNull View itemView) {
        super(itemView);

        patient_qr_image = itemView.findViewById(R.id.patient_qr_image);
        patient_regno = itemView.findViewById(R.id.patient_regno);
        patient_name = itemView.findViewById(R.id.patient_name);
        patient_age = itemView.findViewById(R.id.patient_age);
        patient_Mob = itemView.findViewById(R.id.patient_Mob);
        patient_gender = itemView.findViewById(R.id.patient_gender);
        cv_patient_card = itemView.findViewById(R.id.cv_patient_card);
        patient_details_btn = itemView.findViewById(R.id.patient_details_btn);
        btn_scan_Dr_code = itemView.findViewById(R.id.btn_scan_Dr_code);
    }
}
