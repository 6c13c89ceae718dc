/*
 * Shows a help page loaded over HTTP in a WebView whose area is scaled from a 320x480 reference
 * screen to the real display. onCreate reads the font size preference, hides the title bar, keeps
 * the screen on, sets the layout, and then sizes and loads the WebView. Any exception in these
 * steps is passed to logError, and the activity stays as far as it got. The class also carries the
 * same asset, download and external storage helpers as helporexit.
 */
package renraria.net.marasitebyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.mobyan.logApi.logError;

public class helporexit1 extends Activity {
	String title; 
	TextView titleView, bodyView;
	int width;

	int height;
	AbsoluteLayout.LayoutParams layoutParams;
	AbsoluteLayout.LayoutParams layoutParams1;
	AbsoluteLayout.LayoutParams layoutParams2;
	AbsoluteLayout.LayoutParams layoutParams3;
	AbsoluteLayout.LayoutParams layoutParams4;
	Context context;
	Dialog progressDialog;
	Button thirdButton, secondButton, firstButton;
	String filename;
	Button button;
	SharedPreferences savedSettings ;
	/**
	 * The only view this activity sizes and fills.
	 */
	WebView webView;



	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{

			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
			  // A non-numeric stored size throws here, before the window features and layout are
			  // set, so onCreate stops and only logs the error.
			  int size = Integer.parseInt(prefs.getString(getString(R.string.key_fontSize), "18"));

			// Must come before setContentView, since the platform requires window features to be
			// requested first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.helporexit2);
			Display display = getWindowManager().getDefaultDisplay(); 
			context=this;
			width=display.getWidth();
			height= display.getHeight();   

			// WebView area is 274x362 reference pixels at (22, 85). On a 480x800 display that
			// becomes 411x603 at (33, 141).
			layoutParams= new AbsoluteLayout.LayoutParams(
					CastWith(274,width), 
					CastHeight(362,height),
					CastWith(22,width),
					CastHeight(85,height));

			layoutParams1= new AbsoluteLayout.LayoutParams(
					CastWith(282,width), 
					CastHeight(350,height),
					CastWith(21,width),
					CastHeight(85,height));

			layoutParams2= new AbsoluteLayout.LayoutParams(
					CastWith(92,width), 
					CastHeight(45,height),
					CastWith(20,width),
					CastHeight(420,height));

			layoutParams3= new AbsoluteLayout.LayoutParams(
					CastWith(92,width), 
					CastHeight(45,height),
					CastWith(213,width),
					CastHeight(420,height));

			layoutParams4= new AbsoluteLayout.LayoutParams(
					CastWith(92,width), 
					CastHeight(45,height),
					CastWith(118,width),
					CastHeight(420,height));

			webView=(WebView)findViewById(R.id. webView1);
		 
			webView.setLayoutParams(layoutParams);

			// Loading is asynchronous, so a network failure shows in the WebView and does not
			// reach the catch below.
			webView.loadUrl("http://appmaker.example/Help/RenrariaMarasi.htm");


			}catch (Exception ex)
			{
				logError.getInstance().LogError(ex);
			}

		}

		// scales a width from a 320-pixel reference screen
		public int CastWith(int with,int gwith){
			// For example, 274 on a 720-pixel-wide display gives 616, with the fraction dropped.
			return (with*gwith)/320;   
		}
		// scales a height from a 480-pixel reference screen
		public int CastHeight(int height,int gheight){
			// For example, 362 on an 800-pixel-high display gives 603, with the fraction dropped.
			return (height*gheight)/480;   
		}
		/**
		 * Rejoins a UTF-8 asset's lines with "\n" after each one and returns the text. For the
		 * help title, an empty first line makes substring(1) throw.
		 */
		String create(String name) throws IOException
		{
			String j="";
			InputStream is = getResources().getAssets().open(name);
			BufferedReader in =  
					new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String str=null;
			int p=1;
			while((str = in.readLine()) != null )
			{
				if(p==1){
					// the help file's first line drops its leading character
					String str2;
					if(title.equals("راهنما"))
					{ 
						str2=str.substring(1, str.length());
					}else
					{

						str2=str.substring(0, str.length());
					}
					j+=str2+"\n";
					p++;
					continue;
				}

				j+=str+"\n";
			}
			return j;
		}

		/**
		 * Joins the response lines without line breaks and overwrites /Tebyanalhan/<filename>.trg
		 * on external storage with them in the default charset, then returns the joined text. An
		 * IOException is printed and the text read so far is returned.
		 */
		public String downloadFile(String fileUrl) throws Exception
		{
			URL myFileUrl =null;
			String j="";
			try {		  
				myFileUrl= new URL(fileUrl);				   	     	  
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				File destinationFile= new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+filename+".trg");

				HttpURLConnection conn=
						(HttpURLConnection)myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();
				BufferedReader in =  
						new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String str=null;

				while((str = in.readLine()) != null )
				{
					j+=str;
				}  
				in.close();
				conn.disconnect();

				FileOutputStream fOut = new FileOutputStream(destinationFile);
				OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut); 
				myOutWriter.append(j); 
				myOutWriter.close();
				fOut.close();
			} catch (IOException e) {          
				e.printStackTrace();
			}
			return j;
		}

		/**
		 * Builds the text of a file in the Tebyanalhan folder line by line, with "\n" after each
		 * line. An IOException, such as a missing file, is swallowed, and the text read so far,
		 * possibly empty, is returned.
		 */
		StringBuilder ShowExistFile(String filename) throws Exception
		{
			File destinationFile= new File(Environment.getExternalStorageDirectory(), "/Tebyanalhan/"+filename);
			File root=Environment.getExternalStorageDirectory();
			String PathFile=root.getAbsolutePath()+"/Tebyanalhan/" +filename;
			StringBuilder text=new StringBuilder();

			try{
				BufferedReader br=new BufferedReader( 
						new FileReader(destinationFile));

				String line;
				while ((line= br.readLine())!=null){
					text.append(line);
					text.append('\n');
				}
				br.close();
			}catch(IOException e){
			}
			return text;
		}

	}
