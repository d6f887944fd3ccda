/*
 * Shows doctor records from a JSONArray in doctor_detail rows and narrows them by a text query.
 * The constructor reads the saved "url" setting and trims it to a site root. onBindViewHolder
 * joins that root with "uploads/" and a record's dr_image to load its photo. allDoctor keeps the
 * array passed in and Doctors holds what is shown. The filter searches allDoctor, and
 * publishResults replaces Doctors and redraws the list. Row taps go to the optional
 * OnItemClickListener with the record and its position.
 */
package com.weltarex.uch.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyVisitedDrListRVAdapter extends RecyclerView.Adapter<DrDetailHolder> implements Filterable {

    SharedPreferences sharedPreferences ;
    /**
     * Rows currently displayed; getItemCount and onBindViewHolder read only this array, while
     * allDoctor stays the unfiltered search source.
     */
    private JSONArray Doctors = new JSONArray();
    private JSONArray allDoctor = new JSONArray();
    private Context context;
    private OnItemClickListener mItemClickListener;
    String base_url;
    Common common;

    public interface OnItemClickListener {
        void onItemClick(JSONObject doctor, int position);
    }

    public RecentlyVisitedDrListRVAdapter(JSONArray doctors, Context context, OnItemClickListener mItemClickListener) {
        this.context = context;
        this.mItemClickListener = mItemClickListener;
        this.Doctors = doctors;
        this.allDoctor = doctors;
        common = new Common(context);
        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url", "");

        // A url under 10 characters, including the empty default, leaves subAddress empty and
        // nothing is cut; for a 30-character url ending in "index.php/", characters 20 to 29 are
        // compared and base_url keeps the first 20.
        Integer url_len = base_url.length();
        // Strip a trailing "index.php/" so image paths resolve against the site root
        String subAddress = url_len >= 10 ? base_url.substring(url_len - 10, url_len) : "";

        if (subAddress.equals("index.php/")) {
            base_url = base_url.substring(0, url_len - 10);
        }

    }

    @NonNull
    @Override
    public DrDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_detail, parent, false);
        return new DrDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrDetailHolder holder, final int drPosition) {
        try {

            JSONObject Doctor = Doctors.getJSONObject(drPosition);
            holder.dd_dr_code.setText(Doctor.getString("DrCode"));
            holder.dd_dr_Name.setText(Doctor.getString("DrNameInEnglish"));
            holder.dd_dr_specility.setText(Doctor.getString("DesignationInEnglish"));
            holder.dd_drMob.setText(Doctor.getString("DeptName"));
            holder.dd_dr_chamber_address.setText(Doctor.getString("CostCenterName"));

            String dr_image = Doctor.getString("dr_image");
            String gender = Doctor.getString("Gender");
            String doc_icon = "";
            // Only the exact value "Male" picks the male icon; any other text, including "male" or
            // an empty string, gets the female icon.
            if (gender.equals("Male")) {
                doc_icon = "male_doctor";
            } else {
                doc_icon = "female_doctor";
            }
            int resId = context.getResources().getIdentifier(doc_icon, "drawable", context.getPackageName());
            // The gender icon is set on every bind so a reused row does not keep the previous
            // doctor's image; Picasso then loads the uploaded photo into the same view only when
            // dr_image is non-empty.
            holder.dd_dr_image.setImageResource(resId);
            if(!dr_image.equals("")){
                String imgUrl = base_url+"uploads/"+dr_image;
                Picasso.get().load(imgUrl).fit().noFade().centerInside().into(holder.dd_dr_image);
            }

            // The listener captures this bind's record and position, so a tap reports the row as
            // it was when last bound.
            holder.cv_dr_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(Doctor, drPosition);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return Doctors.length() > 0 ? Doctors.length() : 0;
    }

    @Override
    public Filter getFilter() {
        return filterDoctor;
    }

    private Filter filterDoctor = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            JSONArray filterList = new JSONArray();
            // An empty or null query returns allDoctor itself, restoring the full list.
            if (charSequence == null || charSequence.length() == 0) {
                filterList = allDoctor;

            } else {
                // The query is lowercased and trimmed, then matched as a substring of the
                // lowercased DrName or DeptName; for example " Card " becomes "card" and matches a
                // DeptName of "Cardiology".
                String filterText = charSequence.toString().toLowerCase().trim();
                for (int i = 0; i < allDoctor.length(); i++) {
                    try {
                        JSONObject doctor = allDoctor.getJSONObject(i);
                        try {
                            if (doctor.get("DrName").toString().toLowerCase().contains(filterText) ||
                                    doctor.get("DeptName").toString().toLowerCase().contains(filterText)) {
                                filterList.put(doctor);
                            }
                        } catch (JSONException e) {

                            // A record lacking DrName or DeptName throws here and is left out of
                            // the results while the loop goes on.
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Doctors = null;
            try {
                // Parsing the string form of the results builds a fresh array for Doctors instead
                // of sharing the object, even when the results are allDoctor itself.
                Doctors = new JSONArray(filterResults.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    };


}
