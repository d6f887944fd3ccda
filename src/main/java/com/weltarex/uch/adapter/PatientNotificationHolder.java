/*
 * Keeps the title, message, sender, date and card views of one notification row. They are looked
 * up once when the holder is created, so binding a reused row only sets their content.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;

class PatientNotificationHolder extends RecyclerView.ViewHolder{
    TextView tv_title, tv_message, tv_sender, tv_send_date;

    CardView cvItem;
    public PatientNotificationHolder(View itemView) {
        super(itemView);

        tv_title = itemView.findViewById(R.id.tv_title);
        tv_message = itemView.findViewById(R.id.tv_message);
        tv_sender = itemView.findViewById(R.id.tv_sender);
        tv_send_date = itemView.findViewById(R.id.tv_send_date);
        cvItem  = itemView.findViewById(R.id.cvItem);
    }
}
