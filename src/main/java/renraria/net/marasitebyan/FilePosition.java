package renraria.net.marasitebyan;

import android.os.Environment;

public class FilePosition {
	
	/* Checks if external storage is available for read and write */  
	static boolean checkExternalMedia() throws Exception {
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    // True only for MEDIA_MOUNTED. Read-only, removed or unmounted media all return false.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // Can read and write the media
	        mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // Can only read the media
	        mExternalStorageWriteable = false;
	    } else {
	        // Can't read or write
	        mExternalStorageWriteable = false;
	    }
		return mExternalStorageWriteable;
	}
}
