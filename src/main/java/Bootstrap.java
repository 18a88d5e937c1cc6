/*
 * Registers the given public key with the Paystack SDK.
 */
import co.paystack.android.PaystackSdk;

public class Bootstrap {

   public static void setPaystackKey(String defaultKey) {
      PaystackSdk.setPublicKey(defaultKey);
   }
}
