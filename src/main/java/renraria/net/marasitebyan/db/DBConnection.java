/*
 * Runs once per process start: creates both database helpers, opens the favorites database,
 * initialises the error logger and schedules a daily wake-up broadcast to the update service. The
 * static fields are shared state for other code.
 */
package renraria.net.marasitebyan.db;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.mobyan.logApi.logError;
import net.mobyan.updateappapi.AuthenticationService;

import renraria.net.marasitebyan.R;
import renraria.net.marasitebyan.model.DownloadTaskBean;

public class DBConnection extends Application{
	static Context context;
	public static ArrayList<DownloadTaskBean> downloadList= new ArrayList<DownloadTaskBean>();
	public static ArrayList<String> list=new ArrayList<String>();
	public static boolean showDialog=true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		initSingletons();
		context = getApplicationContext();
		logError.getInstance().initialize(getApplicationContext());

		
		// code for update :
		
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        
		Intent setalarmIntent = new Intent();
        setalarmIntent.putExtra(getString(R.string.bndl_product_id), "42");
        setalarmIntent.putExtra(getString(R.string.bndl_noti_title), getString(R.string.txt_notification_update_title));
        setalarmIntent.setClass(getApplicationContext(), AuthenticationService.class);
     
        // FLAG_UPDATE_CURRENT with a fixed request code means each start replaces the extras of
        // the same pending broadcast instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 95123, setalarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A trigger time of 0 is already past, so the first broadcast fires at once, then about
        // every day.
        am.setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, pi);
	}
	
	protected void initSingletons()
	{
		DBclass.initInstance(getApplicationContext());
		FavoriteDBclass.initInstance(getApplicationContext());
		FavoriteDBclass.getInstatnce().openDataBase();
	}
}
