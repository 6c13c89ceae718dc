/*
 * Adds nothing to ImageView but the two-argument constructor that layout inflation calls with the
 * XML attributes.
 */
package renraria.net.marasitebyan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The busy indicator that SearchPage shows while a search runs; the layout gives its image.
 */
public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
