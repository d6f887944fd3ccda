/*
 * Splash screen that sets up shared settings and then moves straight on to login. It records
 * today's date, forces light mode, writes the server base URL and fixed company fields into the
 * "Setting" preferences, then starts LoginActivity and finishes, while a background thread steps
 * the progress bar. It also holds network helpers. Two Volley requests show a blocking "Please
 * wait" dialog and pass their JSON result to one of the two callback interfaces; on failure they
 * show an error dialog whose Close button backs out of the screen. Two more helpers check whether
 * a raw IP address or a URL can be reached.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltarex.uch.helper.Common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final int MY_PERMISSION_REQUEST_CODE_PHONE_STATE = 1;
    private static final String LOG_TAG = "AndroidExample";
    Common common;
    TextView app_title;
    SharedPreferences sharedPreferences;
    int progress;
    /**
     * currentDate holds today's date as a four-digit year, month and day joined by dashes, set
     * once in onCreate.
     */
    String url, version, currentDate = "";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Date date = new Date();
        // SimpleDateFormat uses the device's default locale and time zone, so the date follows
        // local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = simpleDateFormat.format(date);

        // Keeps the app in the light theme whatever the system dark-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        app_title = findViewById(R.id.app_title);

        url = getString(R.string.base_url);
        version = "0.0.1";
        common = new Common(this);
        progressBar = findViewById(R.id.progressbarId);
        JSONObject jsonParams = new JSONObject();

        // commit() writes synchronously, so these keys are stored before startApp launches the
        // next screen.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("url", url);
        editor.putString("COMPANY", "Sample Clinic Limited");
        editor.putString("COM_ADDRESS", "House-1 Road-1, Sector-1 Sample City");
        editor.putString("COM_CONTACT", "00000000000");
        editor.putString("COM_REG_NO", "01");
        editor.putString("PNO", "0004");
        editor.commit();

        // The login screen is started and this activity finished before the progress thread
        // begins, so the splash screen is not held open for the animation.
        startApp();

        // Animates the splash progress bar in the background
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        });
        thread.start();
    }

    private void doWork() {
        // 100 steps of 20 ms make about two seconds in total; because progress is a field, it is
        // left at 101 once the loop ends.
        for (progress = 1; progress <= 100; progress++) {
            try {
                // An interrupt is only printed; the loop carries on with the next step.
                Thread.sleep(20);
                progressBar.setProgress(progress);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean serverisReachable(byte[] ipAddr) {
        try {
            // getByAddress accepts only 4-byte or 16-byte arrays; any other length throws
            // UnknownHostException, which is an IOException and so gives false here.
            return InetAddress.getByAddress(ipAddr).isReachable(2000);
        } catch (IOException e) {
            return false;
        }
    }

    public void startApp() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled and is shown before the request is queued. On success the
     * callback runs first and the dialog is dismissed after it.
     */
    public void VersionCheck(JSONObject jsonParams, Context context, final VolleyCallback callback) {
        ProgressDialog alertDialog = new ProgressDialog(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please wait");
        alertDialog.show();
        // The path is appended straight onto the base URL, so the base string must end with a
        // slash.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url + "DrInfo/VersionCheck/", jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder msgDialog = new AlertDialog.Builder(SplashActivity.this);
                msgDialog.setTitle("Info...");
                msgDialog.setMessage("Server Error. Please try again later.");
                msgDialog.setCancelable(false);
                msgDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Calls the superclass back handling, which by default finishes this
                        // activity.
                        SplashActivity.super.onBackPressed();
                    }
                });
                msgDialog.show();
                alertDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> defHeaders = new HashMap<String, String>();
                defHeaders.put("Content-Type", "application/json; charset=utf-8");
                defHeaders.put("Auth-Key", "YOUR_AUTH_KEY");
                defHeaders.put("Client-Service", "frontend-client");
                return defHeaders;
            }
        };
        // Each attempt waits up to 90 seconds. With Volley's default retry count of one and
        // backoff multiplier of one, a failing call can take about three minutes before the error
        // dialog appears.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Uses a fixed absolute URL rather than the base URL field, and sends no body, so jsonParams
     * is not used here.
     */
    public void getCompanyInfo(JSONObject jsonParams, Context context, final volleyJsonArrayCallback callback) {
        ProgressDialog alertDialog = new ProgressDialog(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please wait");
        alertDialog.show();
        // A GET with a null body; the response must be a JSON array, otherwise Volley reports a
        // parse error to the error listener.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.example/index.php/company/pno_info/0001", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                callback.onSuccess(response);
                alertDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder msgDialog = new AlertDialog.Builder(SplashActivity.this);
                msgDialog.setTitle("Info...");
                msgDialog.setMessage("Server Error. Please try again later.");
                msgDialog.setCancelable(false);
                msgDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SplashActivity.super.onBackPressed();
                    }
                });
                msgDialog.show();
                alertDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> defHeaders = new HashMap<String, String>();
                defHeaders.put("Content-Type", "application/json; charset=utf-8");
                defHeaders.put("Auth-Key", "YOUR_AUTH_KEY");
                defHeaders.put("Client-Service", "frontend-client");
                return defHeaders;
            }
        };
        // Same 90-second timeout and default retry settings as the version check.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue
        MySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * This does blocking network I/O, so it must be called off the main thread. Calling it on the
     * main thread raises NetworkOnMainThreadException, which is caught and reported as false.
     */
    public boolean isConnectedToServer(String url, int timeout) {
        try {
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            // Only the connect timeout is set; a malformed URL or any failure to connect also
            // returns false.
            connection.setConnectTimeout(timeout);
            connection.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called only when a JSON object response arrives; errors are handled inside VersionCheck with
     * the dialog.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }

    /**
     * The JSON array counterpart used by getCompanyInfo, likewise called only on success.
     */
    public interface volleyJsonArrayCallback {
        void onSuccess(JSONArray result);
    }

}
