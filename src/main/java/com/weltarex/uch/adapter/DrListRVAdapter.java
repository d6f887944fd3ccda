/*
 * Lists doctors from a JSON array as cards, each opening a details screen or a booking screen with
 * the doctor's JSON as the "dr_info" extra. The constructor keeps the given array both as the
 * shown list (Doctors) and as the full list (allDoctor) that the filter searches. Filtering
 * replaces Doctors with a copy of the matches and refreshes the list. The constructor also reads
 * the saved base URL from the "Setting" preferences and strips a trailing "index.php/".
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

import com.weltarex.uch.BookingRequestActivity;
import com.weltarex.uch.DrDetailActivity;
import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrListRVAdapter extends RecyclerView.Adapter<DrDetailHolder> implements Filterable {

    private Context context;
    /**
     * Doctors is what the rows show, and allDoctor is the unfiltered source. The constructor
     * points both at the same array object.
     */
    private JSONArray Doctors = new JSONArray(),allDoctor  = new JSONArray();
    Common common;
    SharedPreferences sharedPreferences;
    String  base_url;


    public DrListRVAdapter(JSONArray Doctors, Context context) {
        this.context = context;
        this.Doctors = Doctors;
        this.allDoctor = Doctors;

        common = new Common(context);


        sharedPreferences = this.context.getSharedPreferences("Setting",Context.MODE_PRIVATE);
        base_url = sharedPreferences.getString("url", "");
        // Example: a URL ending in "/app/index.php/" ends with the ten characters "index.php/",
        // which are cut off to leave one ending in "/app/". Strings shorter than ten skip the
        // check, so substring never gets a negative start.
        Integer str_length = base_url.length();
        if(str_length >= 10) {
            String endstring = base_url.substring(str_length - 10, str_length);
            if(endstring.equals("index.php/")){
                base_url = base_url.substring(0,str_length - 10);
            }
        }
    }

    @NonNull
    @Override
    public DrDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_detail,parent,false);
        return new DrDetailHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull DrDetailHolder holder, int position) {
        // A one-element array gives the click listeners created below a final reference to the
        // doctor bound at this position.
        final JSONObject[] doctor = {new JSONObject()};
        try {
            doctor[0] =Doctors.getJSONObject(position);

            String DrCode = doctor[0].getString("DrCode");
            String DrName = doctor[0].getString("DrNameInEnglish");
            String Desg = doctor[0].getString("DesignationInEnglish");
            String Specility = doctor[0].getString("DeptName");
            String location = doctor[0].getString("CostCenterName");

            holder.dd_dr_code.setText(DrCode);
            holder.dd_dr_Name.setText(DrName);
            holder.dd_dr_specility.setText(Desg);
            holder.dd_drMob.setText(Specility);
            holder.dd_dr_chamber_address.setText(location);

            String gender = doctor[0].getString("Gender");

            String dr_image;

            // Any Gender other than exactly "Male", including "male" in another case, gets the
            // female portrait.
            if(gender.equals("Male")){
                dr_image = "male_doctor";
            } else {
                dr_image = "female_doctor";
            }
            // The drawable is resolved by name at runtime, so both names must exist as drawables
            // in this package.
            int resId = context.getResources().getIdentifier(dr_image, "drawable", context.getPackageName());

            holder.dd_dr_image.setImageResource(resId);

            String imageUrl = "";

            if(!imageUrl.equals("")) {
                imageUrl = base_url + "uploads/";
                Picasso.get().load(imageUrl).fit().noFade().into(holder.dd_dr_image);
            }

            holder.cv_dr_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both taps send the same serialized doctor JSON under "dr_info"; only the
                    // target activity differs.
                    String json = doctor[0].toString();
                    Intent intent = new Intent(context, DrDetailActivity.class);
                    intent.putExtra("dr_info", json);
                    context.startActivity(intent);
                }
            });

            holder.ib_take_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String json = doctor[0].toString();
                    Intent intent = new Intent(context, BookingRequestActivity.class);
                    intent.putExtra("dr_info", json);
                    context.startActivity(intent);
                }
            });

        } catch (JSONException e) {
            // A doctor missing a read key logs the error. Views set before the failing read show
            // the new doctor, later views keep the recycled card's values, and its click listeners
            // stay from the earlier bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (Doctors.length() > 0 )?Doctors.length():0;
    }

    private Filter filterDoctor = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            JSONArray matcherDoctor = new JSONArray();
            // A null or empty query restores allDoctor itself, not a copy.
            if(constraint == null ||constraint.length() == 0){
                matcherDoctor = allDoctor;
            } else {
                // Matching is a case-insensitive substring test on the trimmed query, so "card "
                // matches a DeptName of "Cardiology".
                String filterData = constraint.toString().toLowerCase().trim();
                for (int i = 0; i < allDoctor.length(); i++) {
                    try {
                        JSONObject data = allDoctor.getJSONObject(i);

                        try {

                            // DrName is read first, and DeptName only when DrName does not match.
                            // An element lacking a key that gets read throws, is logged and is
                            // left out of the matches.
                            if (data.get("DrName").toString().toLowerCase().contains(filterData) || data.get("DeptName").toString().toLowerCase().contains(filterData)) {
                                matcherDoctor.put(data);
                            }
                        }catch (JSONException e) { e.printStackTrace();}
                    }catch (JSONException e){e.printStackTrace();}

                }
            }

            FilterResults resultsDoctor = new FilterResults();
            resultsDoctor.values = matcherDoctor;
            return resultsDoctor;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Doctors = null;
            try {
                // publishResults runs on the UI thread. Parsing the string form gives Doctors a
                // new array, so nothing done to the shown list later reaches allDoctor through it.
                Doctors = new JSONArray(results.values.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A full refresh, since the filtered list can differ from the last one anywhere.
            notifyDataSetChanged();
        }
    };



    @Override
    public Filter getFilter() {
        return filterDoctor;
    }

}
