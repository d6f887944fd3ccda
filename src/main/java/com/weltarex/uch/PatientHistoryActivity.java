/*
 * Shows one patient's details and a two-column grid of their stored documents, and lets the user
 * add a picked image or delete a document through the server's DrInfo endpoints. onCreate reads
 * the base url, doctor info and user id from the "Setting" preferences and parses the patient JSON
 * passed in the intent. It then calls getPatientRecord to fetch the document list and bind it to
 * the grid. A pick started from the bottom navigation returns in onActivityResult, which decodes
 * the bitmap and hands it to save_data; save_data uploads it with patient_doc_save and then
 * fetches the list again. The patientDocs array and patientDocListRVAdapter fields are replaced on
 * every fetch, and delete callbacks remove entries from patientDocs in place.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltarex.uch.adapter.PatientDocListRVAdapter;
import com.weltarex.uch.adapter.PatientHistoryListRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientHistoryActivity extends AppCompatActivity {

    Common common;
    TextView pd_AppNo, pd_code, pd_PatientName, dp_DOB, dp_mobile, dp_gender, tv_lbl_serial;
    RecyclerView rv_patient_history;
    BottomNavigationView bottom_navigation;
    /**
     * patientDocs is the "data" array from the latest getPatientDoc response and is handed to the
     * adapter; a confirmed delete removes the entry at the clicked position from this array and
     * then notifies the adapter built from it. patient is the parsed intent extra, sent whole as
     * the request body of every document fetch.
     */
    JSONArray patientArray, patientDocs;
    JSONObject patient;
    PatientHistoryListRVAdapter patientHistoryListRVAdapter;
    PatientDocListRVAdapter patientDocListRVAdapter;
    /**
     * DrCode comes from the first element of the stored drInfo array and stays null if that parse
     * fails; history_visitor comes from the intent and decides in save_data whether DrCode is
     * sent; AppointID is the patient's "ID" and becomes the "ID" of an uploaded document.
     */
    String DrCode, user_id, str_dr_info, str_patient_info, history_visitor, AppointID;
    SharedPreferences sharedPreferences;
    String url;
    static final int REQUEST_IMAGE_CAPTURE = 11;
    Uri file_uri;
    private Bitmap bitmap;
    /**
     * Base64 text of the last decoded image. It starts empty, and save_data only overwrites it
     * when bitmap is set.
     */
    String Prescription_image_string = "";
    static final int PICK_CONTACT_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history);
        common = new Common(this);
        pd_AppNo = findViewById(R.id.pd_AppNo);
        pd_code = findViewById(R.id.pd_code);
        pd_PatientName = findViewById(R.id.pd_PatientName);
        dp_DOB = findViewById(R.id.dp_DOB);
        dp_mobile = findViewById(R.id.dp_mobile);
        dp_gender = findViewById(R.id.dp_gender);
        tv_lbl_serial = findViewById(R.id.tv_lbl_serial);
        rv_patient_history = findViewById(R.id.rv_patient_history);

        bottom_navigation = findViewById(R.id.navigation);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_patient_history.setLayoutManager(layoutManager);
        rv_patient_history.setHasFixedSize(true);
        // Two columns, so documents show in pairs, e.g. five documents fill three rows with the
        // last row half full.
        rv_patient_history.addItemDecoration(new SpacesItemDecoration(2, 12, false));

        // The "Setting" preferences supply url, drInfo and user_id here, and user_id and token
        // again each time a save or remove request builds its headers. url is the prefix of every
        // endpoint, e.g. url + "DrInfo/getPatientDoc"; with the empty default only the relative
        // path is left.
        this.sharedPreferences = this.getSharedPreferences("Setting", Context.MODE_PRIVATE);

        url = sharedPreferences.getString("url", "");
        str_dr_info = sharedPreferences.getString("drInfo", "");
        user_id = sharedPreferences.getString("user_id", "");

        // drInfo is stored as a JSON array string and only its first element's DrCode is read. A
        // missing or malformed value leaves DrCode null; save_data's later put of that null
        // removes the "DrCode" key rather than sending an empty value, since org.json drops a
        // mapping whose value is null.
        try {
            JSONArray dr_info = new JSONArray(str_dr_info);
            DrCode = dr_info.getJSONObject(0).getString("DrCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        str_patient_info = intent.getStringExtra("patient_info");
        history_visitor = intent.getStringExtra("history_visitor");

        // getString throws on the first missing key and the catch swallows it, so the fields after
        // it stay unset. For example, if "ContactNo" is absent, the mobile and gender views stay
        // blank and AppointID stays null.
        try {
            patient = new JSONObject(str_patient_info);

            pd_code.setText(patient.getString("RegNo"));
            pd_PatientName.setText(patient.getString("PatientName"));
            dp_DOB.setText(patient.getString("PatientAge"));
            dp_mobile.setText(patient.getString("ContactNo"));
            dp_gender.setText(patient.getString("PatientSex"));
            AppointID = patient.getString("ID");

        }catch (Throwable tx) { }


        // Runs after the parse above; the whole patient object is posted as the body, and the
        // response's "data" array becomes the grid's contents.
        getPatientRecord(this, patient, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    patientDocs = result.getJSONArray("data");

                    // Each long-press asks for confirmation first; only the positive button sends
                    // a delete, and Cancel just closes the dialog.
                    patientDocListRVAdapter = new PatientDocListRVAdapter(patientDocs, PatientHistoryActivity.this, new PatientDocListRVAdapter.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(final JSONObject obj, final int position) {
                            new AlertDialog.Builder(PatientHistoryActivity.this)
                                    .setTitle("Warning!!!")
                                    .setMessage("Do you want to delete the attachment??")
                                    .setCancelable(false)
                                    .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // This dialog is dismissed in the callback below,
                                            // while document_remove shows and dismisses a second
                                            // one of its own. Both are non-cancelable, so the user
                                            // waits until the request finishes or fails.
                                            final ProgressDialog pd = new ProgressDialog(PatientHistoryActivity.this);
                                            pd.setCancelable(false);
                                            pd.setMessage("Please wait");
                                            pd.show();

                                            document_remove(obj, new VolleyCallback() {
                                                @Override
                                                public void onSuccess(JSONObject result) {
                                                    pd.dismiss();
                                                    try {
                                                        // On a network error document_remove passes an
                                                        // object holding only "message", so getInt throws
                                                        // here, the stack trace is printed and the grid is
                                                        // left unchanged.
                                                        int status = result.getInt("status");
                                                        // Only status 201 counts as a completed delete. The
                                                        // entry is removed locally by the position captured
                                                        // when the item was long-pressed, without fetching
                                                        // the list again.
                                                        if (status == 201){
                                                            patientDocs.remove(position);
                                                            patientDocListRVAdapter.notifyDataSetChanged();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();
                            return false;
                        }
                    });
                    // Each fetch builds a new adapter over the new array instead of updating the
                    // old one.
                    rv_patient_history.setAdapter(patientDocListRVAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Only the browse item is handled and returns true; every other item returns false.
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.navigation_brawse){

                    // Starts the picker with cropping and a size cap; the chosen image comes back
                    // through onActivityResult.
                    ImagePicker.Companion.with(PatientHistoryActivity.this)
                            .crop()
                            .compress(256)
                            .maxResultSize(1080, 1080)
                            .start();

                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Single-method callback shared by every request in this class. The fetch methods call it only
     * with a server response, while document_remove, prescription_save and patient_doc_save also
     * call it on failure with an object holding just "message", so their callers must not assume
     * "status" or "data" is present.
     */
    public interface VolleyCallback{
        void onSuccess(JSONObject result);
    }

    /**
     * Posts ProfileData to DrInfo/getPatientHistory behind a non-cancelable progress dialog. On
     * success the callback runs before the dialog is dismissed; on failure only the error text is
     * shown and the callback is never called.
     */
    public void getPatientHistory(Context context, final JSONObject ProfileData, final VolleyCallback callback){
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("Please wait");
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url+"DrInfo/getPatientHistory", ProfileData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject success) {
                        callback.onSuccess(success);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.showMessage("", error.toString(), PatientHistoryActivity.this);
                        pd.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                params.put("Client-Service", "frontend-client");
                return params;
            }
        };

        // With Volley's defaults of one retry and a backoff multiplier of 1, a timeout after 90000
        // ms leads to one more attempt whose timeout is 90000 + 90000 × 1 = 180000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both listeners on the main thread, which is why they can touch dialogs
        // and views directly.
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Each call sets file_uri to a new path under the public Pictures directory named by a random
     * UUID plus ".jpg"; the file itself is not created here.
     */
    private void getFileUri() {
        String uuID = UUID.randomUUID().toString();

        file_uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + uuID + ".jpg"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not the request code, so any result with RESULT_OK is
        // read as a picked image whose uri is data.getData().
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();

            try {
                // Decodes the full image behind the uri on the main thread; if decoding throws
                // IOException the stack trace is printed and nothing is uploaded.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                save_data();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the upload body from the patient fields filled in onCreate plus the Base64 image,
     * posts it, and then reloads the document grid.
     */
    private void save_data() {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 50. Base64.DEFAULT
            // also breaks the encoded text into lines of 76 characters.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            byte[] imageBytes = stream.toByteArray();
            this.Prescription_image_string = Base64.encodeToString(imageBytes , Base64.DEFAULT);
        }

        JSONObject save_data = new JSONObject();

        try {

            save_data.put("ID", AppointID);
            // Only a "doctor" visitor sends the stored doctor code; any other value sends an empty
            // DrCode. history_visitor must be non-null here, since equals is called on it.
            if(history_visitor.equals("doctor")){
                save_data.put("DrCode", DrCode);
            }else{
                save_data.put("DrCode", "");
            }
            // RegNo is read back from the view that onCreate filled from the patient object.
            save_data.put("RegNo", pd_code.getText().toString());
            save_data.put("Prescription_image_string", this.Prescription_image_string);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // patient_doc_save calls back on failure as well, so the list is fetched again whether or
        // not the upload succeeded.
        patient_doc_save(save_data, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                getPatientRecord(PatientHistoryActivity.this, patient, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            patientDocs = result.getJSONArray("data");
                            // Same adapter setup and delete flow as in onCreate, so a change to
                            // either one is needed in both to keep them consistent; only the
                            // dialog message differs.
                            patientDocListRVAdapter = new PatientDocListRVAdapter(patientDocs, PatientHistoryActivity.this, new PatientDocListRVAdapter.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(final JSONObject obj, final int position) {
                                    new AlertDialog.Builder(PatientHistoryActivity.this)
                                            .setTitle("Warning!!!")
                                            .setMessage("Do you want to delete??")
                                            .setCancelable(false)
                                            .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    final ProgressDialog pd = new ProgressDialog(PatientHistoryActivity.this);
                                                    pd.setCancelable(false);
                                                    pd.setMessage("Please wait");
                                                    pd.show();

                                                    document_remove(obj, new VolleyCallback() {
                                                        @Override
                                                        public void onSuccess(JSONObject result) {
                                                            pd.dismiss();
                                                            try {
                                                                int status = result.getInt("status");
                                                                if (status == 201){
                                                                    patientDocs.remove(position);
                                                                    patientDocListRVAdapter.notifyDataSetChanged();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });

                                                }
                                            })
                                            .setNegativeButton("Cancel", null)
                                            .show();
                                    return false;
                                }
                            });
                            rv_patient_history.setAdapter(patientDocListRVAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the tapped document's JSON object unchanged as the body of DrInfo/removePatientDoc. On
     * failure the error is shown and the callback still runs, with an object holding only
     * "message" in place of the server response.
     */
    private void document_remove(final JSONObject userInfo, final VolleyCallback callback){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving... Please wait.");
        pd.setCancelable(false);
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url+"DrInfo/removePatientDoc", userInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), PatientHistoryActivity.this);
                        JSONObject message = new JSONObject();
                        try {
                            message.put("message", error.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(message);
                        pd.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                params.put("Client-Service", "frontend-client");
                // Headers are built when Volley sends the request, so the current user id and
                // token are read from preferences at that moment, not when this method is called.
                params.put("User-ID", sharedPreferences.getString("user_id",""));
                params.put("Authorization", sharedPreferences.getString("token",""));
                return params;
            }
        };
        // 10000 ms with one default retry at a multiplier of 1 gives a second attempt with a 20000
        // ms timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same request pattern as document_remove, but aimed at DrInfo/savePrescription, and a
     * timed-out attempt is not sent again, so the server never receives the same save twice.
     */
    private void prescription_save(final JSONObject userInfo, final VolleyCallback callback){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving... Please wait.");
        pd.setCancelable(false);
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url+"DrInfo/savePrescription", userInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), PatientHistoryActivity.this);
                        JSONObject message = new JSONObject();
                        try {
                            message.put("message", error.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(message);
                        pd.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                params.put("Client-Service", "frontend-client");
                params.put("User-ID", sharedPreferences.getString("user_id",""));
                params.put("Authorization", sharedPreferences.getString("token",""));
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same pattern as document_remove, aimed at DrInfo/savePatientDoc. A timed-out attempt is
     * not sent again, so the server never receives the same upload twice.
     */
    private void patient_doc_save(final JSONObject userInfo, final VolleyCallback callback){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving... Please wait.");
        pd.setCancelable(false);
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url+"DrInfo/savePatientDoc", userInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), PatientHistoryActivity.this);
                        JSONObject message = new JSONObject();
                        try {
                            message.put("message", error.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(message);
                        pd.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                params.put("Client-Service", "frontend-client");
                params.put("User-ID", sharedPreferences.getString("user_id",""));
                params.put("Authorization", sharedPreferences.getString("token",""));
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow as getPatientHistory but posts to DrInfo/getPatientDoc, whose "data" array feeds
     * the document grid. On failure the callback is not called, so the grid keeps whatever adapter
     * it already had, or stays empty on the first load.
     */
    public void getPatientRecord(Context context, final JSONObject ProfileData, final VolleyCallback callback){
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage("Please wait");
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url+"DrInfo/getPatientDoc", ProfileData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject success) {
                        callback.onSuccess(success);
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.showMessage("", error.toString(), PatientHistoryActivity.this);
                        pd.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("Auth-Key", "AUTH_KEY_PLACEHOLDER");
                params.put("Client-Service", "frontend-client");
                return params;
            }
        };

        // A timeout after 90000 ms is retried once with a 180000 ms timeout, as in
        // getPatientHistory.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }
}
