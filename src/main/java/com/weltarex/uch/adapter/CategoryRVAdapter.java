/*
 * Shows department categories from a JSON array as tinted cards. On a tap, it asks MainActivity
 * for the doctors in that department and swaps in a new doctor list. Each row reads DeptName and
 * noOfDoctors from the array element at its position. The card's click turns the shown name into a
 * WHERE clause, or into no clause for "All", and passes it to MainActivity.get_DoctorInfo. The
 * click handler casts its context to MainActivity, so the adapter must be created with one.
 */
package com.weltarex.uch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltarex.uch.MainActivity;
import com.weltarex.uch.R;
import com.weltarex.uch.helper.Common;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRVAdapter extends RecyclerView.Adapter<CategoryHolder> {

    private Context context;
    private JSONArray Categories,allCategory;
    Common common;
    String  base_url;

    public CategoryRVAdapter(JSONArray Categories, Context context) {
        this.context = context;
        common = new Common(context);
        this.Categories = Categories;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_detail,parent,false);
        return new CategoryHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        JSONObject jsonObject;
        try {
            jsonObject=Categories.getJSONObject(position);

            // Only the exact string "1" gets the singular: "1" gives "1 Doctor", while "0" or "12"
            // give "0 Doctors" and "12 Doctors".
            String category = ("1".equals(jsonObject.getString("noOfDoctors")))?jsonObject.getString("noOfDoctors")+" Doctor":jsonObject.getString("noOfDoctors")+" Doctors";

            holder.category.setText(jsonObject.getString("DeptName"));
            holder.no_of_doctor.setText(category);
            // A fresh random tint is drawn on every bind, so a card's color changes whenever its
            // row is rebound or recycled.
            holder.cv_category.setBackgroundColor(getRandomColor());
            holder.cv_category.setRadius(50);

            holder.cv_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is read back from the TextView rather than the JSON, so the query
                    // uses exactly the text the card shows.
                    String specility = holder.category.getText().toString();
                    // quotes are doubled so the name stays a single SQL string literal
                    String filterString = " WHERE DeptName='" + specility.replace("'", "''") + "'";
                    // The "All" card sends an empty filter string, so the request carries no WHERE
                    // clause at all.
                    if("All".equals(specility)){
                        filterString = "";
                    }
                    ((MainActivity)context).get_DoctorInfo(context, filterString, new MainActivity.VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                JSONArray auth_data_json = result.getJSONArray("data");
                                ((MainActivity) context).drListRVAdapter = new DrListRVAdapter(auth_data_json, context);
                                ((MainActivity) context).rv_doctor.setAdapter(((MainActivity) context).drListRVAdapter);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } catch (JSONException e) {
            // A row missing noOfDoctors or DeptName logs the error, and its views keep whatever
            // the recycled holder showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return Categories.length();
    }

    public int getRandomColor() {
        Random rnd = new Random();
        // Alpha 30 of 255 keeps every tint faint, whatever the random red, green and blue values
        // are.
        return Color.argb(30, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

}
