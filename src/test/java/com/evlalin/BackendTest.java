/*
 * Base for Robolectric tests that run the app against a local Backend. The first class to start
 * sets up the backend, the proxy properties and the trust; each test can swap endpoints with
 * answer(), and settleCalls() waits for calls to finish and then puts the swapped endpoints back.
 */
package com.evlalin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the backend replacement, started once on a free port;
 * the proxy setting sends the app's calls to it, and its test certificate is trusted for them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	/**
	 * Static and checked for null, so one backend serves every test class run in the same JVM.
	 */
	protected static Backend backend;
	/**
	 * Holds each swapped name's endpoint from before the test, for settleCalls to restore.
	 */
	private static final Map<String, Backend.Endpoint> replaced = new HashMap<String, Backend.Endpoint>();

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			// Port 0 lets the OS pick a free port; backend.port() then reports which one, and both
			// proxy settings point at it.
			backend = new Backend(0).start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(backend.port()));
			trustBackend();
		}
	}

	/**
	 * The app's https calls trust the replacement's own test certificate (Backend.keyStore()) and
	 * no other; the host check stays as it is (the certificate names 203.0.113.10).
	 */
	public static void trustBackend() throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trust.init(Backend.keyStore());
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		// No key managers, so no client certificate is sent, and a null random source leaves the
		// default one in use.
		tls.init(null, trust.getTrustManagers(), null);
		// Only HttpsURLConnection instances created after this call pick up the factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/**
	 * Every test ends with its calls answered and handled, so that no answer reaches the next test;
	 * then the replacement answers as it did before the test.
	 */
	@After
	public void settleCalls() throws InterruptedException {
		// Waits first, so that no late answer reaches the next test and restoring cannot race an
		// answer still in progress.
		settle();
		for (Map.Entry<String, Backend.Endpoint> entry : replaced.entrySet()) {
			backend.on(entry.getKey(), entry.getValue());
		}
		replaced.clear();
	}

	/**
	 * Until the test ends, the replacement answers the call that RequestEnum names with this
	 * endpoint; gives back the one it replaces.
	 */
	protected static Backend.Endpoint answer(String name, Backend.Endpoint endpoint) {
		Backend.Endpoint old = backend.on(name, endpoint);
		// Only the first replacement per name records the old endpoint: after answer("x", A) then
		// answer("x", B), the second call returns A, but the endpoint from before the test is the
		// one restored.
		if (!replaced.containsKey(name)) {
			replaced.put(name, old);
		}
		return old;
	}

	/**
	 * Runs the main looper until the network calls have been answered and handled: every Volley
	 * dispatcher waits for work, the replacement (when it runs here) answers nothing, and the main
	 * looper is idle.
	 */
	protected static void settle() throws InterruptedException {
		// Gives up after 20 seconds without failing, so a call still running then goes unreported
		// here.
		long end = System.currentTimeMillis() + 20000;
		// Needs 4 idle checks in a row, 25 ms apart, so about 100 ms of quiet; any busy check
		// resets the count to 0.
		for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = (backend == null || backend.inFlight() == 0) && shadowOf(Looper.getMainLooper()).isIdle();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// A Volley dispatcher blocked on its empty queue is WAITING; any other state means
				// it is still handling a request.
				if ((thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)
						&& thread.getState() != Thread.State.WAITING) {
					idle = false;
				}
			}
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(25);
		}
	}
}
