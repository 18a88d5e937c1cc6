/*
 * Lists sent messages with their title, sent date and content, and offers two actions on each row.
 * Resend opens a SendSMSFragment prefilled with the row's display name, recipient and message
 * text. Report opens a ReportFragment with the row's id. Both handlers push the new fragment onto
 * ma.fragmentStack and itemPosition onto ma.pos, one entry on each, before replacing
 * R.id.placeholder.
 */
package com.telreren.multitextersms.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telreren.multitextersms.Navigation;
import com.telreren.multitextersms.R;
import com.telreren.multitextersms.ReportFragment;
import com.telreren.multitextersms.SendSMSFragment;

import java.util.List;

public class SentMessageAdapter extends RecyclerView.Adapter<SentMessageAdapter.MyViewHolder> {

    private List<Sentmessage> sentMessageList;
    Navigation ma;

    /**
     * Leaves the list and ma null, so any use before the two-argument constructor throws
     * NullPointerException.
     */
    public SentMessageAdapter(){}

    /**
     * The buttons read their row with getAdapterPosition at click time, so a recycled holder acts
     * on the message it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, timeset, messagecontent;
        public Button btnReport,btnResend;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.senderNameTextView);

            timeset = view.findViewById(R.id.timeSentTextView);

            messagecontent = view.findViewById(R.id.messageSentTextView);

            btnReport= view.findViewById(R.id.btnReport);

            btnResend= view.findViewById(R.id.btnResend);

            btnResend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try{
                            SendSMSFragment sendSMSFragment = new SendSMSFragment();
                            // getAdapterPosition gives -1 for a detached holder; get(-1) then
                            // throws, and the empty catch makes the tap do nothing.
                            int pos = getAdapterPosition();
                            Sentmessage sentmessage= sentMessageList.get(pos);
                            String displayname=sentmessage.getTitle();
                            String recipientnumber=sentmessage.getMobile();
                            String messagecontent=sentmessage.getContent();

                            // Create a bundle to pass data, add data, set the bundle to fragment and replace fragment
                            Bundle bundle = new Bundle();

                            // Only these three keys are set, so no schedule fields reach
                            // SendSMSFragment from here.
                            bundle.putString("displayname", displayname);
                            bundle.putString("recipient", recipientnumber);
                            bundle.putString("message", messagecontent);
                            sendSMSFragment.setArguments(bundle);
                            // 803 is stored in itemPosition and then pushed onto ma.pos, paired
                            // with the fragment pushed onto fragmentStack; Report writes the same
                            // value.
                            ma.itemPosition=803;
                            ma.fragmentStack.push(sendSMSFragment);
                            ma.pos.push(ma.itemPosition);
                            ma.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.placeholder, sendSMSFragment).commit();
                        }catch (Exception e){

                        }
                    }
                });

            btnReport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try{
                        ReportFragment reportFragment = new ReportFragment();
                        int pos = getAdapterPosition();
                        Sentmessage sentmessage= sentMessageList.get(pos);
                        int id=sentmessage.getId();

                        // Create a bundle to pass data, add data, set the bundle to fragment and replace fragment
                        Bundle bundle = new Bundle();

                        // The bundle carries only the numeric id, under the key messageid.
                        bundle.putInt("messageid", id);
                        reportFragment.setArguments(bundle);
                        ma.itemPosition=803;
                        ma.fragmentStack.push(reportFragment);
                        ma.pos.push(ma.itemPosition);
                        ma.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.placeholder, reportFragment).commit();
                    }catch (Exception e){

                    }
                }
            });

        }
    }


    /**
     * context must be a Navigation instance, or the cast throws ClassCastException; the list is
     * kept by reference.
     */
    public SentMessageAdapter(List<Sentmessage> sentMessageList, Context context) {
        this.sentMessageList = sentMessageList;
        ma=(Navigation) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sent_message_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sentmessage sentmessage = sentMessageList.get(position);
        holder.title.setText(sentmessage.getTitle());
        holder.timeset.setText(sentmessage.getSent_date());
        holder.messagecontent.setText(sentmessage.getContent());
    }

    @Override
    public int getItemCount() {
        return sentMessageList.size();
    }
}
