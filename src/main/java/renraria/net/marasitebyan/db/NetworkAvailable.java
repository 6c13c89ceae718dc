/*
 * Checks connectivity in two ways: whether Android reports an active network, and whether a URL
 * answers an HTTP request with status 200. The constructor stores its context in a static field,
 * so every instance shares the context from the most recent construction. ping starts an
 * Async_ping task and then waits on its result, so the caller stays blocked until the request
 * succeeds, fails or times out.
 */
package renraria.net.marasitebyan.db;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class NetworkAvailable {

	/**
	 * Static and shared by all instances, so a later constructor call replaces the context that
	 * earlier instances use.
	 */
	static Context myContext;
	static final String RENRARIA_URL = "http://portal.example";

	public NetworkAvailable(Context context) {

		myContext = context;
	}

	/**************************************************************
	 * Specify if network is available or not
	 ***************************************************************/
	public boolean isNetworkAvailable(boolean inAsync) {

		// Get Connection Manager
		ConnectivityManager cn = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Get Active Network Information
		NetworkInfo nf = cn.getActiveNetworkInfo();

		// Check if connected or not
		if (nf != null && nf.isConnectedOrConnecting()) {
			// A network that is still connecting also counts as available.
			return true;
		} 

		return false;
	}

	/**************************************************************
	 * Specify if the given URL answers a ping or not
	 ***************************************************************/
	private boolean pingWithThread(String renrariaUrl) {
		try {
			URL url = new URL(renrariaUrl);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			// This 500 ms limit covers only opening the connection; reading the status line has no
			// timeout set here.
			urlc.setConnectTimeout(500);
			urlc.connect();

			// Any other status, including redirects such as 301, gives false, so the log text
			// about slowness covers every non-200 answer.
			if (urlc.getResponseCode() == 200) {
				Log.i("", "* ping  with ResponseCode: "
						+ urlc.getResponseCode());
				return (true);
			} else {
				Log.i("", "* Connection is too slow with ResponseCode: "
						+ urlc.getResponseCode());
				return (false);
			}
		} catch (MalformedURLException e1) {
			Log.e("", "Erroe in URL to ping" + e1);
			return (false);
		} catch (IOException e) {
			Log.e("", "Error in ping" + e);
			return (false);
		}
	}
	
	public boolean ping(String u) {

		Async_ping ping = new Async_ping();

		ping.execute(u);

		// Stays false if the wait is interrupted or the background task throws.
		boolean p = false;

		try {

			// get() waits for doInBackground to finish and returns its Boolean.
			p = ping.get().booleanValue();

		} catch (InterruptedException e) {

			e.printStackTrace();

		} catch (ExecutionException e) {

			e.printStackTrace();
		}

		return (p);
	}
	
	class Async_ping extends AsyncTask<String, Void, Boolean> {

		/**
		 * Set by doInBackground and returned from there; it starts false, so an early exception
		 * still yields false.
		 */
		boolean result = false;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			try {
				// Only the first argument passed to execute is used.
				URL url = new URL(params[0]);
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setConnectTimeout(500);
				urlc.connect();

				if (urlc.getResponseCode() == 200) {
					Log.i("", "* ping  with ResponseCode: "
							+ urlc.getResponseCode());
					result = true;

				} else {
					Log.i("", "* Connection is too slow with ResponseCode: "
							+ urlc.getResponseCode());
					result = false;

				}
			} catch (MalformedURLException e1) {
				Log.e("", "Erroe in URL to ping" + e1);
				result = false;
			} catch (IOException e) {
				Log.e("", "Error in ping" + e);
				result = false;
			}
			return result;
		}


		protected Boolean onPostExecute(Void res) {

			return result;
		}


	}

}
