/*
 * Shows a help web page when the device reports network access; otherwise it shows a failure toast
 * and closes. The loadHttpUrl task sends a GET request to the help URL from string resources on a
 * background thread. Only when the response code is 200 does it move to the UI thread and load the
 * same URL into the WebView. Other codes just print a message and leave the WebView blank. URL and
 * IO errors are logged.
 */
package renraria.net.marasitebyan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.mobyan.commentapi.NetworkUtils;
import net.mobyan.logApi.logError;

public class HelpActivity extends Activity {
	WebView web_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
			if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
				setContentView(R.layout.activity_help);
				web_content = (WebView)findViewById(R.id.web_content);
				loadHttpUrl tsk = new loadHttpUrl();
				tsk.execute();
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.tst_unsuccess), Toast.LENGTH_SHORT).show();
				finish();
			}		
		}catch (Exception e){
			logError.getInstance().LogError(e);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	class loadHttpUrl extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try{
			URL url = new URL(getString(R.string.url_help_link));
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.connect();
			if (c.getResponseCode() == 200) {
				// WebView methods must run on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
				// A client that turns page-load errors into a toast showing the WebView's error
				// description.
				web_content.setWebViewClient(new WebViewClient(){
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
					}
				});
				web_content.loadUrl(getString(R.string.url_help_link));
					}
				});
			} else {
            	System.out.println("url is not available");
			} 
			// This closes only the probe connection. The WebView fetches the page again on its own
			// through the posted runnable.
			c.disconnect();
			}catch (MalformedURLException e1) {
				logError.getInstance().LogError(e1);
			}catch (IOException e2) {
				logError.getInstance().LogError(e2);
			}
			return null;
		}
		
	}

}
