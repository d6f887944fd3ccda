/*
 * Shows appointment-history records from a JSONArray in history_item rows and filters them by
 * doctor or department text. Each bound row shows the doctor name, appointment date, patient name,
 * date of birth, serial number and SMS text. Records whose active_status is 0 are drawn greyed.
 * Filtering searches allHistories, swaps in a new Histories array and redraws the list. The
 * constructor also trims the saved "url" setting into base_url.
 */
package com.weltarex.uch.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHistoryRVAdapter extends RecyclerView.Adapter<UserHistoryHolder> implements Filterable {

    SharedPreferences sharedPreferences ;
    /**
     * Rows currently displayed; getItemCount and onBindViewHolder read only this array.
     */
    private JSONArray Histories = new JSONArray();
    private JSONArray allHistories = new JSONArray();
    private Context context;
    String base_url;
    Common common;



    /**
     * Histories and allHistories start as the same array. Filtering only replaces Histories, so
     * allHistories keeps the full history to search.
     */
    public UserHistoryRVAdapter(JSONArray histories, Context context) {
        this.context = context;
        this.Histories = histories;
        this.allHistories = histories;
        common = new Common(context);
        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url", "");

        // Lengths under 10, including the empty default, give an empty subAddress and leave
        // base_url unchanged; otherwise only the last ten characters are compared.
        Integer url_len = base_url.length();
        // Strip a trailing "index.php/" to get the site root
        String subAddress = url_len >= 10 ? base_url.substring(url_len - 10, url_len) : "";

        if (subAddress.equals("index.php/")) {
            base_url = base_url.substring(0, url_len - 10);
        }

    }

    @NonNull
    @Override
    public UserHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new UserHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHistoryHolder holder, final int position) {
        try {
            JSONObject History = Histories.getJSONObject(position);
            holder.tv_dr_Name.setText(History.getString("DrName"));

            // AppDate needs at least ten characters, since substring keeps exactly the first ten
            // after the "Date: " label.
            holder.tv_h_appoint_date.setText("Date: "+History.getString("AppDate").substring(0,10));
            holder.tv_patient_name.setText("Patient Name: "+History.getString("PatientName"));
            holder.tv_patient_dob.setText("Date of Birth: "+History.getString("DOB"));
            holder.tv_app_no.setText("Serial No. "+History.getString("AppNo"));
            holder.tvSMSDesc.setText(""+History.getString("SMSDesc"));


            // active_status 0 greys the card and the appointment block with translucent black and
            // fades the SMS text. Any other value sets the SMS text size to 14 and undoes the
            // greying, which a reused row may still show.
            if(History.getInt("active_status") == 0){
                holder.cvHistoryItem.setBackgroundColor(Color.argb(50, 0, 0, 0));
                holder.tvSMSDesc.setTextColor(Color.argb(100, 0, 0, 0));
                holder.ll_appoint.setBackgroundColor(Color.argb(50, 0, 0, 0));
            }else{
                // The SMS text takes the doctor name's text colours so it returns to the row's
                // normal colour after an earlier greyed binding.
                holder.tvSMSDesc.setTextSize(14);
                holder.cvHistoryItem.setBackgroundColor(Color.WHITE);
                holder.tvSMSDesc.setTextColor(holder.tv_dr_Name.getTextColors());
                // Clearing the background removes the translucent fill a greyed binding left on
                // this reused block.
                holder.ll_appoint.setBackground(null);
            }

        } catch (JSONException e) {
            // A missing key or a non-numeric active_status stops binding at that point, so the
            // rest of the row keeps what it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return Histories.length() > 0 ? Histories.length() : 0;
    }

    @Override
    public Filter getFilter() {
        return filterHistories;
    }

    /**
     * Created once per adapter, so each getFilter call returns the same Filter.
     */
    private Filter filterHistories = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            JSONArray filterList = new JSONArray();
            if (charSequence == null || charSequence.length() == 0) {
                // An empty or null query returns allHistories itself, restoring the full list.
                filterList = allHistories;

            } else {
                // The trimmed, lowercased query is matched as a substring of the lowercased DrName
                // or DeptName; for example "ortho" matches a DeptName of "Orthopaedics".
                String filterText = charSequence.toString().toLowerCase().trim();
                for (int i = 0; i < allHistories.length(); i++) {
                    try {
                        JSONObject history = allHistories.getJSONObject(i);
                        try {
                            if (history.get("DrName").toString().toLowerCase().contains(filterText) ||
                                    history.get("DeptName").toString().toLowerCase().contains(filterText)) {
                                filterList.put(history);
                            }
                        } catch (JSONException e) {

                            // A record lacking DrName or DeptName throws here and is skipped while
                            // the loop continues.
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
            Histories = null;
            try {
                // Reparsing the string form gives Histories its own copy, separate from allHistories.
                Histories = new JSONArray(filterResults.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    };
}
