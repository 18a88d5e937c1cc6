package com.telreren.multitextersms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import com.telreren.multitextersms.lib.CreditCardExpiryInputFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void sessionKeepsTheLoginUntilLogout() {
        new SessionManager(RuntimeEnvironment.getApplication())
                .setLogin(true, "Ada", "ada@example.com", "08031234567", "secret", "token");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("ada@example.com", session.getUserEmail());
        assertEquals("08031234567", session.getMobile());
        assertEquals("secret", session.getUserPassword());
        assertEquals("token", session.getToken());

        session.setLogout();
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUserEmail());
        assertEquals("", session.getMobile());
        assertEquals("", session.getToken());
    }

    @Test
    public void formatNumberKeepsNineToTwentyDigits() {
        assertEquals("15550102000", CommonUtilities.formatNumber("+1 (555) 010-2000"));
        assertEquals("123456789", CommonUtilities.formatNumber("123-456-789"));
        assertNull(CommonUtilities.formatNumber("12345678"));
        assertEquals("12345678901234567890", CommonUtilities.formatNumber("12345678901234567890"));
        assertNull(CommonUtilities.formatNumber("123456789012345678901"));
        assertNull(CommonUtilities.formatNumber(""));
    }

    @Test
    public void displayMessageBroadcastsTheText() {
        CommonUtilities.displayMessage(RuntimeEnvironment.getApplication(), "Units bought");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, intent.getAction());
        assertEquals("Units bought", intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
    }

    @Test
    public void implodeArrayJoinsWithGlueBetween() {
        assertEquals("a, b, c", CommonUtilities.implodeArray(new String[]{"a", "b", "c"}, ", "));
        assertEquals("a", CommonUtilities.implodeArray(new String[]{"a"}, ", "));
        assertEquals("", CommonUtilities.implodeArray(new String[0], ", "));
    }

    /** What the expiry field holds after these keys are typed one at a time. */
    static String typed(String keys) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.setFilters(new InputFilter[]{new CreditCardExpiryInputFilter()});
        for (char key : keys.toCharArray()) {
            text.append(key);
        }
        return text.toString();
    }

    @Test
    public void expiryFilterBuildsMonthSlashYear() {
        String year = new SimpleDateFormat("yy", Locale.US).format(new Date());
        String lastYear = String.format(Locale.US, "%02d", (Integer.parseInt(year) + 99) % 100);
        assertEquals("12/" + year, typed("12" + year));
        assertEquals("09/" + year, typed("09" + year + "7"));
        assertEquals("", typed("2"));
        assertEquals("1", typed("13"));
        assertEquals("0", typed("00"));
        assertFalse(typed("12" + lastYear).endsWith(lastYear));
    }
}
