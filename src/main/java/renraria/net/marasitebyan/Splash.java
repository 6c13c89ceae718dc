/*
 * Shows a full-screen splash layout and, after 3000 ms, replaces itself with firstlist. Leaving
 * early through onPause or back finishes the activity, which the delayed Runnable checks so
 * firstlist is not opened. Loadmp3 plays a raw resource as sound: it restores the stored bytes,
 * writes them to a temporary cache file and plays that file through mp. onPause and onBackPressed
 * stop that player.
 */
package renraria.net.marasitebyan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.mobyan.logApi.logError;

public class Splash extends Activity {
	int width, height;
	MediaPlayer mp;
	/**
	 * Stop calls on mp are made only when play is true.
	 */
	boolean play = false;
	TextView textView;
	AbsoluteLayout absoluteLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.splash);
			absoluteLayout = (AbsoluteLayout) findViewById(R.id.abs_layout_splash);

			// After 3000 ms the splash finishes and opens firstlist, unless the user has left it.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (isFinishing())
						return;

					finish();
					Splash.this.startActivity(new Intent(Splash.this,
				firstlist.class));

				}

			}, 3000);
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		// Reapplies the splash background whenever a configuration change is delivered to this
		// activity.
		absoluteLayout.setBackgroundResource(R.drawable.splash);
	
	}

	
	/**
	 * Same 320x480 scaling as in SearchPage, for example CastWith(10, 720) = 22.
	 */
	public int CastWith(int with, int gwith) {

		return ((with * gwith) / 320);
	}

	public int CastHeight(int height, int gheight) {

		return ((height * gheight) / 480);
	}

	/**
	 * Finishing in onPause makes the pending Runnable return early when the user switches away
	 * during the splash.
	 */
	protected void onPause() {
		try {
		super.onPause();
		// play is tested first, so isPlaying is not called on mp while play is false.
		if (play == true && mp.isPlaying() == true) {
			mp.stop();

		}

		// Releasing also happens when nothing was playing, as long as a player was created.
		if (mp != null)
			mp.release();
		finish();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	/**
	 * super is not called; finish alone ends the screen, and the onPause that follows releases the
	 * player.
	 */
	public void onBackPressed() {
		try {
		if (play == true && mp.isPlaying() == true) {
			mp.stop();

		}

		finish();
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}

	}

	public void Loadmp3(int id) {
		try {
		 // The resource is read one byte at a time until read returns -1.
		 InputStream is = getResources().openRawResource(id);
		 
         ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int nextValue = 0;
        try {
                nextValue = is.read();
                while (nextValue != -1) {
                        byteBuffer.write(nextValue);
                        nextValue = is.read();
                }
                is.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
         // The raw resource is stored with every byte shifted; undo the shift before playback
         byte[] ciphered = byteBuffer.toByteArray();
         int len = ciphered.length;
         for (int i = 0; i < len; i+=1) {
                        // Byte addition wraps through the cast, so a stored 127 becomes -127.
                        ciphered[i] = (byte) (ciphered[i]+2);
         }
         try {
                // The stream is closed only after prepare and the temp file is deleted only after
                // start, so playback setup has finished with the file before its path is removed.
                File tempMp3 = File.createTempFile("splash", ".mp3",
                                getCacheDir());
                tempMp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(tempMp3);
                fos.write(ciphered);
                fos.close();

      

                mp = new MediaPlayer();
                FileInputStream fs = new FileInputStream(tempMp3);
                mp.setDataSource(fs.getFD());

                mp.prepare();
                fs.close();
                mp.start();
                tempMp3.delete();
        } catch (IOException e) {
                e.printStackTrace();
        }
		} catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}
	}
}
