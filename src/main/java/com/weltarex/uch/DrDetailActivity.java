/*
 * Shows one doctor's profile from the dr_info JSON extra, then loads that doctor's chamber
 * schedule and leave records from the server and offers booking once both have arrived. onCreate
 * fills the profile views and sets DrCode, which getDoctorChamberTime and load_leave (through
 * leave_check) each send as the request body. Their response callbacks store the results in the
 * shared drChamberTime and leaveInfo fields and set matching loaded flags. Whichever callback
 * finishes second reveals the floating booking button. The plain booking button and the floating
 * button both pass the profile, schedule and leave data to BookingRequestActivity, and both do
 * nothing until the two arrays are present.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.weltarex.uch.helper.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrDetailActivity extends AppCompatActivity {
    Button ib_take_appointment;
    ExtendedFloatingActionButton fab_TakeAppoint;
    TextView tv_dr_name, tv_specilist, tv_dr_education, tv_about, tv_dr_address,tv_daily_practice, tv_DrMessage;
    TableLayout tl_chamber_time;
    /**
     * url is the API prefix read from settings, and endpoint paths are appended to it directly.
     * base_url is the same string with a trailing "index.php/" removed and is used for image
     * assets. drGender stays "Male" until the profile JSON supplies Gender.
     */
    String url, base_url, dr_info="", drGender="Male", DrCode;
    Common common;
    SharedPreferences sharedPreferences;
    ImageView iv_dr_pic;
    ProgressDialog progress;
    /**
     * The two response callbacks set these, in either order. The floating booking button becomes
     * visible only once both are true.
     */
    boolean isChamberTimeLoaded=false, isLeaveInfoLoaded=false;
    /**
     * These hold the "data" arrays from the chamber-time and leave responses. Null means that
     * response has not arrived, and both click handlers check for it.
     */
    JSONArray drChamberTime=null, myDays, leaveInfo=null;
    /**
     * A shared yyyy-MM-dd format, used in load_leave to parse leave dates and to cut the current
     * time back to midnight.
     */
    SimpleDateFormat dateFormat;
    /**
     * The number of days, counting today, in which bookings can be made. It is read from the
     * ElisaCom field of dr_info and sets the size of the leave-warning window.
     */
    int AppointDayLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_detail);
        tv_dr_name = findViewById(R.id.tv_dr_name);
        tv_specilist = findViewById(R.id.tv_specilist);
        tv_dr_education = findViewById(R.id.tv_dr_education);
        tv_about = findViewById(R.id.tv_about);
        tv_dr_address = findViewById(R.id.tv_dr_address);
        ib_take_appointment = findViewById(R.id.ib_take_appointment);
        iv_dr_pic = findViewById(R.id.iv_dr_pic);
        tl_chamber_time = findViewById(R.id.tl_chamber_time);
        tv_DrMessage = findViewById(R.id.tv_DrMessage);
        fab_TakeAppoint= findViewById(R.id.fab_TakeAppoint);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        common = new Common(this);
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        String tempurl = sharedPreferences.getString("url", "");
        url  = tempurl;
        base_url  = tempurl;
        Integer tempurl_length = tempurl.length();
        // Assets are served from the site root, without the trailing "index.php/"
        String subAddress = base_url.substring(tempurl_length-10, tempurl_length );
        // For example, a url ending in ".../index.php/" gives a base_url ending in ".../", while
        // url keeps the index.php/ part for API calls.
        if (subAddress.equals("index.php/")){
            base_url = base_url.substring(0, tempurl_length-10);
        }
        // dr_info is a JSON object string passed by the calling screen. It is also forwarded
        // unchanged to BookingRequestActivity.
        dr_info = getIntent().getStringExtra("dr_info");
        // A missing key or a null extra jumps to the empty catch, which leaves the later views
        // unset and DrCode possibly null. Both requests below still run with that DrCode.
        try {
            JSONObject jsonObject = new JSONObject(dr_info);
            DrCode=jsonObject.getString("DrCode");
            String about = jsonObject.getString("DrNameInEnglish")+" is most popular "+jsonObject.getString("DeptName")+" Specialist. He/She has been completed "+jsonObject.getString("DesignationInEnglish")+".";
            tv_dr_name.setText(jsonObject.getString("DrNameInEnglish"));
            // The views are filled by field, not by their names: tv_specilist gets the designation
            // and tv_dr_education gets the department.
            tv_specilist.setText(jsonObject.getString("DesignationInEnglish"));
            tv_dr_education.setText(jsonObject.getString("DeptName"));
            tv_about.setText(about);
            tv_dr_address.setText(jsonObject.getString("CostCenterName"));
            drGender = jsonObject.getString("Gender");
            AppointDayLimit = jsonObject.getInt("ElisaCom");
            // The photo name is the doctor code plus ".jpg", so the image URL is base_url +
            // "assets/dr_image/" + DrCode + ".jpg".
            String D_Photo = DrCode+".jpg";
            if (!D_Photo.equals("")) {
                String image_url = base_url+"assets/dr_image/"+D_Photo;
                // Both the disk cache and the memory cache are skipped, so the picture is fetched
                // from the server each time this screen opens.
                Glide.with(this)
                        .load(image_url)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .fitCenter()
                        .into(iv_dr_pic);
            } else {
                String set_picture = "female_doctor";
                if (drGender.equals("Male")){
                    set_picture = "male_doctor";
                }
                int id = getResources().getIdentifier(set_picture, "drawable", getPackageName());
                iv_dr_pic.setImageResource(id);
            }
        } catch (Throwable t) {

        }
        // Chamber time is requested here behind a blocking progress dialog. load_leave, called at
        // the end of onCreate, runs alongside it without a dialog.
        getDoctorChamberTime(this, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Context context = DrDetailActivity.this;
                try {
                    // The whole "data" array is kept for BookingRequestActivity, and each entry
                    // also becomes one table row below.
                    JSONArray data=result.getJSONArray("data");
                    drChamberTime=data;
                    isChamberTimeLoaded=true;
                    if(isChamberTimeLoaded && isLeaveInfoLoaded){
                        if(fab_TakeAppoint.getVisibility()==View.GONE) {
                            fab_TakeAppoint.setVisibility(View.VISIBLE);
                        }
                    }
                    // Each record must have DaysName, StartHH, StartMM, FinishHH, FinishMM, ChOpCl
                    // and chamberTime. The first missing key throws JSONException, which ends the
                    // loop and leaves only the earlier rows in the table.
                    for (int i=0; i< data.length(); i++){
                        JSONObject rec= data.getJSONObject(i);
                        String DaysName = rec.getString("DaysName");
                        Integer StartHH = rec.getInt("StartHH");
                        Integer StartMM = rec.getInt("StartMM");
                        Integer FinishHH = rec.getInt("FinishHH");
                        Integer FinishMM = rec.getInt("FinishMM");
                        String ChOpCl = rec.getString("ChOpCl");
                        rec.getString("chamberTime");
                        // Minutes are not zero-padded before the AM/PM conversion in Common. For
                        // example, StartHH 9 and StartMM 5 give "9:5".
                        String StartTime = StartHH.toString()+":"+StartMM.toString();
                        String FinishTime = FinishHH.toString()+":"+FinishMM.toString();
                        StartTime = common.time_24_to_am_pm_format(StartTime);
                        FinishTime = common.time_24_to_am_pm_format(FinishTime);
                        String fullChamberTime = StartTime+" To "+FinishTime;
                        TableRow tb_row = new TableRow(DrDetailActivity.this);
                        tb_row.setLayoutParams(new TableLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView col_1 = new TextView(DrDetailActivity.this);
                        col_1.setText(DaysName);
                        col_1.setPadding(50,10,10,10);
                        col_1.setTextColor(context.getResources().getColor(R.color.Orange_500));
                        col_1.setTextSize(14);
                        col_1.setLeft(20);
                        TextView col_2 = new TextView(DrDetailActivity.this);
                        col_2.setText(fullChamberTime);
                        col_2.setPadding(10, 10,50, 10);
                        col_2.setTextColor(context.getResources().getColor(R.color.Orange_500));
                        col_2.setTextSize(14);
                        // A closed day keeps its day name, but its row shows "Not Available" in
                        // white on Orange_200 instead of the time range.
                        if (ChOpCl.equals("Close")){
                            col_1.setTextColor(context.getResources().getColor(R.color.white));
                            col_1.setBackgroundColor(context.getResources().getColor(R.color.Orange_200));
                            col_2.setTextColor(context.getResources().getColor(R.color.white));
                            col_2.setBackgroundColor(context.getResources().getColor(R.color.Orange_200));
                            col_2.setText("Not Available");
                        }
                        tb_row.addView(col_1);
                        tb_row.addView(col_2);
                        // Rows are appended, so each response adds its rows after whatever the
                        // table already holds.
                        tl_chamber_time.addView(tb_row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ib_take_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chamber time and leave info must both be loaded before booking
                if (drChamberTime == null || leaveInfo == null) {
                    return;
                }
                // The two arrays are serialized back to JSON text, because Intent extras carry
                // them as strings.
                Intent i = new Intent(DrDetailActivity.this, BookingRequestActivity.class);
                i.putExtra("dr_info", dr_info);
                i.putExtra("chamber_time", drChamberTime.toString());
                i.putExtra("leaveInfo", leaveInfo.toString());
                startActivity(i);
            }
        });
        fab_TakeAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same guard as the button above. A failed leave request shows its
                // error and leaves leaveInfo null, which blocks booking.
                if (drChamberTime == null || leaveInfo == null) {
                    return;
                }
                Intent i = new Intent(DrDetailActivity.this, BookingRequestActivity.class);
                i.putExtra("dr_info", dr_info);
                i.putExtra("chamber_time", drChamberTime.toString());
                i.putExtra("leaveInfo", leaveInfo.toString());
                startActivity(i);
            }
        });
        // The "all" field is sent as "NO" here. The leave response is one of the two responses
        // that together enable booking.
        load_leave("NO");
    }

    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }

    /**
     * Sends DrCode and the given "all" value through leave_check. On a response it stores the
     * returned array in leaveInfo and may show a leave notice in tv_DrMessage.
     */
    public void load_leave(String isAll){
        JSONObject jsonBody = new JSONObject();
        try {
            // If DrCode is null, org.json removes the key instead of storing it, so the body then
            // carries only "all".
            jsonBody.put("DrCode", DrCode);
            jsonBody.put("all", isAll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        leave_check(jsonBody, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray data=result.getJSONArray("data");
                    leaveInfo=data;
                    isLeaveInfoLoaded=true;
                    if(isChamberTimeLoaded && isLeaveInfoLoaded){
                        if(fab_TakeAppoint.getVisibility()==View.GONE) {
                            fab_TakeAppoint.setVisibility(View.VISIBLE);
                        }
                    }
                    if (data.length()>0) {
                        // Only the first leave record is checked for the notice. Later records are
                        // stored in leaveInfo but not shown.
                        JSONObject leave = data.getJSONObject(0);
                        Calendar leave_from= Calendar.getInstance();
                        Calendar leave_to= Calendar.getInstance();
                        Calendar currentDate= Calendar.getInstance();
                        Calendar lastBookingDay= Calendar.getInstance();
                        // substring(0,10) keeps the yyyy-MM-dd part of the server value, so any
                        // time part is dropped and the date parses as local midnight.
                        leave_from.setTime(dateFormat.parse(leave.getString("leave_from").substring(0,10)));
                        leave_to.setTime(dateFormat.parse(leave.getString("leave_to").substring(0,10)));
                        // The window runs from the start of today and ends AppointDayLimit-1 days
                        // from now. A limit of 5 puts the end four days ahead, counting today as
                        // day one. The message shows when the leave overlaps that window.
                        currentDate.setTime(dateFormat.parse(dateFormat.format(currentDate.getTime())));
                        // lastBookingDay keeps the current time of day, so a leave that starts at
                        // midnight on the last day still compares as inside the window. A limit of
                        // 1 makes the window today only.
                        lastBookingDay.add(Calendar.DATE, AppointDayLimit-1);
                        // For example, with a limit of 3, a leave starting up to two days ahead
                        // passes the first test. A leave that ended yesterday fails the second
                        // test, because its midnight is before today's midnight.
                        if (leave_from.getTimeInMillis()<=lastBookingDay.getTimeInMillis() && leave_to.getTimeInMillis()>=currentDate.getTimeInMillis()){
                            tv_DrMessage.setText("Leave from "+leave.getString("leave_from").substring(0,10)+" To "+leave.getString("leave_to").substring(0,10));
                        }
                    }
                } catch (JSONException | ParseException e) {
                    // Parse failures and missing keys are only logged. leaveInfo and its flag are
                    // set before the date parsing, so booking stays enabled even when the notice
                    // can't be built.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the leave query. The callback runs only on a response; an error is shown.
     */
    public void leave_check(JSONObject jsonObject, VolleyCallback callback) {
        // Uses Volley's default retry policy and shows no progress dialog, unlike
        // getDoctorChamberTime.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                url + "DrInfo/getLeave",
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
                        common.showMessage("", error.toString(), DrDetailActivity.this);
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
                // These are the same three headers as in the chamber-time request. The request
                // body comes from the jsonObject argument.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "simplerestapi");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * The dialog can't be cancelled, and it is dismissed on both the response path and the error
     * path. On a response the callback runs before the dismissal, so the table rows are built
     * while the dialog is still showing.
     */
    public void getDoctorChamberTime(Context context, VolleyCallback callback){
        ProgressDialog progressDialog = new ProgressDialog(context);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DrCode", DrCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                url + "DrInfo/getDoctorChamberTime/",
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On an error the callback is not called, so drChamberTime stays null and
                        // booking stays blocked.
                        common.showMessage("", error.toString(), DrDetailActivity.this);
                        progressDialog.dismiss();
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
        // Each attempt has a 90 second timeout, with Volley's default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES /*maxNumRetries = 0 means no retry*/,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT /*backoffMultiplier*/));
        MySingleton.getInstance(context).addToRequestQueue(jsonRequest);
    }



}
