/*
 * Holds the views of one document row. They are looked up once in the patinet_doc_item layout when
 * the holder is created, so that each bind of a reused row only sets their content. The adapter
 * puts the same bitmap into both iv_prescription and iv_prescription_touch.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;
import com.ortiz.touchview.TouchImageView;

class PatientDocsItemHolder extends RecyclerView.ViewHolder{
    TextView tv_p_doc_id;
    TextView tv_p_doc_date;
    TextView tv_p_doc_type;
    TextView tv_p_doc_dr;
    ImageView iv_prescription;
    TouchImageView iv_prescription_touch;
    ImageButton ibRemoveItem;
    public PatientDocsItemHolder(View itemView) {
        super(itemView);
        tv_p_doc_id = itemView.findViewById(R.id.tv_p_doc_id);
        tv_p_doc_date = itemView.findViewById(R.id.tv_p_doc_date);
        tv_p_doc_type = itemView.findViewById(R.id.tv_p_doc_type);
        tv_p_doc_dr = itemView.findViewById(R.id.tv_p_doc_dr);
        iv_prescription = itemView.findViewById(R.id.iv_prescription);
        iv_prescription_touch = itemView.findViewById(R.id.iv_prescription_touch);
        ibRemoveItem = itemView.findViewById(R.id.ib_Remove_Item);
    }
}
