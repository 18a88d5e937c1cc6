/*
 * Lets a signed-in user report a bank payment they have already made, by filling in a form that is
 * posted to the server. onCreateView binds the widgets, fills in today's date, turns the bank
 * spinner choice into payment_bank, and wires up the date picker and the submit button. Submit
 * checks the stored connectivity flag, the required fields and the bank choice before it calls
 * submitPaymentForm. That method sends a Volley POST built from the field values and session data.
 * Its handlers hide the shared progress dialog, show the server's message and clear the form on
 * success.
 */
package com.telreren.multitextersms;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.AppController;
import com.telreren.multitextersms.util.ConnectionDetector;
import com.telreren.multitextersms.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyPaidFragment extends Fragment {

	View view;

	EditText paymentEditText;
	EditText bankNameEditText;
	EditText depositorsEditText;
	EditText amountPaidEditText;
	EditText informationEditText;
	EditText telephoneEditText;

	Spinner spinnerBank;

	ImageButton recipientsPicker;

	Button btnSubmit;

	ConnectionDetector cd;
	/**
	 * Connectivity snapshot taken once in onCreateView; the submit handler reads this value rather
	 * than checking again.
	 */
	Boolean isInternetPresent = false;

	private ProgressDialog pDialog;

	SessionManager session;

	/**
	 * Current date parts, refreshed each time the picker opens and used as its initial selection.
	 */
	private int mYear, mMonth, mDay;

	//Payment Mode
	int payment_bank = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_already_paid, container, false);

		spinnerBank = view.findViewById(R.id.spinnerBank);

		recipientsPicker = view.findViewById(R.id.recipientsPicker);

		paymentEditText = view.findViewById(R.id.paymentEditText);
		bankNameEditText = view.findViewById(R.id.bankNameEditText);
		depositorsEditText = view.findViewById(R.id.depositorsEditText);
		amountPaidEditText = view.findViewById(R.id.amountPaidEditText);
		informationEditText = view.findViewById(R.id.informationEditText);
		telephoneEditText = view.findViewById(R.id.telephoneEditText);

		btnSubmit = view.findViewById(R.id.btnSubmit);

		session = new SessionManager(getActivity());

		pDialog = new ProgressDialog(getActivity());
		pDialog.setCancelable(false);

		cd = new ConnectionDetector(getActivity());
		// Evaluated only here, so a connection lost or regained after the view is created is not
		// reflected at submit time.
		isInternetPresent = cd.isConnectingToInternet();

		// Fills in today's date with an abbreviated month name; a date chosen later in the picker
		// replaces it with a numeric month instead.
		SimpleDateFormat simpleDateFormat_my = new SimpleDateFormat("dd-MMM-yyyy");

		//get date
		Date d = new Date();

		//set date on edittext
		paymentEditText.setText(simpleDateFormat_my.format(d));

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_bank_options, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerBank.setAdapter(adapter);

		spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the label to the bank code sent as the bank parameter: Zenith Bank 1, GT
				// Bank 2, First Bank Plc 3, Diamond Bank 4, the "Select Bank" placeholder 0. Any
				// other label keeps the previous code, which starts at 1.
				if (spinnerBank.getSelectedItem().toString().equals("Zenith Bank")) {
					payment_bank = 1;
				} else if (spinnerBank.getSelectedItem().toString().equals("GT Bank")) {
					payment_bank = 2;
				} else if (spinnerBank.getSelectedItem().toString().equals("First Bank Plc")) {
					payment_bank = 3;
				} else if (spinnerBank.getSelectedItem().toString().equals("Diamond Bank")) {
					payment_bank = 4;
				} else if (spinnerBank.getSelectedItem().toString().equals("Select Bank")) {
					payment_bank = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// display nothing
			}

		});

		recipientsPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.DialogTheme,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, hence the +1; for example, day
								// 5 with monthOfYear 2 writes "5-3-" followed by the year.
								paymentEditText.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
							}
						}, mYear, mMonth, mDay);
				datePickerDialog.show();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: network flag first, then the four required text fields,
				// then the bank. Only the first failing check shows its dialog. Information and
				// telephone are optional.
				if (isInternetPresent) {
					if (!paymentEditText.getText().toString().trim().equals("") &&
							!bankNameEditText.getText().toString().trim().equals("") &&
							!depositorsEditText.getText().toString().trim().equals("") &&
							!amountPaidEditText.getText().toString().trim().equals("")
							)
					{
						// Both the visible label and the stored code must rule out the placeholder
						// before the request goes out.
						if(!spinnerBank.getSelectedItem().toString().trim().equals("Select Bank") && payment_bank > 0)
						{
							submitPaymentForm();
						}else{
							new MaterialDialog.Builder(getActivity())
									.title("Oops")
									.content("You need to select the Bank")
									.positiveText("OK")
									.show();
						}
					}else{
						new MaterialDialog.Builder(getActivity())
								.title("Error")
								.content("Please Fill all the required fields.")
								.positiveText("OK")
								.show();
					}
				}else{
					new MaterialDialog.Builder(getActivity())
							.title("No Network")
							.content("Cannot connect to the internet, please check your connection settings.")
							.positiveText("OK")
							.show();
				}
			}
		});

		return view;
	}

	public void submitPaymentForm() {
		pDialog.setMessage("Please wait ...");
		// The same progress dialog is hidden by both the success and the error handlers, so it
		// stays up until Volley answers.
		showDialog();

		String url = AppConfig.BASE_URL+"payment-user";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideDialog();
						JSONObject jOBJ;
						try {
							jOBJ = new JSONObject(response);
							// Status 1 means accepted; any other value shows the server's msg as
							// an error. A missing status or msg key throws JSONException, caught
							// below.
							int status = jOBJ.getInt("status");
							if (status == 1) {
								String msg = jOBJ.getString("msg");
								new MaterialDialog.Builder(getActivity())
										.title("Information")
										.content(msg)
										.positiveText("OK")
										.show();

								// Clearing includes the payment date, so the next submission needs
								// a date picked or typed again.
								paymentEditText.setText("");
								bankNameEditText.setText("");
								depositorsEditText.setText("");
								amountPaidEditText.setText("");
								informationEditText.setText("");
								telephoneEditText.setText("");
							} else {
								String errorMsg = jOBJ.getString("msg");
								new MaterialDialog.Builder(getActivity())
										.title("Error")
										.content(errorMsg)
										.positiveText("OK")
										.show();
							}
						} catch (JSONException e) {
							// A parse failure is only printed; the progress dialog was already
							// hidden above, so the user sees no message.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				hideDialog();
				new MaterialDialog.Builder(getActivity())
						.title("Error")
						.content("Oops something went wrong...")
						.positiveText("OK")
						.show();
				Log.d("Jordan", volleyError.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the request body, so the field values are read
				// at send time, not when submitPaymentForm was called. The stored session email
				// and password go with every submission.
				Map<String, String> params = new HashMap<>();
				params.put("email", session.getUserEmail().toString());
				params.put("password", session.getUserPassword().toString());

				// Bank code sent as a decimal string, for example "2" for GT Bank.
				params.put("bank", payment_bank+"");
				params.put("paymentdate", paymentEditText.getText().toString());
				params.put("branch", bankNameEditText.getText().toString());
				params.put("depositor", depositorsEditText.getText().toString());
				params.put("amount", amountPaidEditText.getText().toString());
				params.put("tellerno", informationEditText.getText().toString());

				params.put("payer_phone", telephoneEditText.getText().toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				// Adds the session token as a bearer credential alongside the form parameters.
				headers.put("Authorization", "Bearer " + session.getToken());
				return headers;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued on the app-wide request queue under the tag "req_register".
		AppController.getInstance().addToRequestQueue(stringRequest, "req_register");
	}


	private void showDialog() {
		// The guards make repeated show or hide calls harmless, so the success and error paths can
		// both call hideDialog.
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}
	
}
