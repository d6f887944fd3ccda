/*
 * Shows the signed-in doctor's daily patient list and account options. onCreate reads the doctor's
 * record from the "Setting" preferences, fills in the name, department and picture, sets the date
 * field to today and loads that day's patients through get_patients. Each date picked in the
 * dialog sends a new query, and the "data" array of the reply replaces the list adapter. The
 * options menu opens the notification screen or a password dialog, which posts through
 * change_password. url, DrCode and password are set in onCreate and read later by the listeners,
 * so the values read there must exist for the queries and the password check to work.
 */
package com.weltarex.uch;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltarex.uch.adapter.PatientListRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrDashboardActivity extends AppCompatActivity {

    TextView tv_drName;
    TextView tv_drSpecialist;
    EditText et_appointment_date;
    ImageButton ib_calendar_image;
    ImageView iv_dr_img;
    /**
     * Raw JSON array text stored under "drInfo"; only its first element is read, as the doctor's
     * own record.
     */
    String str_dr_info;
    DatePickerDialog datePickerDialog;
    Date today;
    Calendar calendar;
    RecyclerView rv_patient;
    /**
     * First holds the parsed doctor array, then is replaced by the "data" array of each patient
     * reply.
     */
    JSONArray patientArray;
    ArrayList patients;
    PatientListRVAdapter patientListRVAdapter;
    /**
     * Read from the doctor record and sent with every patient query; it stays null if the record
     * cannot be parsed.
     */
    String DrCode;
    SharedPreferences sharedPreferences;
    /**
     * Base address that endpoint paths such as "DrInfo/getPatient" are appended to directly, so
     * any separator must already end this value.
     */
    String url;
    String user_id;
    Dialog dialogChangePassword;
    TextView et_new_password, et_current_password, et_confirm_password;
    ImageButton imgbtn_save,imgbtn_clear;
    /**
     * AppPassword from the stored record; the password dialog compares the typed current password
     * against it before posting a change.
     */
    String password;
    BottomNavigationView bottom_navigation;
    Common common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_dashboard);
        common=new Common(DrDashboardActivity.this);
        tv_drName = findViewById(R.id.tv_drName);
        tv_drSpecialist = findViewById(R.id.tv_drSpecialist);
        et_appointment_date = findViewById(R.id.et_appointment_date);
        ib_calendar_image = findViewById(R.id.ib_calendar_image);
        iv_dr_img = findViewById(R.id.iv_dr_img);
        rv_patient = findViewById(R.id.rv_patient);

        // A grid with a span count of 1 lays the patients out as a single vertical column.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(DrDashboardActivity.this,1);
        rv_patient.setLayoutManager(gridLayoutManager);
        rv_patient.setHasFixedSize(true);
        // Spacing of 12 pixels between cards, passed to SpacesItemDecoration with the same span
        // count of 1 as the layout manager.
        int spacingInPixels = 12;
        rv_patient.addItemDecoration(new SpacesItemDecoration(1, spacingInPixels, false));
        /*Get Current Dr Information!!*/
        sharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE);
        // Each value falls back to an empty string when its key is absent, so later reads never
        // get null from here.
        url=sharedPreferences.getString("url","");
        str_dr_info = sharedPreferences.getString("drInfo", "");
        user_id = sharedPreferences.getString("user_id", "");
        /*Set Dr Name in activity and Dr picture in page!!*/
        try {

            // Element 0 is the doctor. A malformed array or a missing key throws JSONException,
            // which is caught below, so DrCode, password and the header views stay unset.
            patientArray = new JSONArray(str_dr_info);
            JSONObject drInfo = patientArray.getJSONObject(0);
            DrCode = drInfo.getString("DrCode");
            /*Setup Dashboard title object*/
            tv_drName.setText(drInfo.getString("DrNameInEnglish"));
            tv_drSpecialist.setText(drInfo.getString("DeptName"));
            /*Current password, checked before a password change!!*/
            String DrGender = drInfo.getString("Gender");
            // Kept in memory so the password dialog can check the current password without a
            // server call.
            password=drInfo.getString("AppPassword");
            /*Setup Pictures!!*/
            String picture;
            // The match is exact and case-sensitive, so any value other than "Male" selects the
            // female picture.
            if (DrGender.equals("Male")) {
                picture = "male_doctor";
            } else {
                picture = "female_doctor";
            }
            // The drawable is looked up by name at run time; getIdentifier returns 0 when no
            // drawable has that name.
            int imgId = getResources().getIdentifier(picture, "drawable", getPackageName());
            iv_dr_img.setImageResource(imgId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*Actual Calendar Click!!*/
        final Calendar myCalendar = Calendar.getInstance();
        // Has to run before the field is read at the end of onCreate, so the first patient query
        // uses today's date.
        setDefaultCurrentDate();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                // The same pattern and Locale.US as setDefaultCurrentDate, so the server gets one
                // date format whether the date came from the default or from the picker.
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                et_appointment_date.setText(simpleDateFormat.format(myCalendar.getTime()));
                String patientDate = et_appointment_date.getText().toString();
                // The query reads back the text just written and builds a new adapter on each
                // reply, so every pick replaces the whole list instead of adding to it.
                get_patients(DrDashboardActivity.this,patientDate, DrCode, new DrDetailActivity.VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // A reply without a "data" array throws JSONException, which is only
                            // logged, so the list keeps the previous adapter.
                            patientArray = result.getJSONArray("data");
                            patientListRVAdapter = new PatientListRVAdapter(patientArray,DrDashboardActivity.this);
                            rv_patient.setAdapter(patientListRVAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        today = new Date();
        // Created once and reused by both click listeners below.
        datePickerDialog = new DatePickerDialog(DrDashboardActivity.this,R.style.mySpinnerDatePickerStyle,
                dateSetListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // A non-focusable field keeps the keyboard from opening, so taps reach the click listener
        // and open the picker.
        et_appointment_date.setFocusable(false);
        et_appointment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 20);
                datePickerDialog.show();
            }
        });
        ib_calendar_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 20);
                datePickerDialog.show();
            }
        });
        // Initial load for today's date, using the same callback as a date picked later.
        String patientDate = et_appointment_date.getText().toString();

        get_patients(DrDashboardActivity.this,patientDate, DrCode, new DrDetailActivity.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    patientArray = result.getJSONArray("data");
                    patientListRVAdapter = new PatientListRVAdapter(patientArray,DrDashboardActivity.this);
                    rv_patient.setAdapter(patientListRVAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dr_dashboard_menu, menu);
        // These two items get their own listeners here, so onOptionsItemSelected only delegates to
        // the superclass.
        MenuItem change_password=menu.findItem(R.id.menu_change_password);
        MenuItem notification=menu.findItem(R.id.menu_notification);
        change_password.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A new dialog is built on each tap, and the shared view fields are rebound to
                // that dialog's views.
                dialogChangePassword=new Dialog(DrDashboardActivity.this);
                dialogChangePassword.setContentView(R.layout.password_change_layout);
                et_current_password=dialogChangePassword.findViewById(R.id.et_current_password);
                et_new_password=dialogChangePassword.findViewById(R.id.et_new_password);
                et_confirm_password=dialogChangePassword.findViewById(R.id.et_confirm_password);
                imgbtn_save=dialogChangePassword.findViewById(R.id.imgbtn_save);
                imgbtn_clear=dialogChangePassword.findViewById(R.id.imgbtn_clear);
                dialogChangePassword.show();
                // The trimmed length is checked both when the field gains focus and when it loses
                // it, so the hint shows and clears as the user moves between fields.
                et_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // Check password length when this field gains focus
                            String errorPassword = et_new_password.getText().toString().trim();
                            if ((errorPassword.length()) < 3) {
                                et_new_password.setError("Minimum Length 3");
                            } else {
                                et_new_password.setError(null);
                            }
                        } else {
                            // Check password length again when focus leaves this field
                            String errorPassword = et_new_password.getText().toString().trim();
                            if ((errorPassword.length()) < 3) {
                                et_new_password.setError("Minimum Length 3");
                            } else {
                                et_new_password.setError(null);
                            }
                        }
                    }
                });

                imgbtn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String currentPassword=et_current_password.getText().toString();
                        String newPassword=et_new_password.getText().toString();
                        String confirmPassword=et_confirm_password.getText().toString();
                        // Checks run in order: current password, then a minimum length of 3, then
                        // the confirmation match. Only when all three pass is anything posted;
                        // otherwise a warning names the first check that failed.
                        if(currentPassword.equals(password)){
                            if(newPassword.length()<3){
                                common.showMessage("Warning","Please enter minimum 3 digits password.",DrDashboardActivity.this);
                            }else{
                                if(newPassword.equals(confirmPassword)){
                                        JSONObject postString=new JSONObject();
                                        try{
                                            // Tel carries the user_id read from preferences, which
                                            // identifies the account on the server.
                                            postString.put("Tel",user_id);
                                            postString.put("AppPassword",newPassword);
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    /*Post method for Server!!*/
                                        change_password(DrDashboardActivity.this,postString, new DrDetailActivity.VolleyCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                // On success the user is told and SplashActivity is
                                                // started.
                                                common.showMessage("Information","Password has been changed successfuly. App going to restart.",DrDashboardActivity.this);
                                                Intent intent = new Intent(DrDashboardActivity.this, SplashActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }else{
                                    common.showMessage("Warning","New and Confirm Password Does not match.",DrDashboardActivity.this);
                                }
                            }
                        }else{
                            common.showMessage("Warning","Existing Password Does not match.",DrDashboardActivity.this);
                        }
                    }
                });
                // Clear empties all three fields and closes the dialog without posting.
                imgbtn_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        et_current_password.setText("");
                        et_new_password.setText("");
                        et_confirm_password.setText("");
                        dialogChangePassword.dismiss();
                    }
                });
                return true;
            }
        });
        notification.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent=new Intent(DrDashboardActivity.this,DrNotificationActivity.class);
                startActivity(intent);
                // Returning false leaves the event unconsumed, so it still reaches
                // onOptionsItemSelected, which only delegates.
                return false;
            }
        });
        return true;
    }

    /**
     * A local Calendar stamps today's date into the field, formatted as yyyy-MM-dd.
     */
    private void setDefaultCurrentDate() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
        Calendar calendar = Calendar.getInstance();
        et_appointment_date.setText(simpleDateFormat.format(calendar.getTime()));
    }

    /*Post the new password to the server!!*/
    public void change_password(Context ctx, JSONObject postString, final DrDetailActivity.VolleyCallback callback) {
        // The dialog cannot be cancelled, so it blocks the screen until the success or error
        // listener dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "DrInfo/change_password", postString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The callback runs before dismissal, so the dialog stays up while the success
                // message is shown.
                callback.onSuccess(response);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's error text is shown with an empty title; the callback is not called, so
                // on failure nothing else changes.
                common.showMessage("",error.toString(),DrDashboardActivity.this);
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every request declares a JSON body and sends the Auth-Key and Client-Service
                // headers.
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Auth-Key", "YOUR_AUTH_KEY");
                params.put("Client-Service", "frontend-client");
                return params;
            }
        };
        // With Volley's default one retry and a backoff multiplier of 1, the first attempt waits
        // 90000 ms and the retry waits 90000 + 90000 × 1 = 180000 ms.
        int socketTimeout = 90000; // 90 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Requests go to the queue that MySingleton.getInstance returns for the given context.
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }
    /*Call getPatient method in server to get relevant patienet information!!*/
    public void get_patients(Context ctx, String  patientDate,
                             String drCode, final DrDetailActivity.VolleyCallback callback) {
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        JSONObject post_item=new JSONObject();
        if(patientDate.isEmpty()){
            patientDate="";
        }
        try {
            // Android's JSONObject removes a key that is put with a null value, so a null drCode
            // leaves DrCode out of the body.
            post_item.put("VisitDate",patientDate);
            post_item.put("DrCode",drCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Works the same way as change_password, but with the getPatient endpoint and the
        // VisitDate and DrCode body built above.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "DrInfo/getPatient", post_item, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                common.showMessage("",error.toString(),DrDashboardActivity.this);
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Auth-Key", "YOUR_AUTH_KEY");
                params.put("Client-Service", "frontend-client");
                return params;
            }
        };
        int socketTimeout = 90000; // 90 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MySingleton.getInstance(ctx).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Only delegates, since the dashboard's menu items are handled by their own listeners.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation first. Yes runs the normal back behaviour, No only
        // closes the dialog, and the dialog cannot be cancelled by tapping outside it.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        DrDashboardActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
