/*
 * Handles the cancel broadcast for a download. It reads the "notiId" extra, with 0 as the default,
 * and sends setAdapter so the list view refreshes. For each downloadList entry whose notification
 * id matches, it deletes that download's file, cancels its task and removes the entry from both
 * shared lists at the same index.
 */
package renraria.net.marasitebyan.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.R;
import renraria.net.marasitebyan.db.DBConnection;

public class cancelDownloading extends BroadcastReceiver {

	@Override
	public synchronized void onReceive(final Context context, Intent intent) {
		try {
		
		Intent i = new Intent();
		i.setAction(context.getString(R.string.setAdapter));
		context.sendBroadcast(i);	
		final int notiId = intent.getIntExtra("notiId", 0);
		System.out.println("downloadList.size.before = " + DBConnection.downloadList.size());
		System.out.println("notiId = " + notiId);
		for(int j=0; j<DBConnection.downloadList.size(); j++){
			System.out.println("notiIdoflist = "+DBConnection.downloadList.get(j).getNotficationId());
		}
		for(int i1 = 0; i1<DBConnection.downloadList.size(); i1++){
			if(notiId == DBConnection.downloadList.get(i1).getNotficationId()){
				DBConnection.downloadList.get(i1).getDownloadTask().cancelDownload();
				// Cancelling means the task's onPostExecute is not called, so the list entries are
				// removed here instead.
				DBConnection.downloadList.get(i1).getDownloadTask().cancel(true);
				DBConnection.downloadList.remove(i1);
				DBConnection.list.remove(i1);
			}
		}
		
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

}
