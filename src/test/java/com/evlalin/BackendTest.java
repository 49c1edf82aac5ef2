package com.evlalin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import cn.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the backend replacement, started once on a free port;
 * the proxy setting sends the app's calls to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = new Backend(0).start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}

	@Before
	public void noRequestPending() {
		RequestQueue.reset();
	}

	/** Runs the main looper until the app's requests have been answered and handled. */
	protected static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = backend.inFlight() == 0 && RequestQueue.pending() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			Thread.sleep(25);
		}
	}
}
