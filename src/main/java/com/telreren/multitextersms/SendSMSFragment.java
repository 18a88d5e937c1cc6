/*
 * Composes and sends an SMS, either a new one or one opened for editing from a scheduled message.
 * When arguments are present, they fill the form and the fields the form does not show. The send
 * button posts every field to the SMS endpoint and shows the server's msg on success. When
 * isscheduled is set, the scheduled id is sent as well.
 */
package com.telreren.multitextersms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSMSFragment extends Fragment {

    View view;
    EditText senderEditText, recipientsEditText, messageEditText, dispatchTimeEditText;
    Button btnSend;

    // Kept from a scheduled message being edited and sent back with it
    int volume = 0;
    String forcednd = "0";
    int scheduledid = 0;
    boolean isscheduled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_send_sms, container, false);
        senderEditText = view.findViewById(R.id.senderEditText);
        recipientsEditText = view.findViewById(R.id.recipientsEditText);
        messageEditText = view.findViewById(R.id.messageEditText);
        dispatchTimeEditText = view.findViewById(R.id.dispatchTimeEditText);
        btnSend = view.findViewById(R.id.btnSend);

        // Without arguments the form stays empty and the hidden values keep their defaults: volume
        // 0, forcednd "0" and no scheduled id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            senderEditText.setText(bundle.getString("displayname"));
            recipientsEditText.setText(bundle.getString("recipient"));
            messageEditText.setText(bundle.getString("message"));
            // getInt and getBoolean give 0 and false for absent keys, and the getString with a
            // default keeps "0" when forcednd is missing; the other absent strings come back null,
            // which setText shows as empty text.
            volume = bundle.getInt("volume");
            forcednd = bundle.getString("forcednd", forcednd);
            dispatchTimeEditText.setText(bundle.getString("dispatchtime"));
            scheduledid = bundle.getInt("scheduledid");
            isscheduled = bundle.getBoolean("isscheduled");
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });
        return view;
    }

    public void sendSMS() {
        Map<String, String> params = new HashMap<>();
        // Each field goes as its current text, empty strings included, and numbers are turned into
        // text, e.g. volume 3 is sent as "3".
        params.put("sender", senderEditText.getText().toString());
        params.put("recipients", recipientsEditText.getText().toString());
        params.put("message", messageEditText.getText().toString());
        params.put("dispatchtime", dispatchTimeEditText.getText().toString());
        params.put("volume", volume + "");
        params.put("forcednd", forcednd);
        // The id is sent only for a message opened from the schedule, e.g. scheduledid 12 with
        // isscheduled false sends no "scheduledid" at all.
        if (isscheduled) {
            params.put("scheduledid", scheduledid + "");
        }
        ServiceRequest.post(getActivity(), AppConfig.sms, params, new ServiceRequest.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Reached only for answers with status 1; other answers and failed requests are
                // already reported by ServiceRequest.
                ServiceRequest.showMessage(getActivity(), "Successful", response.getString("msg"));
            }
        });
    }
}
