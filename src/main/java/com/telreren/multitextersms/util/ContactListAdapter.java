/*
 * Binds contact lists to rows that show name and description, each with a button that asks the
 * owning ContactListFragment to import phone contacts into that list. The caller supplies the list
 * and the fragment. A button press passes the list's id, as text, to showcontactbookphone.
 */
package com.telreren.multitextersms.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telreren.multitextersms.ContactListFragment;
import com.telreren.multitextersms.R;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {

    private List<ContactList> contactLists;
    ContactListFragment contactListFragment;

    /**
     * Holders are reused for other positions, so the click handler looks up its item when clicked
     * instead of keeping one.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description;
        public Button btnAddFromPhone;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.contactListName);

            description = view.findViewById(R.id.contactListDescription);

            btnAddFromPhone = view.findViewById(R.id.btnAddFromPhone);

            btnAddFromPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place, so a recycled holder acts
                    // on the list it now shows; e.g. id 42 is passed as "42".
                    ContactList contactList = contactLists.get(getAdapterPosition());
                    contactListFragment.showcontactbookphone(String.valueOf(contactList.getId()));
                }
            });
        }
    }

    public ContactListAdapter(List<ContactList> contactLists, Context context, ContactListFragment cFrag) {
        // The list reference is stored as given, so changes the caller makes to it appear once the
        // caller notifies this adapter.
        this.contactLists = contactLists;
        contactListFragment = cFrag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Called for each visible position; the name and description are shown as stored, and null
        // shows as empty text.
        ContactList contactList = contactLists.get(position);
        holder.title.setText(contactList.getContactname());
        holder.description.setText(contactList.getDescription());
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so it changes as soon as the caller's list
        // does.
        return contactLists.size();
    }
}
