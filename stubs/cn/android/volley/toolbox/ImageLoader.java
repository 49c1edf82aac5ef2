/* Stand-in for the app's repackaged Volley: hands on to Volley (com.android.volley). */
package cn.android.volley.toolbox;

import com.android.volley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}
}
