package com.telreren.multitextersms.lib;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds an MM/YY expiry one appended character at a time, five characters at most.
 */
public class CreditCardExpiryInputFilter implements InputFilter {
    private final String currentYearLastTwoDigits =
            new SimpleDateFormat("yy", Locale.US).format(new Date());

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dest != null & dest.toString().length() == 5) return "";

        //limit maximum length
        if (source.length() > 1) return "";

        //typing in middle of a string or to append string to a string that will exceed max length
        if (dest.length() > 0 && (dstart != dest.length())) return "";

        //possible backspace or paste in middle of a string
        if (source.length() == 0) return source;

        char firstChar = source.charAt(0);
        if (dstart == 0 && firstChar > '1') return "";

        if (dstart == 1) {
            char firstDestChar = dest.charAt(0);
            if (firstDestChar == '0' && firstChar == '0') return "";
            if (firstDestChar == '1' && firstChar > '2') return "";
        }

        if (dstart == 2) {
            if (firstChar < currentYearLastTwoDigits.charAt(0)) return "";
            // Adds the slash itself, so typing 1225 gives 12/25.
            return "/" + source.toString();
        }

        // String comparison of the two year digits; with year 25, 12/2 then 4 gives 24 and is
        // refused.
        if (dstart == 4 && ((dest.charAt(dest.length() - 1) + source.toString()).compareTo(currentYearLastTwoDigits) < 0)) return "";
        return source;
    }
}
