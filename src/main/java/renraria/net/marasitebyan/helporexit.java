/*
 * Shows one of three text pages, chosen by the "title" extra of the launching intent, in a
 * scrollable body view with custom fonts and a font size taken from preferences. onCreate sizes
 * the scroll view by scaling reference coordinates from a 320x480 screen to the real display. It
 * then loads exit.txt, about.txt or help.txt from assets through create and passes that text
 * through TextEditor.getStringForReshape before showing it. On the exit page, matches of a fixed
 * pattern in the text become links to one fixed site. downloadFile and ShowExistFile write and
 * read text files in a Tebyanalhan folder on external storage.
 */
package renraria.net.marasitebyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ScrollView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.util.TextEditor;

public class helporexit extends Activity {
	/**
	 * Set from the launching intent's "title" extra. It picks which asset is shown, changes how
	 * create treats the first line, and is passed to the restarted activity by the button.
	 */
	String title; 
	TextView titleView, bodyView;
	/**
	 * Display size in pixels, the targets that CastWith and CastHeight scale to.
	 */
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
	/**
	 * Base name for the .trg file that downloadFile writes.
	 */
	String filename;
	Button button;
	SharedPreferences savedSettings ;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
		
			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
			  // The preference is stored as a string. A non-numeric value throws here, before the
			  // window is set up, and the outer catch only logs it, so the layout is never shown.
			  int size = Integer.parseInt(prefs.getString(getString(R.string.key_fontSize), "18"));
		 	// Window features must be requested before setContentView, so this order matters.
		 	requestWindowFeature(Window.FEATURE_NO_TITLE);
		 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 	setContentView(R.layout.helporexit1);

		 	Display display = getWindowManager().getDefaultDisplay(); 
		 	context = this;
		 	width = display.getWidth();
		 	height = display.getHeight();
		 	// Each value is scaled with integer division. For example, on a 480x800 display
		 	// CastWith(200, 480) gives 300 and CastHeight(50, 800) gives 83.
		 	layoutParams = new AbsoluteLayout.LayoutParams(
		 			CastWith(200,width), CastHeight(50, height),
		 			CastWith(80,width), CastHeight(100, height));
		 	layoutParams1 = new AbsoluteLayout.LayoutParams(
		 			CastWith(282,width), CastHeight(350, height), 
		 			CastWith(21,width), CastHeight(85, height));
		 	layoutParams2 = new AbsoluteLayout.LayoutParams(
		 			CastWith(92,width), CastHeight(45, height),
		 			CastWith(20,width), CastHeight(420, height));
		 	layoutParams3 = new AbsoluteLayout.LayoutParams(
		 			CastWith(92,width), CastHeight(45, height),
		 			CastWith(213,width), CastHeight(420, height));
		 	layoutParams4 = new AbsoluteLayout.LayoutParams(
		 			CastWith(92,width), CastHeight(45, height),
		 			CastWith(118,width), CastHeight(420, height));

		 	titleView = (TextView)findViewById(R.id. textView1);

		 	ScrollView sv = (ScrollView)findViewById(R.id. scrollView1);

		 	bodyView = (TextView)findViewById(R.id. textView2);

		 	// Only the scroll view is repositioned: 282x350 reference pixels at (21, 85).
		 	sv.setLayoutParams(layoutParams1);

		 	// A missing extras bundle throws here. A missing title throws at the first equals
		 	// below. Either way the outer catch leaves the screen partly set up.
		 	title = getIntent().getExtras().getString("title");

		 	Typeface type= Typeface.createFromAsset(getAssets(),"fonts/BKoodkBd.ttf");
		 	Typeface type1= Typeface.createFromAsset(getAssets(),"fonts/BBadr.ttf");

		 	bodyView.setTypeface(type1);
		 	titleView.setTypeface(type);

		 	titleView.setTextSize(20);
		 	bodyView.setTextSize(20);
		 	titleView.setLineSpacing(15f, 1f);
		 	// Overrides the size 20 set two lines earlier, so the body ends up at the preference
		 	// value, which is 18 by default.
		 	bodyView.setTextSize(size);
		 	bodyView.setLineSpacing(25f, 1f);

		 	// The title itself stays as body text unless one of the three branches below replaces
		 	// it. If loading an asset fails, the IOException is printed and this text remains.
		 	bodyView.setText(title);

		 	button=(Button)findViewById(R.id.button1);
		 	// Finishes this instance and starts a new one with the same title, which rebuilds the
		 	// page and rereads the font size preference.
		 	button.setOnClickListener(new View.OnClickListener() {

		 		public void onClick(View v) {

		 			finish();
		 			Intent i = new Intent();
		 			i.putExtra("title", title);
      	

		 			i.setClass(getApplicationContext(), helporexit.class);
		 			startActivity(i);
		 		}
		 	});

		 	if(title.equals("خروج")){
		 		// Ignores the matched text and returns the same fixed address, so every match
		 		// links to one site.
		 		Linkify.TransformFilter Filter = new Linkify.TransformFilter() {
		 			public String transformUrl(final Matcher match, String url) {
		 				return "http://appmaker.example";
		 			}};

		 			Pattern pattern2 = Pattern.compile("appmaker.example");

		 			try {
		 				bodyView.setText(TextEditor.getStringForReshape(this,create("exit.txt")));
		 			} catch (IOException e) {
		 				e.printStackTrace();
		 			}
		 			// With a null scheme and no match filter, every match of the pattern in the
		 			// text already set becomes a link.
		 			Linkify.addLinks(bodyView, pattern2,null,
		 					null,Filter);
		 	}else{   
		 		if(title.equals("درباره")){
		 			try {
		 				bodyView.setText(TextEditor.getStringForReshape(this,create("about.txt")));
		 			} catch (IOException e) {
		 				e.printStackTrace();
		 			}
		 		}else{
		 			if(title.equals("راهنما")){
		 				try {
		 					bodyView.setText(TextEditor.getStringForReshape(this,create("help.txt")));
		 				} catch (IOException e) {
		 					e.printStackTrace();
		 				}
		 			}
		 		}
		 	}

		 	// The gravity value comes from an integer resource rather than a Gravity constant in
		 	// code.
		 	bodyView.setGravity(     
		 			getResources().getInteger(R.integer.right));

		}catch (Exception ex)
		{	   logError.getInstance().LogError(ex);

		}
	} 

	// scales a width from a 320-pixel reference screen
	public int CastWith(int with,int gwith){
		// Integer division drops the fraction. For example, 92 is 92 on a 320-pixel-wide screen
		// and 207 on a 720-pixel one.
		return (with*gwith)/320;   
	}

	// scales a height from a 480-pixel reference screen
	public int CastHeight(int height,int gheight){
		// For example, 420 on an 800-pixel-high display gives 700.
		return (height*gheight)/480;   
	}

	/**
	 * Reads a UTF-8 asset line by line and rejoins it with "\n" after every line, the last one
	 * included. An empty asset gives "", and a missing one throws IOException to the caller.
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
					// An empty first line in the help file makes substring(1) throw.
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
		in.close();
		return j;
	}

	/**
	 * Concatenates the HTTP response lines, with their line breaks dropped, and writes that string
	 * over the .trg file named by the filename field in the platform default charset, then returns
	 * it. On IOException the stack trace is printed and whatever was read so far is returned.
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
	 * Reads a file from the Tebyanalhan folder, appending "\n" after each line. A missing or
	 * unreadable file is silently ignored, and the empty or partial text is returned.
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
