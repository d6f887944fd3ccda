package com.weltarex.uch.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists notifications and colours each title by read status. The filter matches "DrName" or
 * "DeptName", so a non-empty query keeps only records carrying both keys.
 */
public class PatientNotificationRVAdapter extends RecyclerView.Adapter<PatientNotificationHolder> implements Filterable {
    private JSONArray Notifications = new JSONArray();
    private Context context;
    Common common;
    private JSONArray allDoctor = new JSONArray();

    //Setting Page
    SharedPreferences sharedPreferences;
    String base_url;
    /**
     * Notifications and allDoctor start as the same array, and the filter reads only allDoctor.
     */
    public PatientNotificationRVAdapter(JSONArray patients, Context context) {
        this.context = context;
        Notifications = patients;
        allDoctor = patients;
        common = new Common(context);

        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url","");

        Integer urlLength = base_url.length();
        String ss = urlLength >= 10 ? base_url.substring(urlLength-10,urlLength) : "";
        if(ss.equals("index.php/"))
            base_url = base_url.substring(0,urlLength - 10);
    }

    @Override
    public PatientNotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patinet_notification_item, parent, false);
        return new PatientNotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientNotificationHolder holder, int position) {
        try {
            final JSONObject notifications = Notifications.getJSONObject(position);
            holder.tv_title.setText(notifications.getString("title"));
            holder.tv_message.setText(notifications.getString("message"));
            holder.tv_sender.setText(notifications.getString("sender"));
            // "entry_date" must be at least 10 characters, because only its leading date part is
            // shown.
            holder.tv_send_date.setText(notifications.getString("entry_date").substring(0,10));
            // "read_status" must be numeric. A value of 0 gets translucent yellow and anything
            // else translucent salmon. An alpha of 100 out of 255 lets the card colour show
            // through.
            if(notifications.getInt("read_status") == 0){
                holder.tv_title.setBackgroundColor(Color.argb(100,255,255,0));
            }
            else{
                holder.tv_title.setBackgroundColor(Color.argb(100,255,171,145));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        if (Notifications.length() > 0) {
            return Notifications.length();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return filterDoctor;
    }
    private Filter filterDoctor = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            JSONArray filterArray = new JSONArray();
            if ((constraint == null || constraint.length() == 0)) {
                filterArray = allDoctor;
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (int i = 0; i < allDoctor.length(); i++) {
                    try {
                        JSONObject tmpObj = allDoctor.getJSONObject(i);
                        try {
                            String p_name = tmpObj.get("DrName").toString();

                            String chamber = tmpObj.get("DeptName").toString();

                            if (p_name.toLowerCase().contains(filterPattern) || chamber.toLowerCase().contains(filterPattern)) {
                                filterArray.put(tmpObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            FilterResults results = new FilterResults();
            results.values = filterArray;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Notifications = null;
            try {
                Notifications = new JSONArray(filterResults.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    };
}
