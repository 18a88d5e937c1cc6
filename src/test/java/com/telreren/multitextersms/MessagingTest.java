package com.telreren.multitextersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessagingTest extends AppTest {

    static void send(Navigation navigation, String sender, String recipients, String message, String dispatchtime) {
        SendSMSFragment fragment = (SendSMSFragment) screen(navigation);
        fragment.senderEditText.setText(sender);
        fragment.recipientsEditText.setText(recipients);
        fragment.messageEditText.setText(message);
        fragment.dispatchTimeEditText.setText(dispatchtime);
        fragment.btnSend.performClick();
    }

    @Test
    public void sendsThenListsResendsAndReports() {
        Navigation navigation = start();
        send(navigation, "Acme", "08031234567, 08039876543\n123", "Sale today", "");
        assertEquals("Successful: 2 message(s) sent, 2 unit(s) used", awaitMessage());

        open(navigation, R.id.nav_sent_messages);
        // newest first
        loaded(navigation);
        assertEquals("Sale today", text(row(list(navigation), 0), R.id.messageSentTextView));
        row(list(navigation), 0).findViewById(R.id.btnResend).performClick();
        idle();
        SendSMSFragment resend = (SendSMSFragment) screen(navigation);
        assertEquals("Acme", resend.senderEditText.getText().toString());
        assertEquals("08031234567,08039876543", resend.recipientsEditText.getText().toString());
        assertEquals("Sale today", resend.messageEditText.getText().toString());

        navigation.onBackPressed();
        idle();
        row(loaded(navigation), 0).findViewById(R.id.btnReport).performClick();
        idle();
        ReportFragment report = (ReportFragment) screen(navigation);
        waitFor(() -> report.adapter.getCount() == 3);
        assertEquals("08031234567: Sent", report.adapter.getItem(0));
        assertEquals("123: Invalid number", report.adapter.getItem(2));

        navigation.onBackPressed();
        idle();
        assertTrue(screen(navigation) instanceof SentMessageFragment);
        assertEquals(2, navigation.itemPosition);
    }

    @Test
    public void refusesAnEmptyMessageAndNoValidRecipient() {
        Navigation navigation = start();
        send(navigation, "Acme", "08031234567", " ", "");
        assertEquals("Error: Enter the message", awaitMessage());
        send(navigation, "Acme", "123, 4567", "Hello", "");
        assertEquals("Error: No valid recipient: a number has 9 to 20 digits", awaitMessage());
    }
}
