/*
 * Loads the doctor list from the server once, when the screen is created, and builds two lists
 * from that one reply: the doctor list, and a horizontal department strip that departments()
 * derives from it. The base url comes from the "Setting" preferences. get_DoctorInfo posts the
 * query and passes the reply to a VolleyCallback, which runs only on success; on an error a dialog
 * shows instead. The fab reads the selected patient's string from the same preferences and passes
 * it to DoctorSearchActivity.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.weltarex.uch.adapter.CategoryRVAdapter;
import com.weltarex.uch.adapter.DrListRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a doctor: the departments with their doctor counts ("All" first) and the doctor list, which
 * a department filters. The fab opens the doctor-code search for the selected patient.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Stays null until the first reply arrives, because it is only assigned inside the success
     * callback.
     */
    public DrListRVAdapter drListRVAdapter;
    public RecyclerView rv_doctor, rv_category;
    CategoryRVAdapter categoryRVAdapter;
    ExtendedFloatingActionButton fabDrQrScan;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, so a url saved later is not used until the screen is created again.
     */
    String url;
    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        common = new Common(this);
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        url = sharedPreferences.getString("url", "");

        rv_category = findViewById(R.id.rv_category);
        rv_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_doctor = findViewById(R.id.rv_doctor);
        // A grid of one span lays out as a vertical list. The span count must stay equal to the
        // decoration's spanCount of 1.
        rv_doctor.setLayoutManager(new GridLayoutManager(this, 1));
        // With one span and no edge spacing, every item gets left 0 and right 12 - 12 = 0. Every
        // item after the first gets a top of 12, so the 12 pixels fall only between rows.
        rv_doctor.addItemDecoration(new SpacesItemDecoration(1, 12, false));

        fabDrQrScan = findViewById(R.id.fabDrQrScan);
        fabDrQrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DoctorSearchActivity.class);
                // Passes the stored string as is. It is empty when no patient has been selected.
                intent.putExtra("patient", sharedPreferences.getString("selected_patient", ""));
                startActivity(intent);
            }
        });

        // Both adapters are built from the same "data" array, so the department counts always
        // match the doctors that the list shows.
        get_DoctorInfo(this, "", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // When "data" is missing this throws, and the catch below only prints it, so
                    // both lists stay without adapters.
                    JSONArray doctors = result.getJSONArray("data");
                    drListRVAdapter = new DrListRVAdapter(doctors, MainActivity.this);
                    rv_doctor.setAdapter(drListRVAdapter);
                    // This runs after the doctor adapter is already set. If a doctor has no
                    // DeptName, the list still shows but the department strip stays empty.
                    categoryRVAdapter = new CategoryRVAdapter(departments(doctors), MainActivity.this);
                    rv_category.setAdapter(categoryRVAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts the doctors of each department, in the order the departments first appear, after an
     * "All" entry that counts them all.
     */
    static JSONArray departments(JSONArray doctors) throws JSONException {
        // A LinkedHashMap keeps the insertion order, so departments appear in the order they first
        // occur rather than in hash order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < doctors.length(); i++) {
            String dept = doctors.getJSONObject(i).getString("DeptName");
            // For example, the departments Medicine, Surgery, Medicine give Medicine 2 and Surgery
            // 1, and the result is All 3, Medicine 2, Surgery 1.
            counts.put(dept, counts.containsKey(dept) ? counts.get(dept) + 1 : 1);
        }
        JSONArray categories = new JSONArray();
        // Each doctor is counted once above, so this total equals the sum of the department
        // counts. An empty input gives only "All" with 0.
        categories.put(new JSONObject().put("DeptName", "All").put("noOfDoctors", doctors.length()));
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            categories.put(new JSONObject().put("DeptName", entry.getKey()).put("noOfDoctors", entry.getValue()));
        }
        return categories;
    }

    /**
     * Posts {"query": where, "version": 1} to url + "DrInfo/doctors/". A progress dialog stays up
     * until either listener runs.
     */
    public void get_DoctorInfo(Context context, String where, final VolleyCallback callback) {
        ProgressDialog loading = new ProgressDialog(context);
        JSONObject postData = new JSONObject();
        try {
            postData.put("query", where);
            postData.put("version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because the dialog cannot be cancelled, the screen stays blocked until the server
        // answers or Volley gives up.
        loading.setCancelable(false);
        loading.setMessage("Please wait");
        loading.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url + "DrInfo/doctors/", postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On this path the callback is never called, so the caller learns of the failure
                // only through this dialog.
                common.showMessage("", error.toString(), MainActivity.this);
                loading.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };
        // Each attempt waits up to 90 seconds. The retry count and the backoff multiplier are
        // Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(90 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app-wide queue, so the listeners above run on the main thread through Volley's
        // default delivery.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Has a success method only, so errors are handled inside get_DoctorInfo.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }
}
