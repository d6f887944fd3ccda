/*
 * Shows the signed-in user's history as a single-column list. onCreate reads the server base URL
 * and user id from the "Setting" preferences and sets up the RecyclerView. It then calls
 * get_user_history, which POSTs the id as JSON to the history endpoint through the shared request
 * queue. On success the response goes back through VolleyCallback, and its "data" array becomes
 * the adapter. url and user_id must be loaded before get_user_history runs, because it reads both
 * fields.
 */
package com.weltarex.uch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltarex.uch.adapter.UserHistoryRVAdapter;
import com.weltarex.uch.helper.Common;
import com.weltarex.uch.helper.SpacesItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    // Common
    Common common;
    ProgressDialog progress;
    SharedPreferences sharedPreferences;
    String url;

    // User ID
    String user_id;

    // Item
    String itemCode;

    // Recycler View
    RecyclerView rv_user_history;
    UserHistoryRVAdapter userHistoryRVAdapter;


    /**
     * Callers supply what to do with a successful response; failures never reach this callback
     * because get_user_history handles them itself.
     */
    public interface VolleyCallback{
        void onSuccess(JSONObject result);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        common = new Common(this);
        sharedPreferences = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // Both values default to an empty string when nothing has been stored under these keys.
        url = sharedPreferences.getString("url", "");
        user_id = sharedPreferences.getString("user_id", "");

        rv_user_history = findViewById(R.id.rv_user_history);
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_user_history.setLayoutManager(gridLayoutManager);
        rv_user_history.setHasFixedSize(true);
        rv_user_history.addItemDecoration(new SpacesItemDecoration(1, 12, false));
        get_user_history(HistoryActivity.this, "",new VolleyCallback(){
            @Override
            public void onSuccess(JSONObject result){
                try {
                    // getJSONArray throws if "data" is missing or not an array; then no adapter is
                    // set and the list stays empty, with the exception only printed.
                    JSONArray jsonArray = result.getJSONArray("data");
                    userHistoryRVAdapter = new UserHistoryRVAdapter( jsonArray, HistoryActivity.this);
                    rv_user_history.setAdapter(userHistoryRVAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void get_user_history(Context context, String imagePath, VolleyCallback callback){

        ProgressDialog pd = new ProgressDialog(context);
        // Plain concatenation, so the stored url needs a trailing slash for the path to join
        // correctly.
        String ITEM_SERVICE = url + "DrInfo/get_user_history/";

        if (imagePath.isEmpty() == true)  {

        }

        JSONObject requestBody = new JSONObject();
        try {
            // The user id is sent in the body under the key ContactNo.
            requestBody.put("ContactNo",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog cannot be dismissed by the user, so only one of the two listeners below
        // closes it.
        pd.setCancelable(false);
        pd.setMessage("Please wait");
        pd.show();
        JsonObjectRequest jsObjReq = new JsonObjectRequest(Request.Method.POST, ITEM_SERVICE, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The callback runs before dismiss, so the adapter is already set when the dialog
                // closes.
                callback.onSuccess(response);
                pd.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error's string form is shown through common.showMessage on this activity.
                common.showMessage("", error.toString(), HistoryActivity.this);
                pd.dismiss();
            }
        })
        {
                // The request body is requestBody; this map is not what gets sent.
                @Override
                protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This matches the JSON body that JsonObjectRequest sends.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Auth-Key", "YOUR_AUTH_KEY");
                headers.put("Client-Service", "frontend-client");
                return headers;
            }
        };

        // The 90-second timeout applies to each attempt, and Volley's default retry count and
        // backoff can extend the total wait before the error listener runs.
        jsObjReq.setRetryPolicy(new DefaultRetryPolicy(90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Listeners are called back on the main thread, so they can touch the dialog and views
        // directly.
        MySingleton.getInstance(context).addToRequestQueue(jsObjReq);
    }
}
