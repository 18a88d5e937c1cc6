/*
 * Shows scheduled SMS entries in a RecyclerView and lets the user edit or delete each one. Each
 * row binds the title, dispatch date, content and mobile number from the shared
 * scheduledMessageList. The edit button packs the row's fields into a Bundle and swaps a
 * SendSMSFragment into R.id.placeholder. The delete button asks for confirmation and then calls
 * deleteScheduledMessage. That method posts the id through the Volley queue with a bearer token
 * from SessionManager, and on status 1 removes the matching rows and notifies the adapter.
 */
package com.telreren.multitextersms.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telreren.multitextersms.Navigation;
import com.telreren.multitextersms.R;
import com.telreren.multitextersms.ScheduledMessageFragment;
import com.telreren.multitextersms.SendSMSFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScheduledAdapter extends RecyclerView.Adapter<ScheduledAdapter.MyViewHolder> {

    /**
     * Stored by reference from the constructor, so removals made here also change the caller's
     * list; it must be non-null before any bind or count.
     */
    private List<ScheduledMessage> scheduledMessageList;
    ScheduledMessageFragment scheduledFragment;
    Navigation ma;
    /**
     * Recreated on each deleteScheduledMessage call; getHeaders reads the token from it when
     * Volley builds the request.
     */
    SessionManager session;

    /**
     * Leaves every field null, so getItemCount, binding and the click handlers throw
     * NullPointerException unless the three-argument constructor is used instead.
     */
    public ScheduledAdapter(){}

    /**
     * Shows a progress dialog and queues an authenticated POST that sends scheduledid as the
     * messageids form field. It returns at once, and the list changes only later, inside the
     * response callback; both the success path and the error path hide the dialog.
     */
    public void deleteScheduledMessage(String scheduledid, final int iposition){

            session = new SessionManager(ma);
            final ProgressDialog progress = new ProgressDialog(ma);
            progress.setMessage("Please wait...");
            progress.show();
            String url = AppConfig.BASE_URL + "scheduled/delete";

            // The anonymous subclass supplies the form parameters and the Authorization header
            // that a plain StringRequest would not send.
            StringRequest deleteReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("Tommy",response);
                        // Expects a JSON object with an int status; a non-JSON body or a missing
                        // key throws, and the catch only logs the trace and hides the dialog.
                        JSONObject resp = new JSONObject(response);

                        // Parsing json
                        int status = resp.getInt("status");
                        if (status == 1) {
                            // Matches rows by id, not by the position captured when the row was
                            // tapped, so a row that has moved is still found; for example, id 42
                            // becomes "42" and is compared with scheduledid "42".
                            for (int i = 0; i < scheduledMessageList.size(); i++) {
                                if ((scheduledMessageList.get(i).getId() + "").equals(scheduledid)) {
                                    scheduledMessageList.remove(i);
                                    // Notifies only the removed index, so RecyclerView can animate
                                    // that one row out instead of rebinding the whole list.
                                    notifyItemRemoved(i);
                                }
                            }
                        } else {
                            // Any status other than 1 shows the server's msg text in an error
                            // dialog, and the list stays unchanged.
                            String errormsg = resp.getString("msg");
                            new MaterialDialog.Builder(ma)
                                    .title("Error")
                                    .content(errormsg)
                                    .positiveText("OK")
                                    .show();

                        }
                        progress.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progress.hide();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Maps the Volley error subtype to a message for the user; for any subtype not
                    // listed here, errormessage stays null when it is passed to the dialog.
                    String errormessage = null;
                    if (error instanceof NetworkError) {
                        errormessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        errormessage = "Please check your connection and  try again !!";
                    } else if (error instanceof AuthFailureError) {
                        errormessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        errormessage = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        errormessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        errormessage = "Connection TimeOut! Please check your internet connection.";
                    }
                    new MaterialDialog.Builder(ma)
                            .title("Error")
                            .content(errormessage)
                            .positiveText("OK")
                            .show();
                    Log.d("Tommy",error.toString());
                    progress.hide();
                }
            }) {

                // Passing hash params to the form url
                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes this map as the POST body.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("messageids", scheduledid);
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The token is read from SharedPreferences each time the request is sent, so a
                    // token saved after the request was built is still used.
                    headers.put("Authorization", "Bearer " + session.getToken());
                    return headers;
                }
            };
            // Replaces Volley's default retry policy, passing 0 as the initial timeout together
            // with the library's default retry count and backoff multiplier.
            deleteReq.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(deleteReq,
                    "req_register");

        }

    /**
     * Looks up the row views once for each inflated schedule_item layout and wires the buttons.
     * The handlers read the position at click time, so a recycled holder acts on the row it
     * currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, timeset, recipienttxt, messagecontent;
        public Button btnEdit, btnDelete, btnStop;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.senderNameTextView);

            timeset = view.findViewById(R.id.timeSentTextView);

            messagecontent = view.findViewById(R.id.messageSentTextView);

            recipienttxt=view.findViewById(R.id.recipienttxt);

            btnEdit= view.findViewById(R.id.btnEdit);

            btnDelete= view.findViewById(R.id.btnDelete);

            btnStop= view.findViewById(R.id.btnStop);

            // Hidden for every scheduled row, so its empty listener cannot be reached from the UI.
            btnStop.setVisibility(View.GONE);

            btnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try{
                        SendSMSFragment sendSMSFragment = new SendSMSFragment();
                        // Returns -1 while the holder is detached; get(-1) then throws, and the
                        // empty catch turns the tap into a no-op.
                        int pos = getAdapterPosition();
                        ScheduledMessage scheduledMessage= scheduledMessageList.get(pos);
                        String displayname=scheduledMessage.getTitle();
                        String recipientnumber=scheduledMessage.getMobile();
                        String messagecontent=scheduledMessage.getContent();
                        int volume =scheduledMessage.getVolume();
                        String forcednd =  scheduledMessage.getForcednd();
                        String dispatch =  scheduledMessage.getSent_date();
                        int scheduledid =  scheduledMessage.getId();

                        // Create a bundle to pass data, add data, set the bundle to fragment and replace fragment
                        Bundle bundle = new Bundle();

                        bundle.putString("displayname", displayname);
                        bundle.putString("recipient", recipientnumber);
                        bundle.putString("message", messagecontent);
                        bundle.putInt("volume", volume);
                        bundle.putString("forcednd", forcednd);
                        bundle.putString("dispatchtime", dispatch);
                        bundle.putInt("scheduledid", scheduledid);
                        bundle.putBoolean("isscheduled",true);
                        sendSMSFragment.setArguments(bundle);
                        // Replaces the current fragment in place; unlike SentMessageAdapter, it
                        // pushes nothing onto ma's fragmentStack or pos.
                        ma.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.placeholder, sendSMSFragment).commit();
                    }catch (Exception e){

                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try{
                        // The position and id are captured before the dialog opens, so confirming
                        // deletes the row that was tapped even if the list changes while the
                        // dialog is showing.
                        final int dposition = getAdapterPosition();
                        ScheduledMessage scheduledMessage= scheduledMessageList.get(dposition);
                        final String scheduledid = scheduledMessage.getId()+"";
                        new MaterialDialog.Builder(ma)
                                .title("Delete Message")
                                .content("Are you sure you want to delete this Scheduled Message")
                                .positiveText("Yes")
                                .negativeText("No")
                                .positiveColor(Color.parseColor("#669900"))
                                .negativeColor(Color.parseColor("#cc0000"))
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // Only the positive button starts the network delete; No
                                        // just dismisses the dialog.
                                        deleteScheduledMessage(scheduledid,dposition);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                    }
                                }).show();

                    }catch (Exception e){
                    }

                }
            });

            btnStop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

        }
    }


    /**
     * context must be a Navigation, or the cast throws ClassCastException; the list reference is
     * kept, not copied.
     */
    public ScheduledAdapter(List<ScheduledMessage> sentMessageList, Context context, ScheduledMessageFragment sFrag) {
        this.scheduledMessageList = sentMessageList;
        ma=(Navigation) context;
        session = new SessionManager(ma);
        scheduledFragment = sFrag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from RecyclerView and is within 0..getItemCount()-1.
        ScheduledMessage sentmessage = scheduledMessageList.get(position);
        holder.title.setText(sentmessage.getTitle());
        holder.timeset.setText(sentmessage.getSent_date());
        holder.messagecontent.setText(sentmessage.getContent());
        holder.recipienttxt.setText(sentmessage.getMobile());
    }

    @Override
    public int getItemCount() {
        return scheduledMessageList.size();
    }
}
