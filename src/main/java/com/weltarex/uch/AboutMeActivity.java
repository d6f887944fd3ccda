/*
 * Shows landmarks from a remote JSON endpoint in a single-column list, one page at a time.
 * onCreate asks for page 1 with 10 items, and each tap of the floating button asks for the next
 * page. Each success takes the response's "data" array and attaches a new adapter, so the list
 * holds only the latest page. get_LandmarkInfo shows a blocking progress dialog, queues a GET on
 * MySingleton's queue and passes the response to a VolleyCallback; errors are shown through
 * Common. Pressing back asks for confirmation before leaving.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.weltarex.uch.adapter.LandmarkRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeActivity extends AppCompatActivity {

    ExtendedFloatingActionButton fab_NextPage;
    /**
     * Last page number requested by the button. It is set to 1 after the first request is queued
     * and incremented before each further request, so the first tap asks for page 2.
     */
    public int page;

    RecyclerView aboutMeRV;
    LandmarkRVAdapter landmarkRVAdapter;
    /**
     * Always the array the current adapter was built from; each response replaces it outright.
     */
    JSONArray landmarks;

    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);

        common = new Common(this);
        fab_NextPage = findViewById(R.id.fab_NextPage);
        aboutMeRV = findViewById(R.id.aboutMeRV);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        aboutMeRV.setLayoutManager(gridLayoutManager);
        aboutMeRV.setHasFixedSize(true);
        aboutMeRV.addItemDecoration(new SpacesItemDecoration(1, 12, false));

        // An empty array and adapter give the list something to bind before the first response
        // arrives.
        landmarks = new JSONArray();
        landmarkRVAdapter = new LandmarkRVAdapter(landmarks, AboutMeActivity.this);
        aboutMeRV.setAdapter(landmarkRVAdapter);

        get_LandmarkInfo(AboutMeActivity.this, "1", "10", new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing or non-array "data" lands in the catch below; the list then keeps
                    // its previous page.
                    landmarks = response.getJSONArray("data");
                    landmarkRVAdapter = new LandmarkRVAdapter(landmarks, AboutMeActivity.this);
                    aboutMeRV.setAdapter(landmarkRVAdapter);
                } catch (JSONException e) {
                    common.showMessage("", e.toString(), AboutMeActivity.this);
                }
            }
        });

        // Load the next page of landmarks

        page = 1;

        fab_NextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment is not undone when a request fails. After a failed page 3, the
                // next tap asks for page 4.
                page += 1;
                get_LandmarkInfo(AboutMeActivity.this, String.valueOf(page), "10", new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            landmarks = response.getJSONArray("data");
                            landmarkRVAdapter = new LandmarkRVAdapter(landmarks, AboutMeActivity.this);
                            aboutMeRV.setAdapter(landmarkRVAdapter);
                        } catch (JSONException e) {
                            common.showMessage("", e.toString(), AboutMeActivity.this);
                        }
                    }
                });
            }
        });
    }


    /**
     * Empty page or per_page fall back to "1" and "10", so ("", "") requests page=1&per_page=10.
     * The values go into the query string and are also copied into a JSON body.
     */
    public void get_LandmarkInfo(Context ctx, String page, String per_page, final VolleyCallback callback) {

        ProgressDialog loading;
        loading = new ProgressDialog(ctx);
        String url = "";
        if ("".equals(page)) {
            page = "1";
        }
        if ("".equals(per_page)) {
            per_page = "10";
        }
        url = "http://landmark-api.example/tracker/landmark.php?page=" + page + "&per_page=" + per_page;
        loading.setCancelable(false);
        loading.setMessage("Please wait");
        loading.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("per_page", per_page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The callback runs before dismiss, so the dialog stays up while the adapter is
                // rebuilt.
                callback.onSuccess(response);
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback is not called on error, so the list keeps whatever it showed
                // before.
                common.showMessage("", error.toString(), AboutMeActivity.this);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };
        // Each attempt may wait 90000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ctx).addToRequestQueue(request);

    }

    @Override
    public void onBackPressed() {
        // The dialog can't be cancelled by tapping outside it. Only Yes runs the normal back
        // handling; No just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AboutMeActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Has a success method only, because errors are reported inside get_LandmarkInfo.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject response);

    }
}
