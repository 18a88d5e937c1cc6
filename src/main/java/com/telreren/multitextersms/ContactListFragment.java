/*
 * Shows the signed-in user's contact lists, fetched page by page from the server, and lets the
 * user create a new list or import phone-book contacts into an existing one. onCreateView builds
 * the RecyclerView and, when online, calls listContactLists, whose response goes to parseJSONdata;
 * that appends rows to contactLists, the list that mAdapter also holds. The scroll listener asks
 * for the next page only when neither mIsLoading nor isLastPage is set. Importing runs
 * showcontactbookphone, which either opens the picker or asks for READ_CONTACTS and resumes in
 * onRequestPermissionsResult. The picker fills the shared contacts array, which
 * add_contact_to_list and createcontactlist both send when Volley builds their request bodies.
 */
package com.telreren.multitextersms;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.arasthel.asyncjob.AsyncJob;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.AppController;
import com.telreren.multitextersms.util.CommonUtilities;
import com.telreren.multitextersms.util.ConnectionDetector;
import com.telreren.multitextersms.util.ContactList;
import com.telreren.multitextersms.util.ContactListAdapter;
import com.telreren.multitextersms.util.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListFragment extends Fragment {
    private final int AUTOLOAD_THRESHOLD = 4;
    /**
     * The scroll listener only asks for another page once the list holds at least 30 rows, so a
     * first page shorter than 30 never leads to further page requests.
     */
    private final int MAXIMUM_ITEMS = 30;
    /**
     * onRequestPermissionsResult matches this code to tell the READ_CONTACTS request apart from
     * other permission results.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private boolean loading = true;
    /**
     * The adapter holds this same list instance, so rows appear only when this list changes and
     * notifyDataSetChanged follows; pages are appended at the end and newly created lists are
     * inserted at index 0.
     */
    private List<ContactList> contactLists = new ArrayList<ContactList>();
    private RecyclerView recyclerView;
    private ContactListAdapter mAdapter;
    /**
     * Sampled once in onCreateView; the fab click reuses this value and does not check the
     * connection again.
     */
    Boolean isInternetPresent = false;
    SessionManager session;
    /**
     * Next page number to request, starting at 1; it advances only after a status-1 response, so a
     * failed request asks for the same page next time.
     */
    int page = 1;
    /**
     * Blocks the scroll listener from queuing overlapping page requests: set true when a request
     * is queued, cleared when either listener fires, and set true again by parseJSONdata on an
     * empty page.
     */
    private boolean mIsLoading = false;
    /**
     * Set true on an empty page or a non-success status; listContactLists resets it to false after
     * every status-1 response.
     */
    private boolean isLastPage = false;
    LinearLayoutManager mLayoutManager;
    FloatingActionButton fab;
    View view;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    AlertDialog alertDialog2;
    ListView listview2;
    AlertDialog.Builder alertDialogBuilder2 = null;
    String chktxt = "";
    ArrayAdapter<String> adapter2;
    /**
     * Keeps the list id across the permission request, because onRequestPermissionsResult receives
     * nothing from the original caller.
     */
    String mcontactlist = "";
    /**
     * List id that add_contact_to_list appends to its URL path.
     */
    String contactlist = "";
    /**
     * Selected phone contacts as objects with name and phone keys; rebuilt on each Add click in
     * the picker and read when Volley builds the bodies of add_contact_to_list and
     * createcontactlist.
     */
    JSONArray contacts = new JSONArray();
    AlertDialog.Builder alertDialogBuilder = null;
    AlertDialog alertDialog = null;
    boolean isSuccess = false;
    String usermsg = "";
    CheckedTextView cb;
    private boolean mWasLoading = false;
    /**
     * Host activity cast to Navigation; the cast throws ClassCastException if the fragment is
     * hosted elsewhere. It supplies the content resolver for the background contact query.
     */
    Navigation ma;

    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        // One progress dialog shared by every network call; it cannot be cancelled, so it stays up
        // until a listener calls hideDialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        ma = (Navigation)getActivity();
        session = new SessionManager(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        fab=view.findViewById(R.id.fab);
        // Passes contactLists itself rather than a copy, so later changes to the field's list
        // reach the adapter.
        mAdapter = new ContactListAdapter(contactLists, getActivity(),this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // The listener field is initialised at declaration, before onCreateView runs, so it is not
        // null here.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);

        cd= new ConnectionDetector(getActivity());
        // Connectivity is checked only here; the result decides both the first page load below and
        // every later fab click.
        isInternetPresent = cd.isConnectingToInternet();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the create-list dialog is never opened and only the warning is
                // shown.
                if (isInternetPresent) {
                    addcontactlist();
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .title("No Network")
                            .content("Cannot connect to the internet, please check your connection settings.")
                            .positiveText("OK")
                            .show();
                }
            }
        });

        // The first page is requested only when the device was online at view creation; otherwise
        // the list stays empty, and with fewer than 30 rows scrolling will not load it later.
        if (isInternetPresent) {
            listContactLists();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("No Network")
                    .content("Cannot connect to the internet, please check your connection settings.")
                    .positiveText("OK")
                    .show();
        }
        return view;
    }


    /**
     * Turns one page of the server's data array into ContactList rows read from the keys
     * contactist_name, description and contactlistid. Any exception, such as a missing key or a
     * non-object element, is shown as a toast with the exception text, and rows added before it
     * stay in the list without a notify.
     */
    public void parseJSONdata(JSONArray response) {

        try {
            // An empty page marks the end. The caller sets isLastPage back to false right after
            // this returns, so it is mIsLoading staying true that keeps the scroll listener from
            // asking again.
            if (response.length() < 1) {
                mIsLoading = true;
                isLastPage = true;
            } else {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObj = (JSONObject) response.get(i);
                    ContactList contactList = new ContactList();
                    contactList.setContactname(jsonObj.getString("contactist_name"));
                    contactList.setDescription(jsonObj.getString("description"));
                    contactList.setId(jsonObj.getInt("contactlistid"));
                    contactLists.add(contactList);
                }
                // One notify after the whole batch, rather than one per row.
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Posts page, email and password with a bearer token to AppConfig.contactlist. On status 1 the
     * data array goes to parseJSONdata and page advances; any other status shows the server's msg.
     */
    private void listContactLists() {
        pDialog.setMessage("Please wait ...");
        showDialog();
        final StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.contactlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                // Cleared before parsing so that parseJSONdata can set it back to true on an empty
                // page and have that value last.
                mIsLoading = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing status or data key throws JSONException, which is only printed;
                    // the progress dialog is already hidden and mIsLoading is already cleared, so
                    // scrolling can retry.
                    if (obj.getInt("status") == 1) {
                        parseJSONdata(obj.getJSONArray("data"));
                        // The page advances even when the page was empty, but then mIsLoading
                        // stays true and no further request is made.
                        page++;
                        isLastPage = false;
                    } else {
                        // Error. Show the server's error message
                        isLastPage = true;
                        String msg = obj.getString("msg");

                        new MaterialDialog.Builder(getActivity())
                                .title("Error")
                                .content(msg)
                                .positiveText("OK")
                                .show();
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
                mIsLoading = false;

                // Starts from the connection message, which AuthFailureError and NoConnectionError
                // keep; in Volley, NoConnectionError extends NetworkError, so the first branch
                // already catches it. Any other VolleyError subclass leaves er null, and the
                // dialog gets null content.
                String er = "Cannot connect to Internet...Please check your connection!";
                if (error instanceof NetworkError) {
                    er = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    er = "Please check your connection and  try again !!";
                } else if (error instanceof AuthFailureError) {
                    // keeps the connection message
                } else if (error instanceof ParseError) {
                    er = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    // keeps the connection message
                } else if (error instanceof TimeoutError) {
                    er = "Connection TimeOut! Please check your internet connection.";
                } else {
                    er = null;
                }

                new MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .content(er)
                        .positiveText("OK")
                        .show();
                Log.d("Robin", error.toString());
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", "" + page);
                params.put("email", session.getUserEmail().toString());
                params.put("password", session.getUserPassword().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + session.getToken());
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_register");
        // Volley delivers responses on the main thread, so this flag is set before either listener
        // can clear it.
        mIsLoading = true;
        loading = false;
    }

    /**
     * The guard keeps a second call from showing an already visible dialog, for example when one
     * request starts while another is still pending.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismissing only when showing lets listeners call this even after another listener has
     * already hidden the dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Entry point for importing phone contacts into the list with the given id; the id is saved
     * first so the permission callback can use it.
     */
    public void showcontactbookphone(final String contactlist) {
        mcontactlist = contactlist;
        if (new CommonUtilities().checkPermission(getActivity(),
                Manifest.permission.READ_CONTACTS)) {
            showcontactphone(contactlist);
        } else {
            requestPermission();
        }
    }

    /**
     * If READ_CONTACTS is not yet granted, this asks for it. When
     * shouldShowRequestPermissionRationale returns false, the request is made only after the user
     * presses OK in an explanation dialog; when it returns true, the request is made directly.
     */
    private void requestPermission() {

        if (!new CommonUtilities().checkPermission(getActivity(),
                Manifest.permission.READ_CONTACTS)) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                showMessageOKCancel("You need to allow access to your phone Contacts to use this feature",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                // Returning here keeps the direct request below from firing while the explanation
                // dialog is open.
                return;
            }
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * The message is wrapped in an HTML font tag for colour; Cancel has no listener, so it just
     * closes the dialog without asking for the permission.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml("<font color='#42A5F5'>" + message + "</font>"))
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showcontactphone(mcontactlist);
                } else {
                    // You don't have permission to read contact.
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads every phone-number row off the main thread and joins each name and number into one
     * "name::number" string. Exact duplicates are dropped and the result is sorted, then a
     * multi-select dialog with search, Add and All buttons is shown on the main thread.
     */
    public void showcontactphone(final String contactlist) {
        this.contactlist = contactlist;
        new AsyncJob.AsyncJobBuilder<ArrayList<String>>().doInBackground(new AsyncJob.AsyncAction<ArrayList<String>>() {
            @Override
            public ArrayList<String> doAsync() {
                ArrayList<String> phonename = new ArrayList<String>();
                // A null projection returns all columns and a null selection returns all rows, so
                // a contact with several numbers yields one row per number.
                Cursor phones = ma.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                while (phones.moveToNext()) {
                    String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The "::" joiner is split apart again by the Add button; a name that itself
                    // contains "::" shifts the number into a later part, so its second part fails
                    // formatNumber and the entry is skipped.
                    String nm = phoneName + "::" + phoneNumber;
                    // Entries are dropped only when both name and number match; the same person
                    // with two numbers stays as two entries.
                    if (!phonename.contains(nm)) {
                        phonename.add(nm);
                    }
                }
                phones.close();
                // A plain string sort, which orders entries by name and then by number because the
                // name comes first.
                Collections.sort(phonename);
                return phonename;
            }
        }).doWhenFinished(new AsyncJob.AsyncResultAction<ArrayList<String>>() {
            @Override
            public void onResult(ArrayList<String> phonename) {
                // The fragment may have been detached while the query ran; without an activity,
                // there is no context for the inflater or dialog.
                if (getActivity() == null) {
                    return;
                }
                LayoutInflater li = LayoutInflater.from(getActivity());
                View promptsView = li.inflate(R.layout.listviewsearch, null);

                alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
                alertDialogBuilder2.setView(promptsView);
                final EditText search = promptsView.findViewById(R.id.search);
                Button addbtn = promptsView.findViewById(R.id.addbtn);
                Button allbtn = promptsView.findViewById(R.id.allbtn);
                listview2 = promptsView.findViewById(R.id.dialoglist);
                adapter2 = new ArrayAdapter<>(getActivity(), R.layout.list_item_checkbox, phonename);
                listview2.setAdapter(adapter2);
                listview2.setItemsCanFocus(false);
                // Multiple choice mode is what makes getCheckedItemPositions report every ticked
                // row to the Add button.
                listview2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                addbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        chktxt = "";
                        SparseBooleanArray checked = listview2.getCheckedItemPositions();
                        contacts = new JSONArray();
                        // Items are read through the list's own adapter, so index i lines up with
                        // checked position i in the list as currently shown.
                        for (int i = 0; i < listview2.getAdapter().getCount(); i++) {
                            if (checked.get(i)) {
                                String val = listview2.getAdapter().getItem(i).toString();
                                String[] nms = val.split("::");
                                // Numbers that fail formatNumber are dropped without notice; for
                                // example "(555) 010-0000" is kept as "5550100000", while
                                // "123-4567" is skipped.
                                String temp = formatNumber(nms[1]);
                                if (temp != null) {
                                    JSONObject contact = new JSONObject();
                                    try {
                                        contact.put("name", nms[0]);
                                        contact.put("phone", temp);
                                        contacts.put(contact);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The server call reads contacts later, when Volley builds the request
                        // body; if nothing was ticked, the array is empty and only the credentials
                        // are sent.
                        add_contact_to_list();

                        // The picker closes at once, before the server replies; the result arrives
                        // as a separate dialog.
                        alertDialog2.dismiss();
                    }
                });
                allbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Ticks every row the adapter currently holds, which after a search means
                        // only the filtered rows.
                        for (int i = 0; i < adapter2.getCount(); i++) {

                            listview2.setItemChecked(i, true);
                        }
                    }
                });

                search.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // ArrayAdapter filters in the background and refreshes the list when done,
                        // so typing does not block the UI.
                        adapter2.getFilter().filter(s.toString());
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                alertDialogBuilder2.setTitle("Contacts From Phone Book");
                alertDialog2 = alertDialogBuilder2.create();
                alertDialog2.show();
                Window window = alertDialog2.getWindow();
                // The size must be set after show(), since the window's layout is applied once the
                // dialog is displayed.
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Dismisses the shared progress dialog if some other call left it showing.
                hideDialog();
            }
        }).create().start();
    }

    // Strips non-digits; returns null unless 9 to 20 digits remain
    private String formatNumber(String nm) {
        // Removes every non-digit, so "+1 (555) 010-0000" becomes "15550100000", eleven digits,
        // which passes the 9 to 20 digit check below.
        nm = nm.replaceAll("[\\D]", "");
        if (nm.matches("\\d{9,20}")) {
            return nm;
        }
        return null;
    }

    /**
     * Posts the selected contacts to BASE_URL plus "contactlist/add/" and the saved list id, then
     * shows the server's msg as either success or error.
     */
    public void add_contact_to_list() {
        String tag_string_req = "req_register";
        // The id is concatenated into the path as given, with no encoding.
        String url = AppConfig.BASE_URL + "contactlist/add/" + contactlist;
        pDialog.setMessage("Please wait ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // On success the dialog uses the activity held in ma as context; the error
                    // branch uses getActivity().
                    if (obj.getInt("status")==1) {
                        String msg =obj.getString("msg");

                        new MaterialDialog.Builder(ma)
                                .title("Successful")
                                .content(msg)
                                .positiveText("OK")
                                .show();
                    }
                    else{

                        // Error. Show the server's error message
                        isLastPage = true;
                        String msg = obj.getString("msg");

                        new MaterialDialog.Builder(getActivity())
                                .title("Error")
                                .content(msg)
                                .positiveText("OK")
                                .show();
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

                // Same error mapping as the page load: the connection message by default, and null
                // content for an unlisted error subclass.
                String er = "Cannot connect to Internet...Please check your connection!";
                if (error instanceof NetworkError) {
                    er = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    er = "Please check your connection and  try again !!";
                } else if (error instanceof AuthFailureError) {
                    // keeps the connection message
                } else if (error instanceof ParseError) {
                    er = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    // keeps the connection message
                } else if (error instanceof TimeoutError) {
                    er = "Connection TimeOut! Please check your internet connection.";
                } else {
                    er = null;
                }

                new MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .content(er)
                        .positiveText("OK")
                        .show();
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Each contact goes in as its own key, contact[0], contact[1] and so on, holding
                // one JSON object string; an exception ends the loop, keeping the keys added so
                // far.
                try {
                    for (int i = 0; i < contacts.length(); i++) {
                        params.put("contact[" + i + "]", contacts.get(i).toString());
                    }
                } catch (Exception e) {

                }
                params.put("email", session.getUserEmail().toString());
                params.put("password", session.getUserPassword().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + session.getToken());
                return headers;
            }
        };
        // The initial timeout is set to 0 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    // Loads the next page once the list is scrolled to its end
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            // Counts come from the layout manager, not the adapter: children currently laid out,
            // total items and the first visible position.
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            if (!mIsLoading && !isLastPage) {
                // Triggers once the last item is on screen. For example, with 30 items, the first
                // visible at 22 and 8 visible, 22 + 8 = 30 meets the total; a position of -1 (no
                // visible item) or fewer than 30 items never triggers.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= MAXIMUM_ITEMS) {
                    listContactLists();
                    loading = true;
                }
            }

        }
    };


    /**
     * Opens a dialog with name and description fields and its own Add button; the fields are
     * handed to createcontactlist so a successful reply can clear them.
     */
    public void addcontactlist() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.layout_addcontactlist, null);
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);
        final EditText contactname = promptsView.findViewById(R.id.list_name);
        final EditText description = promptsView.findViewById(R.id.descrition);
        Button addbtn = promptsView.findViewById(R.id.addcontactbtn);
        addbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                createcontactlist(contactname.getText().toString(),description.getText().toString(),contactname,description);
            }
        });

        alertDialogBuilder.setTitle("New Contact List");
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Posts name, description and credentials to BASE_URL plus "contactlist/create". It also sends
     * whatever the shared contacts array holds at send time, which is empty until a phone-book
     * selection has been made.
     */
    public void createcontactlist(final String title,final String description, final  EditText edtitle, final EditText eddescript) {

        isSuccess = false;
        String tag_string_req = "req_register";
        String url = AppConfig.BASE_URL + "contactlist/create";
        pDialog.setMessage("Please wait ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("status") == 1) {
                        JSONObject createdObj = obj.getJSONObject("data");
                        ContactList contactList = new ContactList();
                        contactList.setContactname(title);
                        contactList.setDescription(description);
                        contactList.setId(createdObj.getInt("contactlistid"));
                        // The new row goes to the top with the server's contactlistid, while its
                        // title and description are the local values the user typed.
                        contactLists.add(0, contactList);
                        mAdapter.notifyDataSetChanged();
                        edtitle.setText("");
                        eddescript.setText("");
                        new MaterialDialog.Builder(getActivity())
                                .title("Contact List Created")
                                .content("The Contacts has been created")
                                .positiveText("OK")
                                .show();
                        // The form dialog is hidden only on success, so after an error the user
                        // can correct the fields and press Add again.
                        alertDialog.hide();
                    }
                    else{
                        // Error. Show the server's error message
                        isLastPage = true;
                        String msg = obj.getString("msg");

                        new MaterialDialog.Builder(getActivity())
                                .title("Error")
                                .content(msg)
                                .positiveText("OK")
                                .show();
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

                String er="Cannot connect to Internet...Please check your connection!";
                if ( error instanceof NetworkError) {
                    er="Cannot connect to Internet...Please check your connection!";
                } else if ( error instanceof ServerError) {
                    er="Please check your connection and  try again !!";
                } else if (error instanceof AuthFailureError) {
                    // keeps the connection message
                } else if ( error instanceof ParseError) {
                    er="Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    // keeps the connection message
                } else if (error instanceof TimeoutError) {
                    er="Connection TimeOut! Please check your internet connection.";
                } else {
                    // An error type not listed above leaves er null, so the dialog shows no
                    // message text.
                    er=null;
                }
                new MaterialDialog.Builder(getActivity())
                        .title("Error")
                        .content(er)
                        .positiveText("OK")
                        .show();
                Log.d("Robin", error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    for (int i = 0; i < contacts.length(); i++) {
                        params.put("contact[" + i + "]", contacts.get(i).toString());
                    }
                } catch (Exception e) {

                }
                params.put("email", session.getUserEmail().toString());
                params.put("password", session.getUserPassword().toString());
                params.put("name", title);
                params.put("description", description);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + session.getToken());
                return headers;
            }
        };
        // Same retry policy as the add request: an initial timeout of 0 ms with Volley's default
        // retries and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


}
