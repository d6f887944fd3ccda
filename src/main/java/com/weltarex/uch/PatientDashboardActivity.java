/*
 * Shows a patient dashboard: the stored "user_info" JSON array is drawn as patient cards, and
 * tapping a card saves it as "selected_patient" in the "Setting" preferences and opens
 * MainActivity with the same JSON. The floating button does the same with a placeholder patient
 * from blankPatient, and it shrinks or extends as the scroll view moves. The search menu turns the
 * query into a WHERE clause and posts it through get_DoctorInfo. The "data" array of the reply
 * then fills rv_doctor. The server base url is read once in onCreate, so get_DoctorInfo relies on
 * onCreate having run first.
 */
package com.weltarex.uch;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.weltarex.uch.adapter.PatientCardRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientDashboardActivity extends AppCompatActivity {
    CardView cv_notice;
    TextView notice;
    private RecyclerView.Adapter adapter;
    CategoryRVAdapter categoryRVAdapter;
    private RecyclerView.OnScrollListener onScrollListener;
    public DrListRVAdapter drListRVAdapter;
    private RecyclerView recyclerView;
    ArrayList patients;
    PatientCardRVAdapter patientCardRVAdapter;
    /**
     * patientArray backs the patient cards and is edited by the long-click dialog; doctorArray is
     * replaced on every successful doctor search.
     */
    JSONArray patientArray,doctorArray;
    public static final String CHANNEL_ID = "111111";
    public RecyclerView rv_doctor, rv_category, rv_patient_card;
    Common common;
    ExtendedFloatingActionButton fab_QRScan;
    SharedPreferences sharedPreferences;
    /**
     * url is the base that endpoint paths are appended to, and it is empty when no "url"
     * preference has been saved.
     */
    String user_id,url,str_user_info,itemCode;
    TextView dr_Mob, dr_code, dr_Name, dr_specility, dr_chamber_address, dr_chamber;
    /**
     * Holds the JSON object of the last tapped patient card.
     */
    public Object selectedPatient;
   public Dialog dialog,dr_dialog,item_dialog;
   ScrollView scrollView2;
   ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_dashboard);
        fab_QRScan = findViewById(R.id.fab_QRScan);
        scrollView2 = findViewById(R.id.scrollView2);
        common = new Common(this);
        // All persisted state is in the private "Setting" preferences file, and any missing key
        // comes back as an empty string.
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        url = sharedPreferences.getString("url", "");
        user_id=sharedPreferences.getString("user_id","");
        str_user_info=sharedPreferences.getString("user_info","");
        GridLayoutManager doctorLayoutManager = new GridLayoutManager(this, 1);
        // The one-element placeholder keeps patientArray non-null; if user_info fails to parse
        // below, it stays this way and rv_patient_card gets no adapter.
        patientArray = blankPatient();
        patients=new ArrayList<>();
        patients.add("");
        rv_patient_card = findViewById(R.id.rv_patient_card);
        GridLayoutManager cardLayoutManager = new GridLayoutManager(this, 1);
        rv_patient_card.setLayoutManager(cardLayoutManager);
        rv_patient_card.setHasFixedSize(true);
        rv_patient_card.addItemDecoration(new SpacesItemDecoration(1, 12, false));
        rv_doctor = findViewById(R.id.rv_doctor);
        rv_doctor.setLayoutManager(doctorLayoutManager);
        fab_QRScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject  jsonObject = new JSONObject();
                try {
                    // A fresh placeholder is built for each tap, so the stored selection carries
                    // label texts such as "Name" rather than real patient data.
                    jsonObject=blankPatient().getJSONObject(0);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("selected_patient", jsonObject.toString());
                // commit writes synchronously, so the preference is saved before the next activity
                // is started.
                editor.commit();
                Intent intent = new Intent(PatientDashboardActivity.this, MainActivity.class);
                // The extra carries the whole one-element array, while the preference holds only
                // its first object.
                intent.putExtra("patient", blankPatient().toString());
                startActivity(intent);
            }
        });
        try {
            // str_user_info must be JSON array text; an empty string (nothing stored) throws
            // JSONException, which is caught below and leaves the card list without an adapter.
            patientArray=new JSONArray(str_user_info);
            patientCardRVAdapter = new PatientCardRVAdapter(patientArray, PatientDashboardActivity.this, new PatientCardRVAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject item, int pos) {
                    // This is the same two-step handoff as the floating button: store the object
                    // in preferences, then pass it as the "patient" extra.
                    selectedPatient=item;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("selected_patient", selectedPatient.toString());
                    editor.commit();
                    Intent intent = new Intent(PatientDashboardActivity.this, MainActivity.class);
                    intent.putExtra("patient", selectedPatient.toString());
                    startActivity(intent);
                }
            }, new PatientCardRVAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(JSONObject item, int pos) {
                    // The card is removed only when "Yes" is chosen; "No" just closes the dialog.
                    new AlertDialog.Builder(PatientDashboardActivity.this).setMessage("Do you want to Remove this Card??").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // pos is the position captured at the long click. The removal changes
                            // only the in-memory array, and the "user_info" preference is not
                            // rewritten here, so the card is parsed back in on the next onCreate.
                            patientArray.remove(pos);
                            patientCardRVAdapter.notifyDataSetChanged();
                            Toast.makeText(PatientDashboardActivity.this, "Thik ache...", Toast.LENGTH_LONG).show();
                        }
                    }).setNegativeButton("No", null).show();


                    return false;
                }
            }, new PatientCardRVAdapter.OnCardClickListener() {
                @Override
                public boolean onItemClick(JSONObject item, int pos) {
                    // A card tap opens the history screen with the card JSON and the fixed string
                    // "patient" as "history_visitor".
                    Intent intent = new Intent(PatientDashboardActivity.this, PatientHistoryActivity.class);
                    intent.putExtra("patient_info", item.toString());
                    intent.putExtra("history_visitor", "patient");
                    startActivity(intent);
                    return false;
                }
            });
            rv_patient_card.setAdapter(patientCardRVAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        scrollView2.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {


                // More than 3 px of downward movement shrinks an extended button, and more than 3
                // px upward extends a shrunk one; for example, oldScrollY 100 to scrollY 104
                // shrinks it, while 100 to 102 changes nothing. The isExtended checks keep the
                // animation from restarting on every scroll event.
                if (scrollY > oldScrollY + 3 && fab_QRScan.isExtended()) {
                    fab_QRScan.shrink();
                    fab_QRScan.setBackgroundColor(Color.WHITE);
                }

                if (scrollY < oldScrollY - 3 && !fab_QRScan.isExtended()) {
                    fab_QRScan.extend();
                    fab_QRScan.setBackgroundColor(Color.WHITE);
                }

                // Reaching the top always extends the button, even after a slow scroll that never
                // crossed the 3 px threshold.
                if (scrollY == 0) {
                    fab_QRScan.extend();
                    fab_QRScan.setBackgroundColor(Color.WHITE);
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        MenuItem mSearch = menu.findItem(R.id.SearchCust);
        MenuItem m_history=menu.findItem(R.id.history);
        MenuItem m_notification=menu.findItem(R.id.notification);
        SearchView mSearchView = (SearchView) mSearch.getActionView();


        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // quotes are doubled so the search text stays inside the SQL string literal
                String where = " WHERE DrName like '%" + query.replace("'", "''") + "%' ";

                // Each submit sends a new request, for example query Rah gives " WHERE DrName like
                // '%Rah%' ". If the response lacks "data", the JSONException is printed and the
                // previous doctor list stays shown.
                get_DoctorInfo(PatientDashboardActivity.this, where, new PatientDashboardActivity.VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            doctorArray = response.getJSONArray("data");
                            drListRVAdapter = new DrListRVAdapter(doctorArray, PatientDashboardActivity.this);
                            rv_doctor.setAdapter(drListRVAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; only a submit does.
                return false;
            }


        });
        m_history.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(PatientDashboardActivity.this, HistoryActivity.class);
                startActivity(intent);
                // Returning true consumes the click, so onOptionsItemSelected is not called for
                // this item.
                return true;
            }
        });

        m_notification.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(PatientDashboardActivity.this, PatientNotificationActivity.class);
                startActivity(intent);
                return true;
            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Posts {"query": where, "version": 1} to url + "DrInfo/doctors/" and shows a non-cancelable
     * progress dialog until a reply or an error arrives. Only success reaches callback; on failure
     * the error text is shown through Common.showMessage and callback is never called.
     */
    public void get_DoctorInfo(Context context, String where, final PatientDashboardActivity.VolleyCallback callback) {
        ProgressDialog loading = new ProgressDialog(context);
        final String endPoint = "DrInfo/doctors/";
        JSONObject postData = new JSONObject();
        try {
            postData.put("query", where);
            postData.put("version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        loading.setCancelable(false);
        loading.setMessage("Please wait");
        loading.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url + endPoint, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The callback runs before dismiss, so the dialog stays up while the doctor
                // adapter is built.
                callback.onSuccess(response);
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.showMessage("", error.toString(), PatientDashboardActivity.this);
                loading.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // JsonObjectRequest sends postData as its body rather than form parameters, so
                // this empty map does not change the request.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for these headers for each attempt, so retries send them as well.
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Content-Type", "application/json; charset=utf-8");
                headerMap.put("Auth-Key", "YOUR_AUTH_KEY");
                headerMap.put("Client-Service", "frontend-client");
                return headerMap;
            }
        };
        // Each attempt may take up to 90 seconds, and Volley's default retry count and backoff can
        // stretch the loading dialog past that in total.
        request.setRetryPolicy(new DefaultRetryPolicy(90 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //  Make a Request
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Back needs confirmation, and only "Yes" calls the superclass handler, which normally
        // closes the activity.
        new AlertDialog.Builder(this).setMessage("Do you want to exit??").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PatientDashboardActivity.super.onBackPressed();
            }
        }).setNegativeButton("No", null).show();
    }

    /**
     * Returns a new one-element array on each call, so callers can alter it freely. Its object
     * holds display labels ("Name", "Contact", "Gender", "Birth Date") and empty age fields. RegNo
     * is put twice, and the second put just replaces the same empty value.
     */
    public JSONArray blankPatient() {
        JSONArray patientArray = new JSONArray();

        JSONObject patient = new JSONObject();
        try {
            patient.put("DOB", "Birth Date");
            patient.put("AgeYear", "");
            patient.put("AgeMon", "");
            patient.put("AgeDay", "");
            patient.put("RegNo", "");
            patient.put("PatientName", "Name");
            patient.put("ContactNo","Contact");
            patient.put("PatientSex", "Gender");
            patient.put("RegNo","");
            patientArray.put(patient);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return patientArray;
    }

    /**
     * Has a single success method for get_DoctorInfo replies; failures never reach it and are
     * shown inside get_DoctorInfo instead.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject response);
    }
}
