/*
 * Hosts every screen of the app in one placeholder and keeps its own history of them. The options
 * menu and other callers go through openScreen, which swaps the fragment in and pushes it, with
 * its menu position, onto two parallel stacks. Back pops both stacks together and shows the
 * fragment below, so the two stacks must always grow and shrink in step. The send screen is opened
 * from onCreate, so the history holds at least one screen once the activity exists.
 */
package com.telreren.multitextersms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Stack;

public class Navigation extends AppCompatActivity {

    // The menu position of the screen shown; the adapters set it for the screens that they open
    public int itemPosition = 0;
    // The screens opened so far and their menu positions, walked back by Back
    public Stack<Fragment> fragmentStack = new Stack<>();
    public Stack<Integer> pos = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Goes through openScreen rather than a bare transaction, so the first screen sits at the
        // bottom of both stacks and Back from it leaves the activity.
        openScreen(0, new SendSMSFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id maps to a fixed position that becomes itemPosition; position 5 is reached
        // through askUnits once its dialog is confirmed.
        int id = item.getItemId();
        if (id == R.id.nav_send_sms) {
            openScreen(0, new SendSMSFragment());
        } else if (id == R.id.nav_contact_lists) {
            openScreen(1, new ContactListFragment());
        } else if (id == R.id.nav_sent_messages) {
            openScreen(2, new SentMessageFragment());
        } else if (id == R.id.nav_scheduled_messages) {
            openScreen(3, new ScheduledMessageFragment());
        } else if (id == R.id.nav_sender_ids) {
            openScreen(4, new SenderListFragment());
        } else if (id == R.id.nav_buy_units) {
            askUnits();
        } else if (id == R.id.nav_already_paid) {
            openScreen(6, new AlreadyPaidFragment());
        } else {
            // Ids not listed fall through to the framework, which reports whether it handled them.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Asks how many units to buy, then opens ConfirmSMSUnitFragment to price them
    private void askUnits() {
        // The number input class limits the keyboard to digits, but the text may still be empty
        // and is passed on as a string under "unit"; Cancel just closes the dialog and pushes
        // nothing.
        final EditText unitEditText = new EditText(this);
        unitEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle("How many SMS units?")
                .setView(unitEditText)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("unit", unitEditText.getText().toString());
                        ConfirmSMSUnitFragment fragment = new ConfirmSMSUnitFragment();
                        fragment.setArguments(bundle);
                        openScreen(5, fragment);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The same fragment instance is kept on the stack, so Back shows that instance again rather
     * than a new one.
     */
    public void openScreen(int position, Fragment fragment) {
        itemPosition = position;
        fragmentStack.push(fragment);
        pos.push(itemPosition);
        getSupportFragmentManager().beginTransaction().replace(R.id.placeholder, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // With one screen left Back goes to the default handling instead of popping, so the stacks
        // never become empty and peek never fails.
        if (fragmentStack.size() > 1) {
            fragmentStack.pop();
            pos.pop();
            // The position below is restored after the pop, e.g. positions [0, 1, 2] become [0, 1]
            // and itemPosition becomes 1.
            itemPosition = pos.peek();
            getSupportFragmentManager().beginTransaction().replace(R.id.placeholder, fragmentStack.peek()).commit();
        } else {
            super.onBackPressed();
        }
    }
}
