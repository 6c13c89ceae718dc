package net.mobyan.logApi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's error-log library, which can't be had: it writes each error to the
 * Android log and sends nothing.
 */
public class logError {

	private static final logError instance = new logError();
	private String tag = "logError";

	public static logError getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		tag = context.getPackageName();
	}

	public void LogError(Throwable error) {
		Log.e(tag, String.valueOf(error), error);
	}
}
