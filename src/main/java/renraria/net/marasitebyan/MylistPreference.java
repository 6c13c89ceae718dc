/*
 * A ListPreference whose row draws its title in black and its summary in green (RGB 0, 204, 102)
 * each time the row is bound. The constructor prepares an inflater, an empty RadioButton list and
 * an editor for the default shared preferences.
 */
package renraria.net.marasitebyan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.mobyan.logApi.logError;

public class MylistPreference extends ListPreference{
	
	    private LayoutInflater mInflater;
	    Context mContext;
	    CharSequence[] entries;
	    CharSequence[] entryValues;
	    SharedPreferences prefs ;
	    SharedPreferences.Editor editor;
	    String key;
	    ArrayList<RadioButton> rButtonList;
	    
	    /**
	     * A failure while preparing these fields is logged, and the preference is still created.
	     */
	    public MylistPreference(Context context, AttributeSet attrs){
		
	    	super(context,attrs);
	    	try{
	    		mContext = context;
	    		mInflater = LayoutInflater.from(context);
	    		rButtonList = new ArrayList<RadioButton>();
		    	prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		    	editor = prefs.edit();
	    	}catch (Exception e){
		    	logError.getInstance().LogError(e);
		    }
	    }
	    @Override
	    protected void onBindView(View view) {
	        // The colors are applied after the base class binds the row, so they override the
	        // defaults it sets. If the title view is missing, the exception is logged and the
	        // summary color is never set.
	        super.onBindView(view);
	        try{
	        	TextView titleView = (TextView)view.findViewById(android.R.id.title);
	        	titleView.setTextColor(Color.BLACK);
	        	TextView summeryView = (TextView) view.findViewById(android.R.id.summary);
	        	summeryView.setTextColor(Color.rgb(0, 204, 102)); //change default text color of summary
	        }catch(Exception e){
	    		logError.getInstance().LogError(e);
	    	}
	    }

}
