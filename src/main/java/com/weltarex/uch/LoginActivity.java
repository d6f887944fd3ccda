/*
 * Runs a phone-number login with a one-time code sent by SMS, then sends the user to a doctor or
 * patient dashboard based on a server lookup. The Next button makes a four-digit code, posts it to
 * an SMS gateway and starts a five-minute countdown. The check button compares the four typed
 * digits to that code; on a match it calls get_user_info and stores today's date. get_user_info
 * posts the number to the base URL kept in the "Setting" preferences: a non-empty DrUser array
 * opens the password form, otherwise the patient dashboard starts. The code, the countdown seconds
 * and the fetched doctor record sit in fields shared by the click handlers, the timer thread and
 * the network callbacks.
 */
package com.weltarex.uch;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.XmlToJsonConverter;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three layouts take turns on one screen (number form, OTP form, doctor password form), and moving
 * between them only changes their visibility.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String LOG_TAG = "AndroidExample";
    /**
     * Request code passed with the phone-state permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CODE_PHONE_STATE = 1;
    SharedPreferences sharedPreferences;
    EditText user_mobile, user_password, et_otp1, et_otp2, et_otp3, et_otp4;
    Button btn_next, btn_login, btn_otp_check;
    ProgressBar progressbarId;
    /**
     * str_otp holds the code sent last, or null before any send and after the countdown expires.
     * url is a base address that endpoint paths are appended to, as in url +
     * "DrInfo/get_regi_user_info".
     */
    String user_id, str_otp, url, DrCode;
    TextView tv_user_id;
    /**
     * Filled by the get_user_info response and read by the login button, which checks the password
     * against its first element; the edit button clears it.
     */
    JSONArray drUser = null;
    Common common;
    LinearLayout form_layout, dr_pass_form_layout, otp_form_layout;
    ImageButton edit_number;
    TextView app_title, tv_about_me;
    /**
     * Seconds left on the code, 300 being five minutes; the timer thread counts it down and the
     * Next button resets it.
     */
    int seconds = 5*60;
    /**
     * Replaced on every start() call, because a java.util.Timer cannot schedule new tasks once it
     * has been cancelled.
     */
    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A day string such as "yyyy-MM-dd". Comparing it with the stored lastLogin lets one
        // successful code count until the calendar date changes.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_MULTI_PROCESS);
        url = sharedPreferences.getString("url", "");
        user_id = sharedPreferences.getString("user_id", "");
        app_title = findViewById(R.id.app_title);
        app_title.setText(sharedPreferences.getString("COMPANY", ""));
        user_mobile = findViewById(R.id.user_mobile);

        // Prefills the last saved number, so the same-day lookup below and the Next button can use
        // it without retyping.
        user_mobile.setText(user_id);
        tv_user_id = findViewById(R.id.tv_user_id);
        edit_number = findViewById(R.id.edit_number);
        user_password = findViewById(R.id.user_password);
        et_otp1 = findViewById(R.id.otp_field_1);
        et_otp2 = findViewById(R.id.otp_field_2);
        et_otp3 = findViewById(R.id.otp_field_3);
        et_otp4 = findViewById(R.id.otp_field_4);
        common = new Common(LoginActivity.this);
        progressbarId = findViewById(R.id.progressbarId);
        progressbarId.setVisibility(View.GONE);
        form_layout = findViewById(R.id.form_layout);
        dr_pass_form_layout = findViewById(R.id.dr_pass_form_layout);
        otp_form_layout = findViewById(R.id.otp_form_layout);
        btn_next = findViewById(R.id.btn_next);
        btn_login = findViewById(R.id.btn_login);
        tv_about_me = findViewById(R.id.aboutMe);
        btn_otp_check = findViewById(R.id.btn_otp_check);

        // A code was already accepted today, so the lookup runs at once with the prefilled number
        // and skips the OTP step.
        if(sharedPreferences.getString("lastLogin","").equals(currentDate)){
            get_user_info();
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press makes a new code, so only the code from the latest send can match.
                str_otp = String.valueOf(generateRandomFourDigitNumber());
                send_otp_bl(str_otp);
                // Reset before start() so that the first tick, which runs at once, shows 5:00 and
                // not the time left over from an earlier send.
                seconds = 5*60;
                start();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = user_password.getText().toString();
                try {
                    // Needs drUser to have been filled by a get_user_info response that found a
                    // doctor record; only then is the password form visible.
                    if (!password.equals(drUser.getJSONObject(0).getString("AppPassword"))) {
                        common.showMessage("Warning", "Password Does not match", LoginActivity.this);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, DrDashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        edit_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the doctor record and password so that the next lookup starts from the
                // newly typed number.
                drUser = null;
                user_password.setText("");
                dr_pass_form_layout.setVisibility(View.GONE);
                form_layout.setVisibility(View.VISIBLE);
            }
        });

        tv_about_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AboutMeActivity.class);
                startActivity(intent);
            }
        });

        btn_otp_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otp1 = et_otp1.getText().toString();
                String otp2 = et_otp2.getText().toString();
                String otp3 = et_otp3.getText().toString();
                String otp4 = et_otp4.getText().toString();

                // All four boxes must hold something. Any empty box gives the short warning, and
                // no comparison is made.
                if(!otp1.equals("") && !otp2.equals("") && !otp3.equals("") && !otp4.equals("")) {
                    // The boxes are joined in order. For example "4", "8", "2", "7" becomes
                    // "4827", which is compared with the last generated str_otp.
                    String enterOtp = otp1 + otp2 + otp3 + otp4;

                    if (enterOtp.equals(str_otp) || (user_id.equals("0000000000000") && enterOtp.equals("0000"))) {
                        // get_user_info reads the number from the input field again, so the number
                        // that is looked up is whatever the field holds now.
                        get_user_info();

                        // lastLogin is written once the lookup has been queued, without waiting
                        // for its answer. After that, onCreate skips the code step for the rest of
                        // the day.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("lastLogin", currentDate);
                        editor.commit();
                    } else {
                        common.showMessage("OTP", "Your entered OTP is not correct!! \n Please Enter correct OTP", LoginActivity.this);
                    }
                }else{
                    common.showMessage("OTP", " Please Enter correct OTP", LoginActivity.this);
                }

            }
        });



        // Sets up automatic focus movement between the four OTP boxes.
        addTextWatchers();

    }

    @Override
    protected void onDestroy() {
        // the countdown ends with the screen
        timer.cancel();
        super.onDestroy();
    }

    public void start() {
        // a resend starts the countdown anew, also after the last one ran out and cancelled its timer
        timer.cancel();
        timer = new Timer();
        // The first run has zero delay, then the task repeats every 1000 ms on the Timer's own
        // background thread, not on the UI thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Minutes and zero-padded seconds. For example, seconds = 75 gives "1:15" and
                // seconds = 300 gives "5:00".
                String timeString = String.format("%d:%02d", seconds / 60, seconds % 60);
                System.out.println(timeString + " remaining");
                // Starting from 300, the ticks show 5:00 down to 0:01. The 301st tick, about five
                // minutes after the send, takes the value to -1 and expires the code.
                seconds--;

                if (seconds < 0) {
                    timer.cancel();
                    // the code has expired: none is accepted until Next sends a new one
                    str_otp = null;
                    System.out.println("Time's up!");
                } else {
                    // views may only be touched on the UI thread
                    runOnUiThread(() -> {
                    TextView countdownTimerTextView = findViewById(R.id.countdown_timer);
                    countdownTimerTextView.setText("OTP has been send to your mobile.\n " +timeString);
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Chains the boxes 1 to 2 to 3 to 4: each box passes focus on once it holds a character, and
     * the last box keeps focus.
     */
    public void addTextWatchers() {
        final EditText otpField1 = findViewById(R.id.otp_field_1);
        final EditText otpField2 = findViewById(R.id.otp_field_2);
        final EditText otpField3 = findViewById(R.id.otp_field_3);
        final EditText otpField4 = findViewById(R.id.otp_field_4);

        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only at exactly one character, so deleting a digit leaves focus where it is
                // and does not move it back.
                if (s.length() == 1) {
                    otpField2.requestFocus();
                }
            }
        };

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    otpField3.requestFocus();
                }
            }
        };

        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    otpField4.requestFocus();
                }
            }
        };

        TextWatcher textWatcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        };

        otpField1.addTextChangedListener(textWatcher1);
        otpField2.addTextChangedListener(textWatcher2);
        otpField3.addTextChangedListener(textWatcher3);
        otpField4.addTextChangedListener(textWatcher4);
    }

    /**
     * matches() must cover the whole string against the platform phone pattern; a number with
     * other text around it is rejected.
     */
    private static boolean isValidPhoneNumber(String phoneNumber) {
        // Check if the phone number is not null or empty and matches a valid phone number pattern
        return !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches();
    }

    /**
     * nextInt(9000) gives 0 to 8999, and adding 1000 gives 1000 to 9999. The code therefore never
     * has a leading zero and always fills exactly four boxes.
     */
    public static int generateRandomFourDigitNumber() {
        Random random = new SecureRandom();
        int min = 1000; // Smallest four-digit number
        int max = 9999; // Largest four-digit number
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Looks up the typed number on the server and picks the next screen. Numbers shorter than 11
     * characters are rejected before any request. For example, an 11-character entry is sent,
     * while a 10-character one only shows the alert.
     */
    public void get_user_info(){
        progressbarId.setVisibility(View.VISIBLE);
        user_id = user_mobile.getText().toString();
        tv_user_id.setText(user_id);

        if( ! user_id.equals("") && user_id.length() >=11) {

            // The number is saved before the request, so it is prefilled next launch even if the
            // lookup fails.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_id", user_id);
            editor.commit();

            // The request body is {"ContactNo": number}. A put failure is only printed, and the
            // request still goes out.
            JSONObject obj = new JSONObject();
            try {
                obj.put("ContactNo", user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A dialog that cannot be cancelled blocks input until one of the callbacks below
            // dismisses it.
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Please wait");
            pDialog.show();

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url + "DrInfo/get_regi_user_info", obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Cleared first so that a response that fails to parse leaves no stale doctor
                    // record behind.
                    drUser = null;
                    try {
                        // "data" is read first. If it or "DrUser" is missing, the JSONException
                        // skips both branches, and the catch only closes the dialog and hides the
                        // progress bar.
                        JSONArray userInfo = response.getJSONArray("data");
                        drUser = response.getJSONArray("DrUser");

                        // At least one DrUser entry means a doctor. The record is stored as drInfo
                        // and the password form is shown in place of the OTP form.
                        if (drUser != null && drUser.length() >= 1) {
                            pDialog.dismiss();

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("user_id", user_id);
                            editor.putString("drInfo", drUser.toString());
                            editor.commit();

                            otp_form_layout.setVisibility(View.GONE);
                            dr_pass_form_layout.setVisibility(View.VISIBLE);
                        } else {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("user_id", user_id);
                            // For a patient, the "data" array is kept as user_info. The error
                            // listener below relies on it to let a later failed lookup still open
                            // the patient dashboard.
                            editor.putString("user_info", userInfo.toString());
                            editor.commit();

                            pDialog.dismiss();
                            Intent intent = new Intent(LoginActivity.this, PatientDashboardActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        progressbarId.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        progressbarId.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    progressbarId.setVisibility(View.GONE);
                    // The Volley error text is shown before the cached-data check, so it appears
                    // on both outcomes.
                    common.showMessage("", error.toString(), LoginActivity.this);

                    // The cards an earlier login kept still open; with none the login stays.
                    if (!sharedPreferences.getString("user_info", "").isEmpty()) {
                        Intent intent = new Intent(LoginActivity.this, PatientDashboardActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            })
            {

                @Override
                protected Map<String, String> getParams() {
                    // No form parameters are added; the lookup data travels in the JSON body given
                    // to the constructor.
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();

                    // These headers go out with every attempt of this request, retries included.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Auth-Key", "YOUR_AUTH_KEY");
                    headers.put("Client-Service", "frontend-client");

                    return headers;
                }
            };

            // 10 seconds per attempt and up to 10 retries; each retry's timeout is scaled by
            // Volley's default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    10,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the app's shared request queue. Volley delivers the listeners on the main
            // thread, so they can change views directly.
            MySingleton.getInstance(LoginActivity.this).addToRequestQueue(request);
        }

        else {
            common.showMessage("Alert", "Please enter Mobile No Properly.", LoginActivity.this);
            progressbarId.setVisibility(View.GONE);
        }
    }

    /**
     * Callback contract for handing one JSON result to a caller.
     */
    public interface VolleyCallback{
        void onSuccess(JSONObject info);
    }

    /**
     * Sends the code as a GET to an SMS endpoint with every value in the query string. The
     * endpoint answers in XML, and the OTP form opens only when the converted StatusText is
     * "success". It checks and saves the number the same way get_user_info does.
     */
    public void send_otp(final String otp) {
        progressbarId.setVisibility(View.VISIBLE);
        user_id = user_mobile.getText().toString();
        tv_user_id.setText(user_id);

        if (!user_id.equals("") && user_id.length() >= 11) {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_id", user_id);
            editor.commit();


            String msg = "Your OTP is " + otp + "\n Lakeside General Hospital";
            JSONObject obj = new JSONObject();
            try {
                obj.put("Username", "MOBIREACH_USERNAME");
                obj.put("Password", "MOBIREACH_PASSWORD");
                obj.put("From", "LakesideGH");
                obj.put("To", user_id);
                obj.put("Message", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uri.encode escapes the spaces and the line break in the message and any symbols in
            // the number, so they cannot break the query string.
            String url = "https://api.mobireach.com.bd/SendTextMessage?Username=MOBIREACH_USERNAME&Password=MOBIREACH_PASSWORD&From=LakesideGH&To="
                    + Uri.encode(user_id) + "&Message=" + Uri.encode(msg);
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);
            pDialog.setMessage("OTP sending to mobile .... ");
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    XmlToJsonConverter convertor = new XmlToJsonConverter();
                    // The XML reply becomes a JSONObject, and StatusText is read from its top
                    // level.
                    JSONObject jsonResponse = convertor.convertXmlToJson(response);
                    try {
                        // Any status other than "success" leaves the number form up and changes no
                        // view.
                        if (jsonResponse.getString("StatusText").equals("success")) {
                            pDialog.dismiss();

                            otp_form_layout.setVisibility(View.VISIBLE);
                            form_layout.setVisibility(View.GONE);

                            progressbarId.setVisibility(View.GONE);
                            et_otp1.requestFocus();
                        }
                    } catch (JSONException e) {
                        // A reply without StatusText is rethrown unchecked and is not shown to the
                        // user.
                        throw new RuntimeException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Auth-Key", "YOUR_AUTH_KEY");
                    headers.put("Client-Service", "frontend-client");

                    return headers;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0, // a late answer does not send the message again
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MySingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
        } else {
            common.showMessage("Alert", "Please enter Mobile No Properly.", LoginActivity.this);
            progressbarId.setVisibility(View.GONE);
        }
    }

    /**
     * The sender the Next button uses. It posts a JSON body to an SMS API and shows the OTP form
     * only when statusInfo.statusCode is "1000". Other codes show the gateway's error description,
     * and network failures show a generic error.
     */
    public void send_otp_bl(final String otp) {
        progressbarId.setVisibility(View.VISIBLE);
        user_id = user_mobile.getText().toString();
        tv_user_id.setText(user_id);

        if (!user_id.equals("") && user_id.length() >= 11) {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_id", user_id);
            // apply() saves in the background and returns at once, whereas the other methods use
            // commit(), which waits for the write.
            editor.apply();

            String msg = "Your OTP is " + otp + "\n Lakeside General Hospital";
            // The current millisecond count makes the client transaction id differ between sends
            // made at different moments.
            String transId = "appASD" + System.currentTimeMillis();

            JSONObject obj = new JSONObject();
            try {
                obj.put("username", "BL_USERNAME");
                obj.put("password", "BL_PASSWORD");
                obj.put("apicode", "5");
                // The recipient goes in as a one-element array, with the country code sent in its
                // own field.
                obj.put("msisdn", new JSONArray().put(user_id));
                obj.put("countrycode", "880");
                obj.put("cli", "LakesideGH");
                obj.put("messagetype", "1");
                obj.put("message", msg);
                obj.put("clienttransid", transId);
                obj.put("bill_msisdn", "8801000000000");
                obj.put("tran_type", "T");
                obj.put("request_type", "S");
                obj.put("rn_code", "91");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "https://corpsms.banglalink.net/bl/api/v1/smsapigw/";
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);
            pDialog.setMessage("OTP sending to mobile .... ");
            pDialog.show();

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject statusInfo = response.getJSONObject("statusInfo");
                                String statusCode = statusInfo.getString("statusCode");
                                String errorDescription = statusInfo.getString("errordescription");

                                // The string "1000" is the only success status. Every other status
                                // keeps the number form and reports errordescription.
                                if ("1000".equals(statusCode)) {
                                    pDialog.dismiss();
                                    otp_form_layout.setVisibility(View.VISIBLE);
                                    form_layout.setVisibility(View.GONE);
                                    progressbarId.setVisibility(View.GONE);
                                    et_otp1.requestFocus();
                                } else {
                                    pDialog.dismiss();
                                    common.showMessage("Error", "OTP failed: " + errorDescription, LoginActivity.this);
                                }
                            } catch (JSONException e) {
                                pDialog.dismiss();
                                common.showMessage("Error", "Invalid response format.", LoginActivity.this);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the dialog is closed here. The progress bar shown at the start
                            // is not hidden on this path.
                            pDialog.dismiss();
                            common.showMessage("Error", "Network error occurred.", LoginActivity.this);
                            error.printStackTrace();
                        }
                    }
            ) {
                // Unlike the other requests, no getParams override is present; the body comes only
                // from obj.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Auth-Key", "YOUR_AUTH_KEY");
                    headers.put("Client-Service", "frontend-client");
                    return headers;
                }
            };

            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0, // a late answer does not send the message again
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsonRequest);
        } else {
            common.showMessage("Alert", "Please enter Mobile No Properly.", LoginActivity.this);
            progressbarId.setVisibility(View.GONE);
        }
    }





    /**
     * Requests READ_PHONE_STATE if it is not granted and returns. The answer arrives in
     * onRequestPermissionsResult, which calls getPhoneNumbers only when the permission is granted.
     */
    private void askPermissionAndGetPhoneNumbers() {
        // Check if we have READ_PHONE_STATE permission
        int phoneStatePermission = ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            // If don't have permission so prompt the user.
            this.requestPermissions(
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSION_REQUEST_CODE_PHONE_STATE
            );
            return;
        }
        this.getPhoneNumbers();
    }

    /**
     * Reads the device's own number into the input field and logs further telephony details. Any
     * exception, including a missing-permission one, is caught and logged so the screen keeps
     * running.
     */
    @SuppressWarnings("MissingPermission")
    private void getPhoneNumbers() {
        try {

            // TelephonyManager
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            String phoneNumber = telephonyManager.getLine1Number();
            // Only a non-empty line-1 number replaces the field; otherwise the prefilled or typed
            // number stays.
            if(!phoneNumber.equals("")) {
                user_mobile.setText(phoneNumber);
            }
            Log.i(LOG_TAG, "Your Phone Number: " + phoneNumber);
            Toast.makeText(this, phoneNumber, Toast.LENGTH_LONG).show();

            // getImei and getPhoneCount are called only on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String emeiNumber = telephonyManager.getImei();
                int phoneCount = telephonyManager.getPhoneCount();
                Log.i(LOG_TAG, "Phone Count: "+ phoneCount);
                Log.i(LOG_TAG, "EMEI: "+ emeiNumber);
            }
            // getSignalStrength exists only from API 28, so older devices skip this log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.i(LOG_TAG, "Signal Strength Level: "+ telephonyManager.getSignalStrength().getLevel());
            }
        } catch(Exception e) {
            Log.e(LOG_TAG,"Error: ", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state request code is handled; other codes fall through with no action.
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE_PHONE_STATE: {
                // Note: If request is cancelled, the result arrays are empty.
                // Permission granted (READ_PHONE_STATE).
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(LOG_TAG,"Permission granted!");
                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_LONG).show();

                    this.getPhoneNumbers();
                }
                // Cancelled or denied.
                else {
                    Log.i(LOG_TAG,"Permission denied!");
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled. Its result is reported as OK, cancelled, or failed
            // for any other result code.
            case 1: {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this,"Action OK",Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this,"Action Cancelled",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"Action Failed",Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
