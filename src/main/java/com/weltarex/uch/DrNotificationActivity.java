/*
 * Lets a doctor write a notification with a title and a message, sent either with no visit date or
 * for one chosen date, and lists the notifications already saved. onCreate reads the API url and
 * the doctor record from the "Setting" preferences, takes DrCode from the first array entry, and
 * wires up the date field and the clear and save buttons. Saving posts through notification_save.
 * On a 201 status it reloads the list through load_notification and clears the text fields. Both
 * requests send DrCode in the JSON body, so it is parsed before either request runs.
 */
package com.weltarex.uch;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltarex.uch.adapter.PatientNotificationRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrNotificationActivity extends AppCompatActivity {
    EditText et_appointment_date, et_title, et_message;
    ImageButton ib_calendar_image;
    ImageView iv_dr_img;
    Button btn_clear, btn_save;
    RadioButton rdo_for_all, rdo_for_date;
    Calendar calendar;
    RecyclerView rv_notifications;
    Common common;
    DatePickerDialog datePickerDialog;
    SharedPreferences sharedPreferences;
    PatientNotificationRVAdapter patientNotificationRVAdapter;
    /**
     * Endpoint paths are appended to url directly. str_dr_info holds a JSON array, and its first
     * element supplies DrCode.
     */
    String url, str_dr_info, DrCode, user_id;
    BottomNavigationView bottom_navigation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_notification);
        common = new Common(this);
        et_appointment_date = findViewById(R.id.et_appointment_date);
        ib_calendar_image = findViewById(R.id.ib_calendar_image);
        et_title = findViewById(R.id.et_title);
        et_message = findViewById(R.id.et_message);
        btn_clear = findViewById(R.id.btn_clear);
        btn_save = findViewById(R.id.btn_save);
        rdo_for_all = findViewById(R.id.rdo_for_all);
        rdo_for_date = findViewById(R.id.rdo_for_date);
        rv_notifications = findViewById(R.id.rv_notifications);
        // A grid with one column, so the notifications show as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(DrNotificationActivity.this, 1);
        rv_notifications.setLayoutManager(layoutManager);
        rv_notifications.setHasFixedSize(true);
        rv_notifications.addItemDecoration(new SpacesItemDecoration(1, 12, false));
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        url = sharedPreferences.getString("url", "");
        str_dr_info = sharedPreferences.getString("drInfo", "");
        user_id = sharedPreferences.getString("user_id", "");
        try {
            JSONArray jsonArray = new JSONArray(str_dr_info);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // If drInfo is missing or malformed, the exception is only logged and DrCode stays
            // null. Both requests then go out without a DrCode key, because org.json drops null
            // values.
            DrCode = jsonObject.getString("DrCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The date listener and the dialog's starting values share myCalendar. The dialog opens on
        // today's date, and each pick is written back here before it is formatted.
        Calendar myCalendar = Calendar.getInstance();
        // The field starts at today, in the same yyyy-MM-dd, Locale.US form that updateLabel
        // writes, so the saved VisitDate has one format however it was set.
        setDefaultCurrentDate();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // onDateSet gives a zero-based month, and Calendar.MONTH also counts from zero, so
                // the values are stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                et_appointment_date.setText(sdf.format(myCalendar.getTime()));
                et_appointment_date.getText().toString();
            }
        };
        // today is captured once, when the screen is created. setMinDate uses it, so the picker
        // blocks days before that, while the current day stays selectable.
        today = new Date();
        datePickerDialog = new DatePickerDialog(DrNotificationActivity.this,R.style.mySpinnerDatePickerStyle, dateSetListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DATE));
        // The field can't take focus, so no keyboard opens, and the date changes only through the
        // picker.
        et_appointment_date.setFocusable(false);
        et_appointment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                datePickerDialog.getDatePicker().setMinDate(today.getTime());
                datePickerDialog.show();
            }
        });
        ib_calendar_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 20);
                datePickerDialog.getDatePicker().setMinDate(today.getTime());
                datePickerDialog.show();
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                field_clear();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When "for date" is not checked, the date field is ignored and VisitDate is sent
                // as an empty string.
                String visitDate = "";
                if (rdo_for_date.isChecked()){
                    visitDate = et_appointment_date.getText().toString();
                }
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("DrCode", DrCode);
                    jsonBody.put("VisitDate", visitDate);
                    jsonBody.put("title", et_title.getText().toString());
                    jsonBody.put("message", et_message.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notification_save(jsonBody, new DrNotificationActivity.VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // Only status 201 counts as sent, and any other status shows the
                            // failure text. When the error listener passes on its object, which
                            // has no "status", getInt throws and the catch only logs it, so the
                            // one message shown is the error shown there.
                            if (result.getInt("status") == 201){
                                common.showMessage("Doctor Appointment", "Your Message has been send.", DrNotificationActivity.this);
                                // The list is fetched again from the server rather than the new
                                // item being added locally.
                                load_notification();
                                field_clear();
                            }else{
                                common.showMessage("Doctor Appointment", "Your Message send request has been failed.", DrNotificationActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        load_notification();
    }

    /**
     * Each response replaces the adapter with a new one built over the returned data array. A
     * failed request leaves the current list as it is.
     */
    private void load_notification(){
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DrCode", DrCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notification_check(jsonBody, new DrNotificationActivity.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray data = null;
                try {
                    data = result.getJSONArray("data");
                    patientNotificationRVAdapter = new PatientNotificationRVAdapter(data, DrNotificationActivity.this);
                    rv_notifications.setAdapter(patientNotificationRVAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the title and message are cleared. The date and the radio choice stay for the next
     * notification.
     */
    private void field_clear(){
        et_message.setText("");
        et_title.setText("");
    }

    private void setDefaultCurrentDate() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar today = Calendar.getInstance();
        et_appointment_date.setText(sdf.format(today.getTime()));
    }


    Date today;
    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }

    /**
     * The error listener shows the Volley error and still calls the callback, passing an object
     * with only a "message" key, so callers get a result that has no "status".
     */
    public void notification_save(JSONObject jsonObject, VolleyCallback callback) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                url + "DrInfo/notification_save",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        common.showMessage("", error.toString(), DrNotificationActivity.this);
                        JSONObject response = new JSONObject();
                        try {
                            response.put("message", error.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(response);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "simplerestapi");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };
        // A timed-out save is not sent again, so the server never receives the same notification
        // twice.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0 /*maxNumRetries = 0 means no retry*/,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT /*backoffMultiplier*/));
        // Each attempt has a 10 second timeout with no retries, so a save that times out is
        // reported as an error straight away.
        MySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Uses the same headers as notification_save but Volley's default retry policy, and it drops
     * errors, so the callback runs only on a response.
     */
    private void notification_check(JSONObject jsonObject, VolleyCallback callback) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                url + "DrInfo/getDrNotification",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Ignored error!
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "simplerestapi");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }
}
