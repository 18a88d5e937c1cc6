/*
 * Binds a list of SenderModel entries to layout_sender_item rows, showing each sender's title and
 * status. The list is held by reference, so removeItem shrinks the caller's list and also tells
 * RecyclerView which row to animate out. The holder exposes viewBackground and viewForeground to
 * callers, but this adapter sets nothing on them.
 */
package com.telreren.multitextersms.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telreren.multitextersms.Navigation;
import com.telreren.multitextersms.R;
import com.telreren.multitextersms.SenderListFragment;

import java.util.List;

public class SenderAdapter extends RecyclerView.Adapter<SenderAdapter.MyViewHolder> {

    private List<SenderModel> senderList;
    SenderListFragment senderListFragment;
    Navigation ma;
    SessionManager session;

    /**
     * Leaves senderList null, so counting or binding throws NullPointerException until the other
     * constructor is used.
     */
    public SenderAdapter(){}


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, status, created_at;
        public RelativeLayout viewBackground, viewForeground;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvsender);

            status = view.findViewById(R.id.tvStatus);

            viewBackground = view.findViewById(R.id.view_background);

            viewForeground = view.findViewById(R.id.view_foreground);

        }
    }


    /**
     * context must be a Navigation, or the cast throws ClassCastException.
     */
    public SenderAdapter(List<SenderModel> senderList, Context context, SenderListFragment sFrag) {
        this.senderList = senderList;
        ma=(Navigation) context;
        session = new SessionManager(ma);
        senderListFragment = sFrag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sender_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SenderModel senderModel = senderList.get(position);
        holder.title.setText(senderModel.getTitle());
        holder.status.setText(senderModel.getStatus());
    }

    @Override
    public int getItemCount() {
        return senderList.size();
    }

    /**
     * position must be within 0..size-1, or List.remove throws IndexOutOfBoundsException before
     * any notification is sent.
     */
    public void removeItem(int position) {
        senderList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }
}
