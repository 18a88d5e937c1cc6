/*
 * Shows the price breakdown for a number of SMS units and takes a card payment for it through the
 * Paystack SDK. When the view is built, it copies the "unit" argument into a field, checks
 * connectivity, and posts that unit count with a bearer token to the unit-price endpoint through
 * Volley. The JSON reply fills the unit price, amount, fee and total fields. Tapping Buy checks
 * connectivity again and opens a card-entry dialog. Its Pay button parses the expiry, validates
 * the card and charges the displayed total in kobo, storing the returned reference on success. The
 * shared progress dialog is shown while the price request is running and hidden by both of its
 * callbacks.
 */
package com.telreren.multitextersms;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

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
import com.telreren.multitextersms.lib.CreditCardExpiryInputFilter;
import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.AppController;
import com.telreren.multitextersms.util.ConnectionDetector;
import com.telreren.multitextersms.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmSMSUnitFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back; they are
     * separate from the "unit" key that onCreateView reads.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View view;
    private String mParam1;
    private String mParam2;
    /**
     * Stays null in the code shown. onButtonPressed calls it only when it is non-null, and
     * onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The four price fields are filled only by a successful getUnitPrices response, and chargeCard
     * reads its amount from totalPaymentEditText's text.
     */
    private EditText buysmsUnitEditText, buysmsunitpriceEditText, buysmspriceEditText,
            transactionFeeEditText, totalPaymentEditText;
    private Button btnBuy;
    // Progress Dialog
    private ProgressDialog pDialog;
    SessionManager session;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Empty until a successful charge, when the onSuccess callback overwrites it with the
     * transaction's reference.
     */
    private String reference = "";
    /**
     * These are reassigned each time cardPaymentDialog inflates a new layout, so the Pay handler
     * always reads the fields of the dialog currently shown.
     */
    EditText input_cardno, input_expiry, input_ccv;

    public ConfirmSMSUnitFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle so they come back in onCreate after the fragment
     * is recreated. It does not add the "unit" key that onCreateView looks for.
     */
    public static ConfirmSMSUnitFragment newInstance(String param1, String param2) {
        ConfirmSMSUnitFragment fragment = new ConfirmSMSUnitFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment can be created without arguments, in which case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_confirm_smsunit, container, false);
        buysmsUnitEditText = view.findViewById(R.id.buysmsUnitEditText);
        buysmsunitpriceEditText = view.findViewById(R.id.buysmsunitpriceEditText);
        buysmspriceEditText = view.findViewById(R.id.buysmspriceEditText);
        transactionFeeEditText = view.findViewById(R.id.transactionFeeEditText);
        totalPaymentEditText = view.findViewById(R.id.totalPaymentEditText);
        btnBuy = view.findViewById(R.id.btnBuy);

        // The SDK must be initialised and given a key before chargeCard calls
        // PaystackSdk.chargeCard. It runs again each time the view is created.
        PaystackSdk.initialize(getActivity());
        // Set your public key here. Get it from your dashboard
        PaystackSdk.setPublicKey("pk_test_YOUR_PUBLIC_KEY");

        // Session handler
        session = new SessionManager(getActivity());
        // Progress dialog
        pDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss the dialog, so it blocks the screen until hideDialog runs in one
        // of the request callbacks.
        pDialog.setCancelable(false);

        Bundle bundle = getArguments();
        // If no "unit" entry is present, the field keeps its layout text, and getParams posts
        // whatever text the field holds.
        if (bundle != null && bundle.containsKey("unit")) {
            buysmsUnitEditText.setText(bundle.getString("unit"));
        }
        cd = new ConnectionDetector(getActivity());
        // Connectivity is checked once here. When offline, only a notice is shown, no price
        // request is sent, and the price fields stay unfilled.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            getUnitPrices();
        } else{
            new MaterialDialog.Builder(getActivity()).
                    title("No Network").
                    content("Cannot connect to the internet, please check your connection settings.").
                    positiveText("OK").show();
        }
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every tap because it may have changed since the
                // view was created.
                cd = new ConnectionDetector(getActivity());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    cardPaymentDialog();
                } else{
                    new MaterialDialog.Builder(getActivity()).
                            title("No Network").
                            content("Cannot connect to the internet, please check your connection settings.").
                            positiveText("OK").show();
                }
            }
        });
        return view;
    }

    private void cardPaymentDialog() {
        // A new builder and layout are created on each call, so every dialog starts with empty
        // card fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Name");
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        // The parent is null because the dialog supplies its own container once setView attaches
        // the layout.
        View view = inflater.inflate(R.layout.card_payment_layout, null);
        builder.setView(view);
        input_expiry = view.findViewById(R.id.input_expiry);
        input_ccv = view.findViewById(R.id.input_ccv);
        input_cardno = view.findViewById(R.id.input_cardno);

        // Only CreditCardExpiryInputFilter governs what the expiry field accepts.
        input_expiry.setFilters(new InputFilter[]{new CreditCardExpiryInputFilter()});

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setPositiveButton("Pay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String cardno = input_cardno.getText().toString();
                String expiry = input_expiry.getText().toString();
                // The expiry is split on the slash and each part is parsed as a number. For
                // example, "08/27" gives parts {"08","27"}, so month 8 and year 27 are passed to
                // validateCard.
                String[] parts = expiry.split("/");
                int cardmonth = Integer.parseInt(parts[0]);
                int cardyear = Integer.parseInt(parts[1]);
                String ccv = input_ccv.getText().toString();
                validateCard(cardno, cardmonth, cardyear, ccv);
            }
        });
        // Create and show the AlertDialog
        builder.create().show();
    }

    /**
     * Builds a Paystack Card from the raw inputs and relies on Card.isValid to decide. A valid
     * card is charged at once; otherwise only an alert is shown and nothing is sent.
     */
    private void validateCard(String cardno, int cardmonth, int cardyear, String ccv) {
        // Create card
        Card card = new Card(cardno, cardmonth, cardyear, ccv);
        if (card.isValid()) {
            chargeCard(card);
        } else {
            AlertDialog.Builder dialog;
            // Uses the Material alert theme on API 21 and above, and the builder's default theme
            // below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
            else
                dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Invalid Card ")
                    .setMessage("Sorry the card you entered is not valid. Check the serial number, expiry date and ccv or contact your bank for internet banking")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                    .setIcon(android.R.drawable.ic_notification_overlay)
                    .show();
        }
    }

    /**
     * Builds a Charge from the card, a fixed reference string, the session's user email and the
     * displayed total, then hands it to the SDK. The result arrives asynchronously in the
     * callback.
     */
    private void chargeCard(Card card) {
        // Create Charge
        Charge charge = new Charge();
        charge.setCard(card);
        charge.setReference("33777373");
        charge.setEmail(session.getUserEmail());
        // convert amount to kobo
        double amount = Double.parseDouble(totalPaymentEditText.getText().toString()) * 100.0;
        charge.setAmount((int) amount);

        // Of the three callbacks, onSuccess stores the reference, beforeValidate only logs, and
        // onError shows an alert.
        PaystackSdk.chargeCard(getActivity(), charge, new Paystack.TransactionCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                Log.d("Card", transaction.toString());
                // The reference is the only fragment state changed by a successful charge; nothing
                // else in the shown code reacts to it.
                reference = transaction.getReference();
            }

            @Override
            public void beforeValidate(Transaction transaction) {
                Log.d("Card", transaction.toString());
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {
                // The alert is built the same way as in validateCard: themed on API 21 and above,
                // with both buttons doing nothing.
                AlertDialog.Builder dialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                else
                    dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("Error in processing card ")
                        .setMessage("Sorry! there is an error in processing the card. Please try again")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_notification_overlay)
                        .show();
            }
        });
    }

    /**
     * Forwards the URI to the listener only when one is set, so calling it with no listener has no
     * effect.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so no callback reaches an activity after the fragment has left
        // it.
        mListener = null;
    }

    /**
     * Callback through which an interaction in this fragment is
     * communicated to the containing activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sends a POST with the unit count and gateway name, and fills the price fields from the
     * reply. The tag lets the shared request queue identify the request.
     */
    public void getUnitPrices() {
        // Tag used to cancel the request
        String tag_string_req = "req_register";
        String url = AppConfig.BASE_URL + "unit-price-online";
        pDialog.setMessage("Please wait ...");
        // The progress dialog is shown before the request is queued, so it covers the whole time
        // until either callback runs.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first so that it closes even when the JSON below fails
                // to parse.
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    // A status of 1 means success, with the prices under "data". Any other status
                    // shows the server's "msg" in an error dialog.
                    if (status == 1) {
                        JSONObject unitprice = jObj.getJSONObject("data");
                        buysmsunitpriceEditText.setText(unitprice.getString("price"));
                        buysmspriceEditText.setText(unitprice.getString("amountdue"));
                        transactionFeeEditText.setText(unitprice.getString("charges"));
                        // This total is the value chargeCard later parses and converts to kobo.
                        totalPaymentEditText.setText(unitprice.getString("total"));
                    } else {
                        String error = jObj.getString("msg");
                        new MaterialDialog.Builder(getActivity()).
                                title("Error").
                                content(error).positiveText("OK").show();

                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // The message stays null for any error type not listed below, and the dialog is
                // still shown with that null content.
                String errormsg = null;
                // In Volley, NoConnectionError extends NetworkError, so a no-connection failure is
                // matched by this first branch. Both branches give the same message.
                if (error instanceof NetworkError) {
                    errormsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    errormsg = "Please check your connection and  try again !!";
                } else if (error instanceof AuthFailureError) {
                    errormsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errormsg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errormsg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errormsg = "Connection TimeOut! Please check your internet connection.";
                }
                new MaterialDialog.Builder(getActivity()).
                        title("Error").
                        content(errormsg).positiveText("OK").show();
                // The raw Volley error is logged for debugging, separately from the message shown
                // to the user.
                Log.d("Tommy", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to the unit price url
                Map<String, String> params = new HashMap<String, String>();
                // The unit count is read from the field at the time Volley asks for the body, not
                // when the request was created.
                params.put("unit", buysmsUnitEditText.getText().toString());
                params.put("payment_gateway", "Paystack");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Every price request carries the session token as a bearer Authorization header.
                headers.put("Authorization", "Bearer " + session.getToken());
                return headers;
            }

        };
        // The arguments are the initial timeout in milliseconds (0 here), Volley's default retry
        // count and its default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on the app-wide queue held by AppController, and its callbacks return
        // on the main thread.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * The isShowing check keeps repeated calls from showing the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so calling it from both callbacks or more than once does no
     * harm.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
