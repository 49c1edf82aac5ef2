/*
 * Starts the launcher activity under Robolectric, waits until its network calls have settled, and
 * draws the window into a PNG.
 */
package com.evlalin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evlalin.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: the launcher activity MainActivity, against the
 * backend replacement already running on this machine, reached through the proxy setting given
 * on the command line (see README), its test certificate trusted. Writes a picture of the screen it reached to
 * target/app-start.png. Not part of the test suite: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Runs before the activity is built so the first https calls use the trust set up here;
		// this class does not extend BackendTest, so startBackend never runs and the proxy must
		// come from the command line.
		BackendTest.trustBackend();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no Backend started in this class, settle skips the in-flight check and waits only
		// for the Volley dispatchers and the main looper.
		BackendTest.settle();
		View screen = main.getWindow().getDecorView();
		// The configured screen is 360x640dp at xhdpi, 2 px per dp, which gives the decor view its
		// pixel size for this bitmap.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/app-start.png");
		// PNG is lossless, so the quality argument 100 has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
