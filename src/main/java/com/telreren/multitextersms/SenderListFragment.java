/*
 * Lists sender ids with their status. The adapter is bound at once to an empty list and also
 * handed this fragment. Then one POST to the sender endpoint fills that list in place, one
 * SenderModel per entry of the answer's data array, and the adapter is told to redraw.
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
import com.telreren.multitextersms.util.SenderAdapter;
import com.telreren.multitextersms.util.SenderModel;
import com.telreren.multitextersms.util.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenderListFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    private List<SenderModel> senderList = new ArrayList<>();
    private SenderAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // senderList is only cleared and added to, never reassigned, so the reference given here
        // remains the one the callback fills.
        mAdapter = new SenderAdapter(senderList, getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // A new empty map is used because ServiceRequest adds the session's email and password to
        // whatever map it is given.
        ServiceRequest.post(getActivity(), AppConfig.sender, new HashMap<String, String>(), new ServiceRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("data");
                // Clearing first means a repeat answer replaces the rows; a missing "sender" or
                // "status" throws before notifyDataSetChanged is reached.
                senderList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObj = data.getJSONObject(i);
                    SenderModel senderModel = new SenderModel();
                    senderModel.setTitle(jsonObj.getString("sender"));
                    senderModel.setStatus(jsonObj.getString("status"));
                    senderList.add(senderModel);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
