/*
 * Lists a patient's past visits as RecyclerView rows showing the visit date and appointment
 * number. Each row fetches the visit's prescription image, named after the visit ID, through the
 * shared Volley queue, using the stored server URL with "index.php/" removed. Every image that
 * loads is kept in a map by visit ID. Tapping a row's image opens a popup dialog with the bitmap
 * from that map.
 */
package com.weltarex.uch.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.weltarex.uch.MySingleton;
import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientHistoryListRVAdapter extends RecyclerView.Adapter<PatientHistoryItemHolder> {
    /**
     * Rows are bound from this array. The constructor sets it to the caller's array by reference.
     */
    private JSONArray Visits = new JSONArray();
    private Context context;
    Common common;
    private JSONArray allVisits;

    //Setting Page
    SharedPreferences sharedPreferences;
    String base_url;

    /**
     * Bitmaps by visit ID, filled by the image callbacks and read by the popup. A failed load
     * stores null under its ID.
     */
    HashMap<String,Bitmap> prescriptionBitmap;
    Dialog dialog;

    public PatientHistoryListRVAdapter(JSONArray visits, Context context) {
        this.context = context;
        Visits = visits;
        allVisits = visits;
        common = new Common(context);

        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url","");

        // Drops a trailing "index.php/" so asset URLs start from the site root. Shorter URLs leave
        // subAddress empty and skip the trim.
        Integer urlLength = base_url.length();
        String subAddress = urlLength >= 10 ? base_url.substring(urlLength-10,urlLength) : "";
        if(subAddress.equals("index.php/"))
            base_url = base_url.substring(0,urlLength - 10);

        prescriptionBitmap = new HashMap<>();
    }

    @NonNull
    @Override
    public PatientHistoryItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patinet_history_item, parent,false);
        return new PatientHistoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PatientHistoryItemHolder holder, final int position) {
        try {
            JSONObject visit = Visits.getJSONObject(position);
            // A reused row shows nothing of its last visit, also when a key below is missing.
            holder.tv_h_appoint_date.setText("");
            holder.tv_app_no.setText("");
            holder.iv_prescription.setImageDrawable(null);
            holder.iv_prescription.setOnClickListener(null);
            // Keeps the first ten characters of VisitDate. A shorter value throws
            // StringIndexOutOfBoundsException, which is not caught here.
            holder.tv_h_appoint_date.setText(visit.getString("VisitDate").substring(0,10));
            holder.tv_app_no.setText(visit.getString("AppNo"));
            // ID must be numeric text. Integer.valueOf throws NumberFormatException on anything
            // else, and that is outside this catch.
            final String AppointID = visit.getString("ID");
            Integer pdID = Integer.valueOf(AppointID);

            // The image file is named after the visit. For example, ID "42" requests
            // assets/prescription/42.png under the trimmed base_url.
            String endPoint = "assets/prescription/" + AppointID + ".png";
            // The row is marked with its visit, so that an image arriving after the row was
            // reused for another visit is not put into it.
            holder.itemView.setTag(AppointID);
            // A size of 0 by 0 leaves the bitmap unscaled. Volley runs both callbacks on the main
            // thread.
            ImageRequest imageRequest = new ImageRequest(base_url+endPoint, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (AppointID.equals(holder.itemView.getTag())) {
                        holder.iv_prescription.setImageBitmap(response);
                    }
                    // The bitmap is cached whether or not the row still shows this visit, so the
                    // popup can use it later.
                    prescriptionBitmap.put(AppointID,response);
                }
            }, 0, 0, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (AppointID.equals(holder.itemView.getTag())) {
                        holder.iv_prescription.setImageResource(R.drawable.blank_prescription);
                    }
                    // The null entry marks the failed load. The popup for this visit then shows no
                    // image.
                    prescriptionBitmap.put(AppointID,null);
                }
            });
            MySingleton.getInstance(context).addToRequestQueue(imageRequest);

            // Each tap creates a new dialog holding the bitmap cached at that moment. The image is
            // empty if the load has not finished or has failed.
            holder.iv_prescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog = new Dialog(context, R.style.Dialog_popup);
                    dialog.setContentView(R.layout.img_popup_layout);

                    ImageView popupImage = dialog.findViewById(R.id.ivPopup);
                    popupImage.setImageBitmap(get_image_from_list(AppointID,prescriptionBitmap));
                    dialog.show();
                    dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Does what myHashMap.get(imgName) does. It returns the value under an equal key, or null when
     * the key is absent or its value is null.
     */
    public Bitmap get_image_from_list(String imgName, HashMap<String,Bitmap> myHashMap){
        if(myHashMap.size()>0){
            for(Map.Entry<String,Bitmap> entry: myHashMap.entrySet()){
                if(entry.getKey().equals(imgName)){
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (Visits.length() > 0) {
            return Visits.length();
        } else {
            return 0;
        }
    }

}
