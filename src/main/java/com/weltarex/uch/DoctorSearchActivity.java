/*
 * Lets the user find a doctor by a typed or QR-scanned code, then opens DrDetailActivity with that
 * doctor's JSON and the patient JSON this activity was started with. The base URL comes from the
 * "Setting" shared preferences. A doctor lookup POSTs a where-clause string to DrInfo/doctors.
 * When the patient has a non-empty RegNo, the patient JSON is POSTed to
 * DrInfo/recently_visited_doctors to fill a list of doctors the user can tap. Both requests show a
 * blocking progress dialog, use the same headers and timeout on MySingleton's queue, and pass
 * successes to a VolleyCallback; errors go through Common. Back always leads to MainActivity.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.weltarex.uch.adapter.RecentlyVisitedDrListRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorSearchActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * url is read once in onCreate, and endpoint paths are appended straight onto it. A base of
     * ".../api" without a trailing slash would become ".../apiDrInfo/doctors".
     */
    String url, user_id, str_user_info;

    /**
     * Patient JSON string from the launching intent. It is passed unchanged to DrDetailActivity on
     * every path that opens it.
     */
    String strSelectedPatient;
    RecyclerView rv_doctor_list;
    JSONArray doctorArray;

    Button btn_seach_doctor;
    ImageButton ib_dr_qr_scan;
    TextView tv_doctor_list_title;
    TextInputEditText tiet_pop_dr_code;

    private BarcodeDetector barcodeDetector;

    Common common;

    public RecentlyVisitedDrListRVAdapter recentlyVisitedDrListRVAdapter;

    public Object selectedPatient;
    /**
     * RegNo from the patient JSON decides whether the recently visited list is fetched and shown.
     */
    String RegNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        common = new Common(this);
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        url = sharedPreferences.getString("url", "");
        user_id = sharedPreferences.getString("user_id", "");
        str_user_info = sharedPreferences.getString("user_info", "");

        strSelectedPatient = "";
        rv_doctor_list = findViewById(R.id.rv_doctor_list);
        doctorArray = new JSONArray();
        btn_seach_doctor = findViewById(R.id.btn_seach_doctor);
        ib_dr_qr_scan = findViewById(R.id.ib_dr_qr_scan);
        tiet_pop_dr_code = findViewById(R.id.tiet_pop_dr_code);
        tv_doctor_list_title = findViewById(R.id.tv_doctor_list_title);

        ib_dr_qr_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans QR codes only, with camera 0, through CaptureActivityPortrait and with no
                // beep. The result comes back in onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(DoctorSearchActivity.this);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                intentIntegrator.setCameraId(0);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setPrompt("Doctor QR scanning");
                intentIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
                intentIntegrator.setBeepEnabled(false);
                intentIntegrator.setBarcodeImageEnabled(true);
                intentIntegrator.initiateScan();
            }
        });

        btn_seach_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code only shows a prompt; no request is sent.
                String strDrCode = tiet_pop_dr_code.getText().toString();
                if (strDrCode.equals("")) {
                    common.showMessage("Doctor Code Check", "Please Scan or enter Doctor Code", DoctorSearchActivity.this);
                } else {
                    // Quotes are doubled so the code cannot break out of the SQL literal
                    String query = " where DrCode='" + strDrCode.replace("'", "''") + "'";
                    get_DoctorInfo(DoctorSearchActivity.this, query, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // Only the first row is used: if two doctors match the code, index
                                // 0 opens. An empty array shows the toast instead.
                                JSONArray dataArray = response.getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    try {
                                        String dr_info = dataArray.getJSONObject(0).toString();
                                        Intent intent = new Intent(DoctorSearchActivity.this, DrDetailActivity.class);
                                        intent.putExtra("dr_info", dr_info);
                                        intent.putExtra("patient", strSelectedPatient);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                } else {
                                    Toast.makeText(DoctorSearchActivity.this, "Sorry!! Doctor code is not valid", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // If "data" is missing, the error is only logged and the user sees
                                // nothing.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_doctor_list.setLayoutManager(gridLayoutManager);
        rv_doctor_list.setHasFixedSize(true);
        rv_doctor_list.addItemDecoration(new SpacesItemDecoration(1, 12, false));
        Intent intent = getIntent();
        // The launching intent must carry a "patient" extra, because equals is called on it
        // directly below.
        strSelectedPatient = intent.getStringExtra("patient");

        // An empty patient string sends no request, and the title and list keep their layout
        // visibility.
        if (!strSelectedPatient.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(strSelectedPatient);
                // Patient JSON without a RegNo key throws here, and the catch at the end rethrows
                // it unchecked.
                RegNo = jsonObject.getString("RegNo");

                // An empty RegNo hides both the title and the list, since there is nothing to
                // fetch for it.
                if (RegNo.equals("")) {
                    tv_doctor_list_title.setVisibility(View.GONE);
                    rv_doctor_list.setVisibility(View.GONE);
                } else {
                    tv_doctor_list_title.setVisibility(View.VISIBLE);
                    rv_doctor_list.setVisibility(View.VISIBLE);
                    // The whole patient object is the request body.
                    get_recentlyVisitedDoctorInfo(DoctorSearchActivity.this, jsonObject, new VolleyCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                doctorArray = response.getJSONArray("data");

                                // A new adapter is built for each response. Tapping a row opens
                                // DrDetailActivity with that row's JSON and the same patient
                                // string.
                                recentlyVisitedDrListRVAdapter = new RecentlyVisitedDrListRVAdapter(doctorArray, DoctorSearchActivity.this, new RecentlyVisitedDrListRVAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(JSONObject info, int position) {
                                        Intent intent = new Intent(DoctorSearchActivity.this, DrDetailActivity.class);
                                        intent.putExtra("dr_info", info.toString());
                                        intent.putExtra("patient", strSelectedPatient);
                                        startActivity(intent);
                                    }
                                });
                                rv_doctor_list.setAdapter(recentlyVisitedDrListRVAdapter);

                            } catch (JSONException error) {
                                error.printStackTrace();
                            }
                        }
                    });

                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }
    }

    // QR Scanning result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is null for request codes not started by the integrator, and contents are
        // null when the scan is cancelled. Both cases go to the superclass.
        IntentResult res = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (res != null && res.getContents() != null) {
            // Get the contents of the QR code
            String contents = data.getStringExtra("SCAN_RESULT");
            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            // Putting the code in the field lets the user see it and resend it with the search
            // button. The lookup below repeats the button's flow.
            tiet_pop_dr_code.setText(contents);

            // Quotes are doubled so the code cannot break out of the SQL literal
            String query = " where DrCode='" + contents.replace("'", "''") + "'";
            get_DoctorInfo(DoctorSearchActivity.this, query, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            try {
                                String dr_info = dataArray.getJSONObject(0).toString();
                                Intent intent = new Intent(DoctorSearchActivity.this, DrDetailActivity.class);
                                intent.putExtra("dr_info", dr_info);
                                intent.putExtra("patient", strSelectedPatient);
                                startActivity(intent);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            Toast.makeText(DoctorSearchActivity.this, "Sorry!! Doctor code is not valid", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ======= Doctor List view for patient =======
    public void get_DoctorInfo(Context ctx, String query, final DoctorSearchActivity.VolleyCallback callback) {

        ProgressDialog loading;
        loading = new ProgressDialog(ctx);
        // The endpoint path is appended to the base url from preferences.
        String RequestUrl = url + "DrInfo/doctors";

        if (query.isEmpty()) {
            query = "";
        }

        // The server receives the where clause as text plus version 1. A JSONException here is
        // only logged, and the request goes out with whatever was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("query", query);
            jsonObject.put("version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading.setCancelable(false);
        loading.setMessage("Please wait");
        loading.show();
        // The response goes to the callback before the dialog is dismissed, so navigation starts
        // while the dialog is still up.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                RequestUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback is not called on error, so no screen opens and the code field keeps
                // its text.
                common.showMessage("", error.toString(), DoctorSearchActivity.this);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // These headers go with every doctor lookup. The same set is repeated in
                // get_recentlyVisitedDoctorInfo, so a change must be made in both.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };
        // Each attempt may wait 90000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ctx).addToRequestQueue(request);

    }

    /**
     * Sends the given JSON as is, with no keys added. Callers pass the full patient object that
     * includes RegNo.
     */
    public void get_recentlyVisitedDoctorInfo(Context ctx, JSONObject query, final DoctorSearchActivity.VolleyCallback callback) {

        ProgressDialog loading;
        loading = new ProgressDialog(ctx);
        String RequestUrl = url + "DrInfo/recently_visited_doctors";

        loading.setCancelable(false);
        loading.setMessage("Please wait");
        loading.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                RequestUrl, query, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty, because the adapter is only set in the success
                // callback.
                common.showMessage("", error.toString(), DoctorSearchActivity.this);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };
        // Uses the same 90000 ms timeout and default retries as the doctor lookup.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ctx).addToRequestQueue(request);

    }
    // ======= Doctor List view for patient =======


    public interface VolleyCallback {
        /**
         * Has a success method only; both request methods report errors themselves.
         */
        void onSuccess(JSONObject response);

    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen directly. It always goes to MainActivity and
        // finishes this activity, so this activity does not remain on the back stack.
        Intent intent = new Intent(DoctorSearchActivity.this, MainActivity.class);
        // back to the doctor list below, not a new one on top
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
