/*
 * Lists patients from a JSON array as cards, each showing a QR code of the patient's registration
 * number. Card actions go to three listeners supplied by the caller: the details button, the scan
 * button and a long press on the card. Tapping the QR image opens PatientHistoryActivity directly
 * with the patient's JSON. As in the doctor list, the shown and full arrays start as one object,
 * and filtering replaces the shown one with a parsed copy of the matches. The saved base URL loses
 * a trailing "index.php/".
 */
package com.weltarex.uch.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weltarex.uch.PatientHistoryActivity;
import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientCardRVAdapter extends RecyclerView.Adapter<PatientCardHolder> implements Filterable {

    private Context context;
    /**
     * Patients is what the rows show, and allPatient is the unfiltered list the filter searches.
     */
    private JSONArray Patients = new JSONArray(),allPatient  = new JSONArray();
    Common common;
    SharedPreferences sharedPreferences;
    String  base_url;
    /**
     * Any of the three listeners may be null; each click handler checks its listener before
     * calling it.
     */
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnCardClickListener mCardClickListener;


    public PatientCardRVAdapter(JSONArray Patients, Context context,OnItemClickListener mItemClickListener, OnItemLongClickListener mItemLongClickListener, OnCardClickListener mCardClickListener) {
        this.context = context;
        this.Patients = Patients;
        this.allPatient = Patients;
        common = new Common(context);

        sharedPreferences = this.context.getSharedPreferences("Setting",Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url", "");

        this.mItemClickListener = mItemClickListener;
        this.mItemLongClickListener = mItemLongClickListener;
        this.mCardClickListener = mCardClickListener;

        Integer str_length = base_url.length();
        if(str_length >= 10) {
            String endstring = base_url.substring(str_length - 10, str_length);
            if (endstring.equals("index.php/")) {
                base_url = base_url.substring(0, str_length - 10);
            }
        }
    }

    /**
     * Called with the bound patient and its position when the scan button is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick (JSONObject patient, int position);
    }

    /**
     * The returned value becomes the long-click result, so returning true consumes the press.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick (JSONObject patient, int position);
    }

    /**
     * Despite the shared method name, this is the details-button callback; its boolean result is
     * ignored by the click handler.
     */
    public interface OnCardClickListener {
        boolean onItemClick (JSONObject patient, int position);
    }


    /**
     * The change reaches rows that are already bound, because their handlers read the field when
     * clicked rather than capturing it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mItemLongClickListener = onItemLongClickListener;
    }

    @NonNull
    @Override
    public PatientCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_card,parent,false);
        return new PatientCardHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull PatientCardHolder holder, int position) {
        try {
            final JSONObject patient = Patients.getJSONObject(position);
            // AgeYear, AgeMon and AgeDay are read before any view is set, so a patient missing one
            // fails the bind and the card keeps the previous patient's contents entirely.
            String age = patient.getString("AgeYear")+" Years "+patient.getString("AgeMon")+ " Months "+patient.getString("AgeDay")+" Days";
            // RegNo is optional. A patient without it gets empty text instead of keeping a
            // recycled card's number.
            if(patient.has("RegNo")){
                holder.patient_regno.setText(patient.getString("RegNo"));
            } else {
                holder.patient_regno.setText("");
            }
            holder.patient_name.setText(patient.getString("PatientName"));
            holder.patient_age.setText(patient.getString("DOB"));
            holder.patient_Mob.setText(patient.getString("ContactNo"));
            holder.patient_gender.setText(patient.getString("PatientSex"));

            // An empty RegNo also skips encoding, since QRCodeWriter rejects empty contents.
            if(patient.has("RegNo") && !patient.getString("RegNo").isEmpty()){
                QRCodeWriter writer = new QRCodeWriter();
                try {
                    // The bitmap is sized from the returned matrix dimensions rather than from the
                    // requested 512 by 512.
                    BitMatrix bitMatrix = writer.encode(patient.getString("RegNo"), BarcodeFormat.QR_CODE, 512, 512);
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    // RGB_565 holds pure black and white and uses half the memory of ARGB_8888.
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            // A 512 by 512 matrix means 262,144 setPixel calls on the UI thread
                            // for each bind.
                            bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    holder.patient_qr_image.setImageBitmap(bmp);
                } catch (WriterException e) {
                    // When encoding fails, the image keeps whatever the recycled holder showed.
                    e.printStackTrace();
                }
            } else {
                // no QR code of the patient this card showed before
                holder.patient_qr_image.setImageResource(R.drawable.blank_prescription);
            }

            holder.patient_details_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCardClickListener != null) {
                        // position is the value captured at bind time, so it is only current while
                        // the row has not moved since its last bind.
                        mCardClickListener.onItemClick(patient, position);
                    }
                }
            });

            holder.btn_scan_Dr_code.setOnClickListener(v -> {
                if(mItemClickListener != null) {
                    mItemClickListener.onItemClick(patient,position);
                }
            });

            holder.cv_patient_card.setOnLongClickListener(v -> {
                if(mItemLongClickListener != null) {
                    return mItemLongClickListener.onItemLongClick(patient, position);
                }
                return false;
            });

            // Opens the history screen with history_visitor set to "patient" and the full patient
            // JSON under "patient_info".
            holder.patient_qr_image.setOnClickListener(v -> {
                Intent intent = new Intent(context, PatientHistoryActivity.class);
                intent.putExtra("patient_info", patient.toString());
                intent.putExtra("history_visitor", "patient");
                context.startActivity(intent);
            });
        } catch (JSONException e) {
            // Any missing read key logs the error. Views after the failing read, and all four
            // listeners, keep what the previous bind set.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (Patients.length() > 0 )?Patients.length():0;
    }

    private Filter filterPatient = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            JSONArray matcherPatient = new JSONArray();
            // A null or empty query restores allPatient itself, not a copy.
            if(constraint == null ||constraint.length() == 0){
                matcherPatient = allPatient;
            } else {
                String filterData = constraint.toString().toLowerCase().trim();
                for (int i = 0; i < allPatient.length(); i++) {
                    try {
                        JSONObject data = allPatient.getJSONObject(i);

                        try {

                            // Patients are matched on their DrName and DeptName keys with a
                            // case-insensitive substring test. An element lacking a key that gets
                            // read throws, is logged and is left out.
                            if (data.get("DrName").toString().toLowerCase().contains(filterData) || data.get("DeptName").toString().toLowerCase().contains(filterData)) {
                                matcherPatient.put(data);
                            }
                        }catch (JSONException e) { e.printStackTrace();}
                    }catch (JSONException e){e.printStackTrace();}

                }
            }

            FilterResults results = new FilterResults();
            results.values = matcherPatient;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Patients = null;
            try {
                // Parsing the string form gives Patients a new array, so allPatient is unaffected
                // by later filtering.
                Patients = new JSONArray(results.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    };



    @Override
    public Filter getFilter() {
        return filterPatient;
    }

}
