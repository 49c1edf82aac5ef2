/* Stand-in for the app's repackaged Volley: hands on to Volley (com.android.volley). */
package cn.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
