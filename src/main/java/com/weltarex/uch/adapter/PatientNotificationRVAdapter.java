/*
 * Shows notifications as RecyclerView rows with title, message, sender and date. The title's
 * background colour marks whether the notification has been read. A Filter narrows the rows to
 * entries whose DrName or DeptName contains the search text, always searching allNotifications and
 * copying the result into Notifications before rebinding. The constructor also reads the stored
 * server URL and trims a trailing "index.php/", in the same way as the other adapters.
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

import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientNotificationRVAdapter extends RecyclerView.Adapter<PatientNotificationHolder> implements Filterable {
    private JSONArray Notifications = new JSONArray();
    private Context context;
    Common common;
    private JSONArray allNotifications = new JSONArray();

    //Setting Page
    SharedPreferences sharedPreferences;
    String base_url;
    /**
     * Notifications and allNotifications start as the same array, and the filter reads only
     * allNotifications.
     */
    public PatientNotificationRVAdapter(JSONArray notifications, Context context) {
        this.context = context;
        Notifications = notifications;
        allNotifications = notifications;
        common = new Common(context);

        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url","");

        // Only values of ten or more characters are checked. A 25-character URL ending in
        // "index.php/" keeps its first 15 characters.
        Integer urlLength = base_url.length();
        String subAddress = urlLength >= 10 ? base_url.substring(urlLength-10,urlLength) : "";
        if(subAddress.equals("index.php/"))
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
            // Each getString throws JSONException when its key is missing. The bind then stops,
            // and a reused row keeps the earlier notification's text.
            final JSONObject notification = Notifications.getJSONObject(position);
            holder.tv_title.setText(notification.getString("title"));
            holder.tv_message.setText(notification.getString("message"));
            holder.tv_sender.setText(notification.getString("sender"));
            // Keeps the first ten characters of entry_date. A shorter value throws
            // StringIndexOutOfBoundsException, which this catch does not handle.
            holder.tv_send_date.setText(notification.getString("entry_date").substring(0,10));
            // getInt also accepts numeric text such as "0". A status of 0 gives a translucent
            // yellow (alpha 100 of 255), and any other status gives a translucent salmon. Both
            // branches set a colour, so a reused row never keeps the wrong one.
            if(notification.getInt("read_status") == 0){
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
        return filterNotifications;
    }
    /**
     * Android runs performFiltering off the main thread and publishResults on it.
     */
    private Filter filterNotifications = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            JSONArray filterArray = new JSONArray();
            // A null or empty search text restores the whole list.
            if ((constraint == null || constraint.length() == 0)) {
                filterArray = allNotifications;
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (int i = 0; i < allNotifications.length(); i++) {
                    try {
                        JSONObject tmpObj = allNotifications.getJSONObject(i);
                        try {
                            // A notification without DrName or DeptName throws here and is left
                            // out, so it matches no non-empty pattern. Matching ignores case,
                            // because both sides are lowercased.
                            String drName = tmpObj.get("DrName").toString();

                            String deptName = tmpObj.get("DeptName").toString();

                            if (drName.toLowerCase().contains(filterPattern) || deptName.toLowerCase().contains(filterPattern)) {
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
            // Parsing the result's text makes Notifications a separate array from
            // allNotifications, even for an empty search.
            Notifications = null;
            try {
                Notifications = new JSONArray(filterResults.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rebinds every row, because filtering can change both the count and the order.
            notifyDataSetChanged();
        }
    };
}
