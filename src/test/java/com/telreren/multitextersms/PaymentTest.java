package com.telreren.multitextersms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import co.paystack.android.api.ApiClient;

import com.telreren.multitextersms.util.AppConfig;
import com.telreren.multitextersms.util.SessionManager;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import smsservice.SmsService;

public class PaymentTest extends AppTest {

    static ConfirmSMSUnitFragment buyUnits(Navigation navigation, String units) {
        open(navigation, R.id.nav_buy_units);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(units);
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        return (ConfirmSMSUnitFragment) screen(navigation);
    }

    static String payByCard(ConfirmSMSUnitFragment fragment, String cardno) {
        fragment.getView().findViewById(R.id.btnBuy).performClick();
        idle();
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        fragment.input_cardno.setText(cardno);
        // typed one digit at a time through CreditCardExpiryInputFilter, which adds the slash
        for (char c : String.format("12%02d", (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100).toCharArray()) {
            fragment.input_expiry.append(String.valueOf(c));
        }
        fragment.input_ccv.setText("408");
        card.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != card && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle).trim();
    }

    @Test
    public void pricesUnitsAndRefusesCards() throws Exception {
        Navigation navigation = start();
        ConfirmSMSUnitFragment fragment = buyUnits(navigation, "100");
        EditText total = fragment.getView().findViewById(R.id.totalPaymentEditText);
        waitFor(() -> total.getText().length() > 0);
        assertEquals("2.0", ((EditText) fragment.getView().findViewById(R.id.buysmsunitpriceEditText)).getText().toString());
        assertEquals("200.0", ((EditText) fragment.getView().findViewById(R.id.buysmspriceEditText)).getText().toString());
        assertEquals("3.0", ((EditText) fragment.getView().findViewById(R.id.transactionFeeEditText)).getText().toString());
        assertEquals("203.0", total.getText().toString());

        assertEquals("Invalid Card", payByCard(fragment, "1234"));
        new SessionManager(navigation).setLogin(true, "Ada", "ada@example.com", "08031234567", "secret", "token");
        // Retrofit answers on the main thread when the VM is a device's (Dalvik), as it is where the app runs
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        // no charge leaves this machine: the SDK talks to the stand-in, which has no payment endpoint
        ApiClient.API_URL = AppConfig.BASE_URL.replace(SmsService.PATH, "/");
        assertEquals("Error in processing card", payByCard(fragment, "4084084084084081"));
    }

    @Test
    public void reportsABankPaymentAndChecksTheForm() {
        Navigation navigation = start();
        open(navigation, R.id.nav_already_paid);
        AlreadyPaidFragment fragment = (AlreadyPaidFragment) screen(navigation);
        fragment.recipientsPicker.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5-12-2026", fragment.paymentEditText.getText().toString());

        fragment.bankNameEditText.setText("Marina");
        fragment.depositorsEditText.setText("Ada");
        fragment.btnSubmit.performClick();
        assertEquals("Error: Please Fill all the required fields.", awaitMessage());
        fragment.amountPaidEditText.setText("5000");
        fragment.btnSubmit.performClick();
        assertEquals("Oops: You need to select the Bank", awaitMessage());

        fragment.spinnerBank.setSelection(1);
        waitFor(() -> fragment.payment_bank == 1);
        fragment.btnSubmit.performClick();
        assertEquals("Information: Your payment of 5000 into Zenith Bank on 5-12-2026 has been recorded and will be confirmed shortly",
                awaitMessage());
        assertEquals("", fragment.amountPaidEditText.getText().toString());
    }

    @Test
    public void refusesAUnitCountAndNeedsANetwork() {
        Navigation navigation = start();
        buyUnits(navigation, "0");
        assertEquals("Error: Enter the number of units as a whole number above 0", awaitMessage());

        shadowOf((ConnectivityManager) navigation.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        buyUnits(navigation, "10");
        assertEquals("No Network: Cannot connect to the internet, please check your connection settings.", awaitMessage());
    }
}
