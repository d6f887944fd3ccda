/*
 * Lists patients as RecyclerView rows with registration number, name, age, contact, sex and
 * appointment number, all taken from JSON objects. Tapping a row opens PatientHistoryActivity and
 * passes the whole patient object as JSON text. A Filter narrows the rows to patients whose DrName
 * or DeptName contains the search text. It always searches the full allPatient array, then copies
 * the result into Patients and rebinds the list.
 */
package com.weltarex.uch.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.PatientHistoryActivity;
import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListRVAdapter extends RecyclerView.Adapter<PatientDetailHolder> implements Filterable {
    /**
     * The rows currently shown. The filter replaces this array with a copy of its result, while
     * allPatient stays the source every search reads.
     */
    private JSONArray Patients = new JSONArray();
    private Context context;
    Common common;
    private JSONArray allPatient = new JSONArray();

    //Setting Page
    SharedPreferences sharedPreferences;
    String base_url;
    public PatientListRVAdapter(JSONArray patients, Context context) {
        this.context = context;
        Patients = patients;
        allPatient = patients;
        common = new Common(context);

        sharedPreferences = this.context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url","");

        // Removes a trailing "index.php/". A 25-character value ending that way keeps its first 15
        // characters; shorter values skip the check.
        Integer urlLength = base_url.length();
        String subAddress = urlLength >= 10 ? base_url.substring(urlLength-10,urlLength) : "";
        if(subAddress.equals("index.php/"))
            base_url = base_url.substring(0,urlLength - 10);
    }


    @NonNull
    @Override
    public PatientDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_detail, parent, false);
        return new PatientDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PatientDetailHolder holder, int position) {
        try {
            // A key that is missing shows as empty, so that a reused row keeps nothing of the
            // patient it showed before and its click opens this patient.
            final JSONObject patient = Patients.getJSONObject(position);
            holder.pd_code.setText(patient.optString("RegNo"));
            holder.pd_PatientName.setText(patient.optString("PatientName"));
            holder.dp_DOB.setText(patient.optString("PatientAge"));
            holder.dp_mobile.setText(patient.optString("ContactNo"));
            holder.dp_gender.setText(patient.optString("PatientSex"));
            holder.pd_AppNo.setText(patient.optString("AppNo"));
            String status = patient.optString("ArrivalStatus");

            // The listener captures this row's patient. It sends the object as JSON text under
            // "patient_info" and marks "history_visitor" as "doctor".
            holder.cv_PatientInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String myIntent = patient.toString();
                    Intent intent = new Intent(context, PatientHistoryActivity.class);
                    intent.putExtra("patient_info", myIntent);
                    intent.putExtra("history_visitor", "doctor");
                    context.startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        if (Patients.length() > 0) {
            return Patients.length();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return filterPatient;
    }
    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults changes Patients and notifies the view.
     */
    private Filter filterPatient = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            JSONArray filterArray = new JSONArray();
            // An empty or null search text gives back the full list, so clearing the search box
            // restores every patient.
            if ((constraint == null || constraint.length() == 0)) {
                filterArray = allPatient;
            } else {
                // The text is lowercased and trimmed before matching, so "  CARD " matches the
                // department name "Cardiology".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (int i = 0; i < allPatient.length(); i++) {
                    try {
                        JSONObject tmpObj = allPatient.getJSONObject(i);
                        try {
                            // get throws when DrName or DeptName is missing, so that patient is
                            // skipped. A JSON null becomes the text "null", which the pattern
                            // "nul" matches.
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
            // Parsing the result's text gives Patients a new array, separate from allPatient even
            // when the result was allPatient itself.
            Patients = null;
            try {
                Patients = new JSONArray(filterResults.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rebinds every row, because the number and order of rows can both change.
            notifyDataSetChanged();
        }
    };

}
