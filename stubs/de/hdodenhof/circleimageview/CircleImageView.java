/*
 * Stand-in for the circle image view library: a round image view whose setImageURL loads the
 * picture through the app's image loader.
 */
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evlalin.client.net.ImageCacheManager;

public class CircleImageView extends ImageView {

	private final Path clip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageURL(String url) {
		ImageCacheManager.getInstance().getImageLoader().get(url, ImageLoader.getImageListener(this, 0, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Clipped edges are hard and borderless, unlike the library's anti-aliased drawing with an
		// optional border.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
