/*
 * The task is run with a URL, a file name and a notification id; while it runs it records the
 * download in the shared static list DBConnection.list and broadcasts the setAdapter action before
 * and after the transfer. The file is read in 1024-byte chunks, and the notification gets a new
 * percentage only when the value goes up. If a transfer fails or produces an empty file, that file
 * is deleted. onPostExecute removes the finished download from DBConnection.downloadList and
 * DBConnection.list at the same index, so the two lists must stay in matching order.
 */
package renraria.net.marasitebyan.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.mobyan.logApi.logError;

import renraria.net.marasitebyan.NotificationHelper;
import renraria.net.marasitebyan.R;
import renraria.net.marasitebyan.db.DBConnection;
import renraria.net.marasitebyan.db.DBclass;
import renraria.net.marasitebyan.model.MyDownloadTable;
import renraria.net.marasitebyan.model.voiceBean;

/**
 * Downloads url into /RenrariaMarasi/ on external storage and shows progress in a notification. The
 * shared "cancel" preference stops the transfer.
 */
public class DownloadTask extends AsyncTask<String, Integer, Void> {

	/**
	 * Built in the constructor with the same notification id, so progress and completion update
	 * that one notification.
	 */
	private NotificationHelper mNotificationHelper;
	File destinationFile;
	int notificationId;
	String filename;
	String url;
	Context context;
	String title;
	/**
	 * Highest percentage published so far; it keeps notification updates increasing and limits
	 * them to about one per percent.
	 */
	int previousProgress = 0;
	
	public DownloadTask(Context context, String s, String url, String Name,
			int notificationId, String title) {

		mNotificationHelper = new NotificationHelper(context, s, Name,
				notificationId, title);

		this.notificationId = notificationId;
		this.filename = Name;
		this.url = url;
		this.context = context;
		this.title = title;
		// Singleton handle used by IsExistInDownloadList for its query.
		dBclass = DBclass.getInstatnce();
	}

	@Override
	protected synchronized void onPreExecute() {
		
		try {
			mNotificationHelper.createNotification();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	protected synchronized Void doInBackground(String... Url) {
		try {
			SharedPreferences isdownloading = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences download = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = isdownloading.edit();
			// Marks a download as running in the default shared preferences before any network
			// work starts.
			editor.putBoolean("download", true);
			editor.commit();
			try {
				Intent intent = new Intent();
				intent.setAction(context.getString(R.string.setAdapter));
				context.sendBroadcast(intent);
				// Built from the url field given to the constructor, not from the arguments passed
				// to execute.
				URL url = new URL(DownloadTask.this.url);
				System.out.println("Url--------------------" + this.url);
				String Name = filename;
				// This entry is removed by index in onPostExecute or in cancelDownloading, which
				// assumes it sits at the same position as this task's entry in downloadList.
				DBConnection.list.add(Name);

				// If the RenrariaMarasi folder does not exist, FileOutputStream throws
				// FileNotFoundException, and the IOException handler deals with it.
				destinationFile = new File(Environment
						.getExternalStorageDirectory(),
						"/RenrariaMarasi/" + filename);

				FileOutputStream output = new FileOutputStream(destinationFile);
				System.out.println("url.getProtocol()--------------------"
						+ url.getProtocol());
				
				URLConnection connection = url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				// When the server gives no length, this is -1, so every computed progress is
				// negative and no progress update is ever published.
				int fileLength = connection.getContentLength();
				InputStream input = connection.getInputStream();
				byte[] data = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) > 0) {
					total += count;
					// For example, with fileLength 2048, the first 1024-byte chunk gives 102400 /
					// 2048 = 50 percent.
					int progress = (int) ((total * 100) / fileLength);
					if (progress > previousProgress) {
						previousProgress = progress;
						publishProgress(progress);
					}
					// Checked before the chunk is written, so the chunk just read is dropped. The
					// flag is reset to false so the next download does not stop at once.
					if (download.getBoolean("cancel", false)) {
						mNotificationHelper.completed();
						
						SharedPreferences.Editor editor2 = download.edit();
						editor2.putBoolean("cancel", false);
						editor2.commit();
						output.close();
						input.close();
						return null;
					}
					output.write(data, 0, count);
				}
				// A length mismatch leads to deletion only when the file is empty; a partial file
				// with some content is kept.
				if (destinationFile.length() != fileLength) {
					if (destinationFile.length() == 0) {
						destinationFile.delete();
					}
				}
				output.flush();
				output.close();
				input.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (destinationFile.length() == 0){

					destinationFile.delete();
					destinationFile.delete();
				}
			} catch (IOException e) {
				if (destinationFile.length() == 0) {

					destinationFile.delete();
					destinationFile.delete();
				}
				e.printStackTrace();

			}
			// Checked again after the loop so a cancel set during the last chunk still completes
			// the notification and clears the flag.
			if (download.getBoolean("cancel", false)) {

				mNotificationHelper.completed();
				SharedPreferences.Editor editor2 = download.edit();
				editor2.putBoolean("cancel", false);
				editor2.commit();
			} else if (destinationFile.length() == 0) {
				destinationFile.delete();
				destinationFile.delete();
			}

		} catch (Exception ex) {
			// Any other exception is logged, and the task still returns null, so onPostExecute
			// runs.
			logError.getInstance().LogError(ex);
		}
		return null;

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		try {
			// progress[0] is the whole percentage computed in doInBackground.
			mNotificationHelper.progressUpdate(progress[0]);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	protected synchronized void onPostExecute(Void result) {
		try {
			Intent intent = new Intent();
			intent.setAction(context.getString(R.string.setAdapter));
			context.sendBroadcast(intent);
			mNotificationHelper.completed();
			// Finds this task's entry by notification id and removes that index from both shared
			// lists.
			for (int i = 0; i < DBConnection.downloadList.size(); i++) {
				if (notificationId == DBConnection.downloadList.get(i)
						.getNotficationId()) {
					destinationFile.exists();
					DBConnection.downloadList.remove(i);
					DBConnection.list.remove(i);
				}
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	DBclass dBclass;

	/**
	 * Inserts a row for the voice only when no row with the same title exists.
	 */
	private void addDownloadList(voiceBean voicebean) {
		try {
			if (!IsExistInDownloadList(voicebean)) {

				DBclass dBclass = DBclass.getInstatnce();
				ContentValues values = new ContentValues();
				values.put(MyDownloadTable.Voice_name, voicebean.getTitle());
				values.put(MyDownloadTable.Voice_Url, voicebean.getUrl());
				values.put(MyDownloadTable.Voice_filename,
						voicebean.getFilename());
				values.put(MyDownloadTable.ID, voicebean.getId());

				dBclass.InsertValues(
						context.getString(R.string.MyDownload_table), values);
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	private boolean IsExistInDownloadList(voiceBean vBean) {
		boolean b = false;
		try {

			Cursor idCursor;
			// quotes in the title are doubled so it stays a SQL string literal
			String condition = MyDownloadTable.Voice_name + "=" + "'"
					+ String.valueOf(vBean.getTitle()).replace("'", "''") + "'";
			String[] Columns = { MyDownloadTable.Voice_name };

			idCursor = dBclass.SelectByTable(
					context.getString(R.string.MyDownload_table), condition,
					Columns);

			// Any matching row counts as present; if the query throws, the method returns false.
			if (idCursor.moveToNext()) {
				b = true;
			}
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
		return b;
	}

	/**
	 * Called by cancelDownloading before it cancels the task; it closes the notification and
	 * deletes the file, whether or not the file is complete.
	 */
	public void cancelDownload() {
		try {

			mNotificationHelper.completed();
			destinationFile.delete();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

}
