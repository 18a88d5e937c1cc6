/*
 * Hands the given public key to the Paystack SDK's global configuration.
 */
package com.telreren.multitextersms.util;

import co.paystack.android.PaystackSdk;

public class Bootstrap {
    public static void setPaystackKey(String key){
        PaystackSdk.setPublicKey(key);
    }
}
