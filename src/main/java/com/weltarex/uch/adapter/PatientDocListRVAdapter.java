/*
 * Shows a patient's documents as RecyclerView rows, each built from one JSON object with its id,
 * doctor, type and date, plus a prescription image fetched through the shared Volley queue. The
 * constructor reads the server URL from the "Setting" preferences once and drops a trailing
 * "index.php/", so the image paths resolve from the site root. Each image that arrives is kept in
 * a map keyed by document id. A tap on the image reads that map and shows the picture in a
 * zoomable popup dialog. A long press on a row's remove button is handed to the listener given to
 * the constructor.
 */
package com.weltarex.uch.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.weltarex.uch.MySingleton;
import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;
import com.ortiz.touchview.TouchImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientDocListRVAdapter extends RecyclerView.Adapter<PatientDocsItemHolder> {
    /**
     * Rows are bound from this array. The constructor replaces the empty start value with the
     * caller's array by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private JSONArray Documents = new JSONArray();
    private Context context;
    private OnItemLongClickListener mItemLongClickListener;

    Common common;
    private JSONArray allDocuments;

    //Setting Page
    SharedPreferences sharedPreferences;
    String base_url;
    /**
     * Bitmaps by document id, written by the image callbacks and read by the popup. A failed load
     * stores null, so a key can be present with no bitmap.
     */
    HashMap<String,Bitmap> prescriptionBitmap;
    /**
     * The popup opened most recently. Each tap overwrites it, and the close button dismisses
     * whatever it holds when pressed.
     */
    Dialog dialog;

    public PatientDocListRVAdapter(JSONArray documents, Context context, OnItemLongClickListener onItemLongClick) {
        this.context = context;
        this.mItemLongClickListener = onItemLongClick;
        Documents = documents;
        allDocuments = documents;
        common = new Common(context);
        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url","");
        // Only a value of ten or more characters can end in "index.php/", and the guard keeps
        // substring(urlLength - 10) from getting a negative index. Example: a 25-character value
        // ending in "index.php/" is cut to its first 15 characters.
        if(base_url.length()>=10){
            Integer urlLength = base_url.length();
            String subAddress = base_url.substring(urlLength - 10);
            if(subAddress.equals("index.php/"))
                base_url = base_url.substring(0,urlLength - 10);
        }

        prescriptionBitmap = new HashMap<>();
    }

    @NonNull
    @Override
    public PatientDocsItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patinet_doc_item, parent, false);
        return new PatientDocsItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PatientDocsItemHolder holder, final int position) {
        try {
            // Each getString throws JSONException when its key is missing, which ends the bind in
            // the catch and leaves a reused row showing its earlier document. "sl" must be numeric
            // text, because Integer.valueOf throws NumberFormatException and this catch does not
            // cover it.
            final JSONObject document = Documents.getJSONObject(position);
            final String docId = document.getString("sl");
            final String fileName = document.getString("file_name");
            final String docType = document.getString("docType");
            final String drName = document.getString("DrName");
            final Integer pdID = Integer.valueOf(docId);

            holder.tv_p_doc_id.setText(docId);

            // A JSON null read through getString comes back as the text "null", so it hides the
            // view just as an empty value does.
            if (drName == null || drName.isEmpty() || drName.equals("null")) {
                holder.tv_p_doc_dr.setVisibility(View.GONE);
            } else {
                holder.tv_p_doc_dr.setText(drName);
                holder.tv_p_doc_dr.setVisibility(View.VISIBLE);
            }

            if (docType == null || docType.isEmpty() || docType.equals("null")) {
                holder.tv_p_doc_type.setVisibility(View.GONE);
            } else {
                holder.tv_p_doc_type.setText(docType);
                holder.tv_p_doc_type.setVisibility(View.VISIBLE);
            }
            // Keeps the first ten characters of createdAt. A shorter value throws
            // StringIndexOutOfBoundsException, which this catch does not handle.
            holder.tv_p_doc_date.setText(document.getString("createdAt").substring(0, 10));

            String endPoint = "assets/prescription/" + fileName;
            // The row is marked with the document it shows, so that an image arriving after the
            // row was reused for another document is not put into it.
            holder.itemView.setTag(docId);
            // A width and height of 0 make Volley decode the image at full size. Volley delivers
            // both callbacks on the main thread, so they can touch the views directly.
            ImageRequest imageRequest = new ImageRequest(base_url + endPoint, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (docId.equals(holder.itemView.getTag())) {
                        holder.iv_prescription.setImageBitmap(response);
                        holder.iv_prescription_touch.setImageBitmap(response);
                    }
                    // The bitmap is stored even when the row has moved on to another document, so
                    // a later popup for this document can still show it.
                    prescriptionBitmap.put(docId, response);
                }
            }, 0, 0, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (docId.equals(holder.itemView.getTag())) {
                        holder.iv_prescription.setImageResource(R.drawable.blank_prescription);
                        holder.iv_prescription_touch.setImageResource(R.drawable.blank_prescription);
                    }
                    // Storing null records the failure. A popup opened for this document then
                    // shows no image.
                    prescriptionBitmap.put(docId, null);
                }
            });
            MySingleton.getInstance(context).addToRequestQueue(imageRequest);

            final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scaleGesture = detector.getScaleFactor();

                    holder.iv_prescription.setScaleX(scaleGesture);
                    holder.iv_prescription.setScaleY(scaleGesture);
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });
            // Every tap builds a new dialog and fills it with the map's bitmap at that moment. If
            // the tap comes before the image arrives, or after the load failed, the popup image is
            // empty.
            holder.iv_prescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog = new Dialog(context, R.style.Dialog_popup);
                    dialog.setContentView(R.layout.img_popup_layout);

                    TouchImageView popupImage = dialog.findViewById(R.id.ivPopup2);

                    popupImage.setImageBitmap(get_image_from_list(docId, prescriptionBitmap));
                    dialog.show();
                    dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            });

            // The long press passes the document and the position captured at bind time. The
            // listener's return value decides whether the press is consumed. Without a listener it
            // returns false, so the press is not consumed.
            holder.ibRemoveItem.setOnLongClickListener(v -> {
                if (mItemLongClickListener != null){
                    return mItemLongClickListener.onItemLongClick(document, position);
                }
                return false;
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The linear scan gives the same result as myHashMap.get(imgName): the value stored under an
     * exactly equal key, or null when the key is absent or was stored with null. An empty map
     * returns null straight away.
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
        if (Documents.length() > 0) {
            return Documents.length();
        } else {
            return 0;
        }
    }

    /**
     * The owner implements this to react to a long press on a row's remove button. Returning true
     * marks the press as handled.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(JSONObject document, int position);
    }
}
