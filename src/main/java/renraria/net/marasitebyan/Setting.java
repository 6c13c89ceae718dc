/*
 * Shows the app's preference screen from R.xml.setting, with a custom-font header and
 * Persian-reshaped titles and summaries. onCreate builds the layout, then init fills in defaults,
 * inflates the preferences and sets their first summaries. While the screen is resumed it listens
 * for preference changes and refreshes the matching summary. A change to the Farsi-support option
 * restarts the activity instead. Back press leaves for firstlist.
 */
package renraria.net.marasitebyan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.util.ArabicUtilities;
import renraria.net.marasitebyan.util.TextEditor;

@SuppressLint("NewApi")
public class Setting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences shr_fontSize;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 
		    super.onCreate(savedInstanceState);
			// Layout 
			//=================================================== 
		    setContentView(R.layout.setting1);
			TextView t=(TextView)findViewById(R.id.textView1);  	
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Entezar1_v2.0.1.ttf");  	
		t.setTypeface(typeface);
			
		//==================================================
	    	try {
				// An exception from init is only logged, so the screen stays open with whatever
				// preferences were added before the failure.
				init();
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
	 }
	 
	 private void init() throws Exception {
	   	 
	    	 // With readAgain false, the XML defaults are written only the first time, so stored
	    	 // user choices are not overwritten.
	    	 PreferenceManager.setDefaultValues(this, R.xml.setting, false);	    	         
	    	   	 addPreferencesFromResource(R.xml.setting);	    	   
	    	   	 
	    	   	//================================================
	    	   	
					
					
					getListView().setBackgroundColor(Color.WHITE);
					// The "aboutfont" category must exist in the XML; a missing key yields null,
					// and the resulting exception ends init.
					PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("aboutfont");
				         
						preferenceCategory.setTitle(TextEditor.getStringForReshape(this, "مدیریت قلم"));
	    	   	 Preference prf_farsi_support=findPreference(getString(R.string.key_fasriSupport));
					ListPreference etp_farsi_support = (ListPreference) prf_farsi_support;
					if (prf_farsi_support.getKey().equals(getString(R.string.key_fasriSupport))) {
						// The list entries become the same sample text twice, unreshaped and
						// reshaped by ArabicUtilities, so both renderings appear side by side.
						etp_farsi_support
								.setEntries(new String[] {
										getString(R.string.txt_this_text_is_correct),
										ArabicUtilities
												.reshape(getString(R.string.txt_this_text_is_correct)) });

					}

					Preference prf_fontSize = findPreference(getString(R.string.key_fontSize));
					ListPreference etp_fontSize = (ListPreference) prf_fontSize;
					if (prf_fontSize.getKey().equals(getString(R.string.key_fontSize))) {
						// The summary shows the currently selected font-size entry in reshaped
						// form; a stored value with no matching entry makes getEntry null and the
						// exception is logged.
						prf_fontSize						
								.setSummary(TextEditor.getStringForReshape(
		    	    					this,
		    	    					etp_fontSize.getEntry().toString()));
					

					}
	     
	     }
		 
		         @Override    
		      protected void onPause() {    
		         // Unregistering here pairs with registration in onResume, so changes are handled
		         // only while this screen is in front.
		         getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		         super.onPause();    
		      }    

		         @Override    
		      protected void onResume() {    
		         super.onResume();    
		        	 // Set up a listener whenever a key changes            
		         getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);    
		      }    
		          
		         
			@Override

			public void onBackPressed() {
		 
				
			{
				// super finishes this screen, then firstlist is started explicitly so back always
				// lands there.
				super.onBackPressed();
					try {
						

							Intent i = new Intent();	
				
					i.setClass(getApplicationContext(), firstlist.class);

						startActivity(i);
						
					} catch (Exception ex) {
						logError.getInstance().LogError(ex);
					}
			}
	         } 
		    	 

	 
	        @Override
	        @SuppressLint("NewApi")
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) { 
	        	
	        	try
	        	{
	        		
		            	// findPreference gives null for keys not on this screen, and null fails
		            	// both instanceof checks, so such changes are ignored.
		            	Preference pref = findPreference(key);    
		    			if (pref instanceof CheckBoxPreference) {
		    				CheckBoxPreference etp = (CheckBoxPreference) pref;
		    				// Checkbox summaries switch between the reshaped active and not-active
		    				// strings on each change.
		    				if (etp.isChecked()) {
		    					pref.setSummary(TextEditor
		    							.getStringForReshape(this,
		    									R.string.txt_active));

		    				} else {
		    					pref.setSummary(TextEditor
		    							.getStringForReshape(this,
		    									R.string.txt_notactive));
		    				}

		    			} else if (pref instanceof ListPreference) {
		    				ListPreference etp = (ListPreference) pref;
		    				if (pref.getKey().equals(getString(R.string.key_fontSize))) {
		    					pref	
		    							.setSummary(TextEditor.getStringForReshape(
		    			    					this,
		    			    					etp.getEntry().toString()));
		    				}
		    				else if (pref.getKey().equals(getString(R.string.key_fasriSupport))) {
		    					// Finishing and relaunching Setting redraws every title under the
		    					// new Farsi-support choice; the 0, 0 transition suppresses the
		    					// switch animation.
		    					finish();
		    				Intent i = new Intent();	
		    				i.setClass(this, Setting.class);
		    				overridePendingTransition(0, 0);
		    				startActivity(i);
		    			} }  
	        				
	        		
	        	}
	        	  catch (Exception ex) {
					logError.getInstance().LogError(ex);
				}           
	        }
}
