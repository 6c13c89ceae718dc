package net.mobyan.updateappapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's update service, whose server can't be had: it only logs the product id
 * that the daily alarm carries.
 */
public class AuthenticationService extends BroadcastReceiver {

	/** The extra key the app's bndl_product_id string names. */
	public static final String PRODUCT_ID = "product_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AuthenticationService", "update check for product id " + intent.getStringExtra(PRODUCT_ID));
	}
}
