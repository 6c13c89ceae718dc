/*
 * Shows a custom download-progress notification for one file under an id chosen by the caller, and
 * updates it as the download proceeds. createNotification must run first. It builds a RemoteViews
 * layout with an icon, the ticker text and a 0–100 progress bar, whose button and content tap both
 * broadcast to cancelDownloading with the id. progressUpdate rewrites the text and bar and posts
 * again under the same id, replacing the notification in place. completed removes the
 * notification.
 */
package renraria.net.marasitebyan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.download.cancelDownloading;

public class NotificationHelper {
	 private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private CharSequence mContentTitle;
    private PendingIntent mContentIntent;
    /**
     * The default of 1 is always replaced by the id passed to the constructor.
     */
    private int NOTIFICATION_ID = 1;
    String packageName;
    String fileName;
    String title;

    public NotificationHelper(Context context,String Package,String filename,int notificationId,String title) {
    	 this.NOTIFICATION_ID=notificationId;
    	 this.title=title;
    	 this.mContext = context;
    	 this.packageName=Package;
    	 this.fileName=filename;
     }

    public void createNotification() {
	    	try{
	        mNotificationManager = (NotificationManager) mContext
	                .getSystemService(Context.NOTIFICATION_SERVICE);
		        final int icon = android.R.drawable.stat_sys_download;
		        // Only the part of the title before the first '-' is shown, so "Name-01" shows
		        // "Name". A title without '-' makes indexOf return -1 and substring throw. The
		        // catch logs it and no notification appears.
		        final CharSequence tickerText = "دانلود فایل "+title.substring(0,title.indexOf("-"));
		        final long when = System.currentTimeMillis();
		        mNotification = new Notification(icon, tickerText, when);
		        RemoteViews contentView = new RemoteViews(packageName, R.layout.noti);
		        contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_launcher);
		        contentView.setTextViewText(R.id.status_text, tickerText);
		        contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		        
		        mContentTitle = mContext.getString(R.string.content_title)+" "+fileName;
		        Intent notiIntent = new Intent(mContext, cancelDownloading.class); 
	            notiIntent.putExtra("notiId", NOTIFICATION_ID);
	            // Using the notification id as the request code keeps a separate pending intent
	            // for each download. FLAG_UPDATE_CURRENT refreshes the extras when the same id is
	            // reused.
	            PendingIntent pi = PendingIntent.getBroadcast(mContext, NOTIFICATION_ID, 
	            notiIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
	            contentView.setOnClickPendingIntent(R.id.button1, pi);
	
	            mNotification.contentView = contentView;
	            mNotification.contentIntent=pi;
	            mNotification.flags=Notification.FLAG_AUTO_CANCEL;
	            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	    	}catch(Exception ex){
	        	logError.getInstance().LogError(ex);
	        }
    }

    /**
     * Expects a value from 0 to 100 to match the bar's maximum of 100. For example, 45 fills the
     * bar to 45%. Called before createNotification, it fails on the missing notification and the
     * failure is only logged.
     */
    public void progressUpdate(int percentageComplete) {
    	try{
	        CharSequence contentText = percentageComplete + "%"+" از فایل "+title.substring(0,title.indexOf("-"))+" "+"کامل شد";
	        mNotification.contentView.setTextViewText(R.id.status_text, contentText);
	        mNotification.contentView.setProgressBar(R.id.status_progress,
	                100, percentageComplete, false);
	        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    	}catch(Exception ex){
        	logError.getInstance().LogError(ex);
    	}
    }

    public void completed() {
        // Unlike the other methods, this one has no try, so calling it before createNotification
        // throws to the caller.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
	
}
