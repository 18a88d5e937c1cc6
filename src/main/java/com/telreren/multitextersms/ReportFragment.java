/*
 * Shows the delivery state of one sent message. It posts the message id from its arguments to the
 * delivery endpoint and fills a plain list with one "recipient: status" line per entry of the
 * answer's data array.
 */
package com.telreren.multitextersms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {

    View view;
    ListView reportListView;
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        reportListView = view.findViewById(R.id.reportListView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        reportListView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        // The id is read as an int under "messageid"; getInt gives 0 when the key is absent, and
        // the value is sent as text, e.g. 7 becomes "7".
        params.put("messageid", getArguments().getInt("messageid") + "");
        ServiceRequest.post(getActivity(), AppConfig.deliveryurl, params, new ServiceRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject recipient = data.getJSONObject(i);
                    // Rows are appended in the answer's order, e.g.
                    // {"recipient":"A","status":"Sent"} becomes "A: Sent"; a missing key throws
                    // and ends the loop, leaving the rows added so far.
                    adapter.add(recipient.getString("recipient") + ": " + recipient.getString("status"));
                }
            }
        });
        return view;
    }
}
