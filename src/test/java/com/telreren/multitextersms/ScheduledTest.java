package com.telreren.multitextersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScheduledTest extends AppTest {

    /** Deletes the last scheduled message shown, answering "Yes". */
    static void deleteLast(RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.btnDelete).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Message", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void schedulesEditsAndDeletesAMessage() {
        Navigation navigation = start();
        MessagingTest.send(navigation, "Acme", "08031234567", "Meeting at noon", "2027-01-05 09:00");
        assertEquals("Successful: Message scheduled for 2027-01-05 09:00", awaitMessage());

        open(navigation, R.id.nav_scheduled_messages);
        RecyclerView list = loaded(navigation);
        int last = list.getAdapter().getItemCount() - 1;
        assertEquals("Meeting at noon", text(row(list, last), R.id.messageSentTextView));
        row(list, last).findViewById(R.id.btnEdit).performClick();
        idle();
        SendSMSFragment edit = (SendSMSFragment) screen(navigation);
        assertEquals("2027-01-05 09:00", edit.dispatchTimeEditText.getText().toString());
        edit.messageEditText.setText("Meeting at one");
        edit.btnSend.performClick();
        assertEquals("Successful: Scheduled message updated for 2027-01-05 09:00", awaitMessage());

        open(navigation, R.id.nav_scheduled_messages);
        RecyclerView edited = loaded(navigation);
        int count = edited.getAdapter().getItemCount();
        assertEquals(last + 1, count);
        assertEquals("Meeting at one", text(row(edited, count - 1), R.id.messageSentTextView));
        deleteLast(edited);
        waitFor(() -> edited.getAdapter().getItemCount() == count - 1);
    }

    @Test
    public void keepsTheRowOfAMessageDeletedElsewhere() {
        Navigation navigation = start();
        MessagingTest.send(navigation, "Acme", "08031234567", "Stock count", "2027-02-01 10:00");
        awaitMessage();
        open(navigation, R.id.nav_scheduled_messages);
        RecyclerView list = loaded(navigation);
        int count = list.getAdapter().getItemCount();

        Navigation elsewhere = start();
        open(elsewhere, R.id.nav_scheduled_messages);
        RecyclerView other = loaded(elsewhere);
        deleteLast(other);
        waitFor(() -> other.getAdapter().getItemCount() == count - 1);

        deleteLast(list);
        assertEquals("Error: Scheduled message not found", awaitMessage());
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void listsTheSenderNamesUsedWithTheirStatus() {
        Navigation navigation = start();
        MessagingTest.send(navigation, "Acme Ltd Nigeria", "08031234567", "Hi", "");
        assertEquals("Error: The sender ID Acme Ltd Nigeria was rejected: use 1 to 11 letters or digits", awaitMessage());
        MessagingTest.send(navigation, "Acme", "08031234567", "Hi", "");
        awaitMessage();

        open(navigation, R.id.nav_sender_ids);
        RecyclerView list = loaded(navigation);
        List<String> senders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            senders.add(text(row(list, i), R.id.tvsender) + " " + text(row(list, i), R.id.tvStatus));
        }
        assertTrue(senders.toString(), senders.contains("Acme Approved"));
        assertTrue(senders.toString(), senders.contains("Acme Ltd Nigeria Rejected"));
    }
}
