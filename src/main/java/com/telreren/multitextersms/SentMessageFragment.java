/*
 * Lists messages already sent, using the same steps as the other list screens: bind an adapter to
 * an empty list, post once to the sent endpoint, rebuild the list from the answer's data array,
 * then notify the adapter. Unlike the scheduled list, this adapter gets no fragment. Each row
 * keeps only id, sender, recipients, message and date.
 */
package com.telreren.multitextersms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.SentMessageAdapter;
import com.telreren.multitextersms.util.Sentmessage;
import com.telreren.multitextersms.util.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentMessageFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    private List<Sentmessage> sentMessageList = new ArrayList<>();
    private SentMessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The list is only changed in place later, so this same object stays bound to the adapter.
        mAdapter = new SentMessageAdapter(sentMessageList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // A new empty map each time, since ServiceRequest writes the session credentials into the
        // map it receives.
        ServiceRequest.post(getActivity(), AppConfig.sent_sms, new HashMap<String, String>(), new ServiceRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                // Cleared before filling, so a second answer replaces the rows rather than adding
                // to them.
                sentMessageList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObj = data.getJSONObject(i);
                    Sentmessage sentmessage = new Sentmessage();
                    // getInt also accepts a numeric string, e.g. "7" gives 7. Sender is kept as
                    // title and recipients as mobile, and a missing key throws before
                    // notifyDataSetChanged.
                    sentmessage.setId(jsonObj.getInt("id"));
                    sentmessage.setTitle(jsonObj.getString("sender"));
                    sentmessage.setMobile(jsonObj.getString("recipients"));
                    sentmessage.setContent(jsonObj.getString("message"));
                    sentmessage.setSent_date(jsonObj.getString("date"));
                    sentMessageList.add(sentmessage);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
