package com.telreren.multitextersms.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class CommonUtilities {
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    // give your server registration url here
    public static final String SERVER_URL = "https://www.sms-service.example/";


    /**
     * Google API project id registered to use GCM.
     */
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCM Demo";


    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    public static final String PREFS_NAME = "LoginPrefs";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text under
        // EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    public boolean checkPermission(Context con, String Permission) {
        return ContextCompat.checkSelfPermission(con, Permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Strips every non-digit, then accepts 9 to 20 digits; e.g. "+1 (555) 010-2000" becomes
     * "15550102000". Returns null otherwise, including for empty input.
     */
    public static String formatNumber(String number) {
        String n = number.replaceAll("[\\D]", "");
        if (n.matches("\\d{9,20}")) {
            return n;
        } else {
            return null;
        }
    }

    /**
     * Joins items with glueString between them, none at the ends; an empty array gives "". Null
     * elements appear as "null".
     */
    public static String implodeArray(String[] inputArray, String glueString) {

        /** Output variable */
        String output = "";

        if (inputArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(inputArray[0]);

            for (int i=1; i<inputArray.length; i++) {
                sb.append(glueString);
                sb.append(inputArray[i]);
            }

            output = sb.toString();
        }

        return output;
    }
}
