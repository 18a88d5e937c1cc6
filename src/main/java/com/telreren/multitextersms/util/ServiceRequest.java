/*
 * Gives the screens one way to call the service. post checks the network through
 * ConnectionDetector and covers the screen with a progress dialog. It then queues a Volley string
 * request on AppController's shared queue. Both callbacks dismiss the dialog before anything else.
 * Listener is the single hook a screen supplies, and showMessage is the one dialog used for
 * network, server and success messages.
 */
package com.telreren.multitextersms.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form POST from a screen to the SMS service: "No Network" without a connection, else a progress
 * dialog while the request, signed with the session, runs; an answer of status 1 goes to the
 * listener, any other answer shows the server's message, and a failed request an error.
 */
public class ServiceRequest {

    public interface Listener {
        void onSuccess(JSONObject response) throws JSONException;
    }

    public static void post(final Activity activity, String url, final Map<String, String> params, final Listener listener) {
        // Offline, nothing is queued and no progress dialog appears, so the listener is never
        // called.
        if (!new ConnectionDetector(activity).isConnectingToInternet()) {
            showMessage(activity, "No Network", "Cannot connect to the internet, please check your connection settings.");
            return;
        }
        final SessionManager session = new SessionManager(activity);
        final ProgressDialog pDialog = new ProgressDialog(activity);
        // Not cancelable, so the user waits until one of the two callbacks dismisses it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Bad JSON, or a missing or non-numeric status, goes to the catch and is only
                    // printed, with no dialog. A JSONException thrown by the listener ends the
                    // same way.
                    if (obj.getInt("status") == 1) {
                        listener.onSuccess(obj);
                    } else {
                        showMessage(activity, "Error", obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                showMessage(activity, "Error", "Oops something went wrong...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The credentials are written into the caller's own map, so a map reused for a
                // later call already holds them. Volley calls getParams when it builds the form
                // body.
                params.put("email", session.getUserEmail());
                params.put("password", session.getUserPassword());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token comes from the same session as the credentials and is added as a
                // header on each attempt.
                headers.put("Authorization", "Bearer " + session.getToken());
                return headers;
            }
        };
        // The initial timeout is 0, while the retry count and backoff multiplier keep Volley's
        // defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request shares this one tag, so cancelling by tag on the queue would cancel all of
        // them together.
        AppController.getInstance().addToRequestQueue(strReq, "req_register");
    }

    /**
     * Called from post and directly by screens; pressing OK only closes the dialog.
     */
    public static void showMessage(Context context, String title, String content) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("OK")
                .show();
    }
}
