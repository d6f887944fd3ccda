/*
 * Shows the current user's notifications as a single-column list. onCreate reads the base url and
 * user id from the "Setting" preferences, posts {"user_id": ...} to DrInfo/getNotification through
 * notification_check, and binds the response's "data" array to a new PatientNotificationRVAdapter.
 */
package com.weltarex.uch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltarex.uch.adapter.PatientNotificationRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientNotificationActivity extends AppCompatActivity {

    Common common;
    RecyclerView rvPatientNotification;
    SharedPreferences sharedPreferences;
    String user_id, url;
    PatientNotificationRVAdapter patientNotificationRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_notification);
        common = new Common(this);

        this.sharedPreferences = this.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        url = sharedPreferences.getString("url", "");
        // user_id defaults to an empty string, so with nothing stored the request body is
        // {"user_id":""}.
        user_id = sharedPreferences.getString("user_id", "");

        rvPatientNotification = findViewById(R.id.rvPatinetNotification);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rvPatientNotification.setLayoutManager(layoutManager);
        rvPatientNotification.setHasFixedSize(true);
        // A span count of one makes the grid a plain vertical list.
        rvPatientNotification.addItemDecoration(new SpacesItemDecoration(1, 12, false));

        JSONObject notif_check = new JSONObject();

        try {
            notif_check.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // If the response has no "data" array, getJSONArray throws, the stack trace is printed and
        // no adapter is ever set.
        notification_check(notif_check, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray notif = result.getJSONArray("data");
                    patientNotificationRVAdapter = new PatientNotificationRVAdapter(notif, PatientNotificationActivity.this);
                    rvPatientNotification.setAdapter(patientNotificationRVAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Declared separately from the identical interface in PatientHistoryActivity; here it is
     * called only with a server response.
     */
    public interface VolleyCallback{
        void onSuccess(JSONObject result);
    }

    /**
     * No progress dialog is shown. On failure the error is shown, the adapter is never set and the
     * list stays empty. With no retry policy set, Volley's default applies: a 2.5 s timeout, then
     * one 5 s retry.
     */
    private void notification_check(JSONObject notif_check, final VolleyCallback callback){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url+"DrInfo/getNotification", notif_check,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), PatientNotificationActivity.this);
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                // Only the three fixed headers are sent; no User-ID or Authorization header goes
                // with this request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                params.put("Client-Service", "frontend-client");
                return params;
            }
        };

        // Volley delivers the response on the main thread, so the callback can set the adapter
        // directly.
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
