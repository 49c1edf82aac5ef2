/* Stand-in for the app's repackaged Volley: hands on to Volley (com.android.volley). */
package cn.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RequestQueue extends com.android.volley.RequestQueue {

	/** Requests added to any queue and not yet finished (answered and handled, or cancelled). */
	private static final Set<Object> PENDING = ConcurrentHashMap.newKeySet();

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
		addRequestFinishedListener(new RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(com.android.volley.Request<Object> request) {
				PENDING.remove(request);
			}
		});
	}

	@Override
	public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
		PENDING.add(request);
		return super.add(request);
	}

	/** Tests wait for 0. */
	public static int pending() {
		return PENDING.size();
	}

	/** For tests: a new test starts with none (a finished test's main looper drops its deliveries). */
	public static void reset() {
		PENDING.clear();
	}
}
