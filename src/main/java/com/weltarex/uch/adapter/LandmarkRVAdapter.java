/*
 * Shows landmarks from a JSON array in the patient notification item layout. Each array element at
 * its position is bound to the title, message and sender fields, and the date field is hidden. The
 * array given to the constructor is the only data source, and no member replaces it.
 */
package com.weltarex.uch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandmarkRVAdapter extends RecyclerView.Adapter<LandmarkHolder> {

    private Context context;
    private JSONArray Landmarks;
    Common common;


    public LandmarkRVAdapter(JSONArray Landmarks, Context context) {
        this.context = context;
        this.Landmarks = Landmarks;

        common = new Common(context);
    }

    @NonNull
    @Override
    public LandmarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.patinet_notification_item,parent,false);
        return new LandmarkHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull LandmarkHolder holder, int position) {
        JSONObject jsonObject = new JSONObject();
        // getItemCount returns 0 for an empty array, so this guard only matters if a bind is
        // requested anyway.
        if(Landmarks.length() >0){
            try {
                jsonObject=Landmarks.getJSONObject(position);

                holder.tv_title.setText(jsonObject.getString("landmark_name"));
                holder.tv_message.setText(jsonObject.getString("geocode"));
                holder.tv_sender.setText(jsonObject.getString("id"));
                // The date is hidden again on every successful bind, so a recycled holder never
                // shows one.
                holder.tv_send_date.setVisibility(View.GONE);

            } catch (JSONException e) {
                // A landmark missing a read key logs the error, and the remaining fields keep what
                // the recycled holder showed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {

        return (Landmarks.length() >0)?Landmarks.length():0;
    }


}
