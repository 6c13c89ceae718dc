package net.mobyan.aboutapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the maker's about screen, which can't be had: a plain screen that shows the extras
 * it is given.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder shown = new StringBuilder(heading());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				shown.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		TextView text = new TextView(this);
		text.setText(shown);
		setContentView(text);
	}

	protected String heading() {
		return "About";
	}
}
