/*
 * Holds the three views of one category card, looked up once per inflated row, so
 * CategoryRVAdapter only sets the department name, the doctor count text and the card's color and
 * radius when it binds.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;

class CategoryHolder extends RecyclerView.ViewHolder{

    TextView category,no_of_doctor;
    CardView cv_category;

    public CategoryHolder(@NonNull View itemView) {
        super(itemView);

        category = itemView.findViewById(R.id.tv_category);
        no_of_doctor = itemView.findViewById(R.id.tv_category_doctor);
        cv_category = itemView.findViewById(R.id.cv_category);

    }
}
