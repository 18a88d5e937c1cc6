/*
 * Lists messages waiting to be sent. The adapter is bound at once to an empty list, which is also
 * handed this fragment. Then one POST to the scheduled endpoint rebuilds that list in place from
 * the answer's data array, one ScheduledMessage per entry, and the adapter is told to redraw.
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
import com.telreren.multitextersms.util.ScheduledAdapter;
import com.telreren.multitextersms.util.ScheduledMessage;
import com.telreren.multitextersms.util.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledMessageFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    private List<ScheduledMessage> scheduledMessageList = new ArrayList<>();
    private ScheduledAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // scheduledMessageList is only changed in place, never reassigned, so the reference handed
        // to the adapter here stays the one that the callback fills.
        mAdapter = new ScheduledAdapter(scheduledMessageList, getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // The empty map still goes out with the session's email and password, which ServiceRequest
        // writes into it.
        ServiceRequest.post(getActivity(), AppConfig.scheduled_sms, new HashMap<String, String>(), new ServiceRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                // Clearing first makes a repeat answer replace the rows instead of doubling them.
                // A missing or mistyped key throws JSONException mid-loop, so notifyDataSetChanged
                // is not reached for that answer.
                scheduledMessageList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObj = data.getJSONObject(i);
                    ScheduledMessage scheduledMessage = new ScheduledMessage();
                    scheduledMessage.setId(jsonObj.getInt("id"));
                    // Fields are reused from Sentmessage: sender is kept as title, recipients as
                    // mobile and dispatchtime as sent_date.
                    scheduledMessage.setTitle(jsonObj.getString("sender"));
                    scheduledMessage.setMobile(jsonObj.getString("recipients"));
                    scheduledMessage.setContent(jsonObj.getString("message"));
                    scheduledMessage.setVolume(jsonObj.getInt("volume"));
                    scheduledMessage.setForcednd(jsonObj.getString("forcednd"));
                    scheduledMessage.setSent_date(jsonObj.getString("dispatchtime"));
                    scheduledMessageList.add(scheduledMessage);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
