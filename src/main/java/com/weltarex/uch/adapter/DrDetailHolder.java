/*
 * Caches the views of one doctor card for DrListRVAdapter. These are text fields for code, name,
 * designation, department and location, a portrait image, the card itself as the tap target for
 * details, and an appointment button.
 */
package com.weltarex.uch.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;

public class DrDetailHolder extends RecyclerView.ViewHolder{

    /**
     * DrListRVAdapter writes the designation into dd_dr_specility and the department name into
     * dd_drMob, so these field names do not match their contents.
     */
    TextView dd_dr_code,dd_dr_Name,dd_dr_specility,dd_drMob,dd_dr_chamber,dd_dr_chamber_address;
    ImageView dd_dr_image;
    ImageButton ib_take_appointment;

    CardView cv_dr_info;

    public DrDetailHolder(@NonNull View itemView) {
        super(itemView);

        dd_dr_code = itemView.findViewById(R.id.dd_dr_code);
        dd_dr_Name = itemView.findViewById(R.id.dd_dr_Name);
        dd_dr_specility = itemView.findViewById(R.id.dd_dr_specility);
        dd_drMob = itemView.findViewById(R.id.dd_drMob);
        dd_dr_chamber = itemView.findViewById(R.id.dd_dr_chamber);
        dd_dr_chamber_address = itemView.findViewById(R.id.dd_dr_chamber_address);
        dd_dr_image = itemView.findViewById(R.id.dd_dr_image);
        cv_dr_info = itemView.findViewById(R.id.cv_DrInfo);
        ib_take_appointment = itemView.findViewById(R.id.ib_take_appointment);
    }

}
