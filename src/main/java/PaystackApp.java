import android.app.Application;

import co.paystack.android.PaystackSdk;

public class PaystackApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		PaystackSdk.initialize(getApplicationContext());
	}
}
